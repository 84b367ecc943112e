#!/usr/bin/env bash
# Starts the assembled Eclipse runtime (build it first: ./test.sh, or mvn -B package -DskipTests).
# Uses the user's display, or Xvfb when there is none. Extra arguments go to Eclipse,
# e.g. -application <id>. The workspace is $MOJAVE_WORKSPACE (default ~/mojave-workspace).
[ -n "$DISPLAY" ] || exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
rt=$(cd "$(dirname "$0")" && pwd)/runtime/target
exec java -Dosgi.noShutdown=false -jar "$rt"/plugins/org.eclipse.osgi-*.jar -configuration "$rt/configuration" \
  -data "${MOJAVE_WORKSPACE:-$HOME/mojave-workspace}" -consoleLog "$@"
