/* Local stand-in for the Cactus thorn CactusBase/Boundary (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int Boundary_STARTUP(void)
{
  printf("Boundary: startup\n");
  return 0;
}
