#!/usr/bin/env python3
# Local stand-in for SimFactory (served by the local Subversion stand-in, stubs/servers): a tiny sim.py
# that lists the configurations and thorns of the Cactus tree it sits in (Cactus/simfactory/lib/sim.py).
import os, sys

CACTUS = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))

def listdir(*parts):
    path = os.path.join(CACTUS, *parts)
    return sorted(os.listdir(path)) if os.path.isdir(path) else []

def main(args):
    command = args[0] if args else "help"
    if command == "list-configurations":
        for c in listdir("configs"):
            print(c)
    elif command == "list-thorns":
        for a in listdir("arrangements"):
            for t in listdir("arrangements", a):
                print(a + "/" + t)
    else:
        print("usage: sim.py list-configurations | list-thorns")
        return 0 if command == "help" else 1
    return 0

if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
