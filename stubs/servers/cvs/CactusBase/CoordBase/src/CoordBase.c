/* Local stand-in for the Cactus thorn CactusBase/CoordBase (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int CoordBase_STARTUP(void)
{
  printf("CoordBase: startup\n");
  return 0;
}
