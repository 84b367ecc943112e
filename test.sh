#!/usr/bin/env bash
# Builds every module and runs all tests: plain JUnit under Surefire, then the tests inside the
# OSGi runtime (through start.sh). Uses the user's display, or Xvfb when there is none.
[ -n "$DISPLAY" ] || exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
cd "$(dirname "$0")" && exec mvn -B verify "$@"
