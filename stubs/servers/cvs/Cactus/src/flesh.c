/* Local stand-in for the Cactus flesh's main program (served by the local CVS stand-in). */
#include <stdio.h>

int main(int argc, char **argv)
{
  printf("Cactus flesh stand-in: %s\n", argc > 1 ? argv[1] : "no parameter file");
  return 0;
}
