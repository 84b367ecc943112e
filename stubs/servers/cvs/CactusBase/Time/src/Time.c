/* Local stand-in for the Cactus thorn CactusBase/Time (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int Time_BASEGRID(void)
{
  printf("Time: basegrid\n");
  return 0;
}
