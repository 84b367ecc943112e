/* Local stand-in for the Cactus thorn CactusBase/IOASCII (served by the local CVS stand-in, stubs/servers). */
#include <stdio.h>

int IOASCII_POSTSTEP(void)
{
  printf("IOASCII: poststep\n");
  return 0;
}
