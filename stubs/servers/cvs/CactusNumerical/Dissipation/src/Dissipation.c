/* Local stand-in for the Cactus thorn CactusNumerical/Dissipation (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int Dissipation_POSTSTEP(void)
{
  printf("Dissipation: poststep\n");
  return 0;
}
