/* Local stand-in for the Cactus thorn CactusBase/IOUtil (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int IOUtil_STARTUP(void)
{
  printf("IOUtil: startup\n");
  return 0;
}
