/* Local stand-in for the Cactus thorn CactusNumerical/MoL (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int MoL_EVOL(void)
{
  printf("MoL: evol\n");
  return 0;
}
