#!/bin/bash
# Starts the built IDE with the plug-in and the stand-ins on a fresh workspace (under Xvfb when
# there is no display). Build first with: mvn -B clean verify
set -euo pipefail
cd "$(dirname "$0")"
P=ide/target/products/webservices.ide/linux/gtk/$(uname -m)
WS=${1:-target/ide-workspace}
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :97 -screen 0 1600x1000x24 -nolisten tcp & XVFB_PID=$!
  trap 'kill $XVFB_PID 2>/dev/null || true' EXIT
  export DISPLAY=:97; sleep 1
fi
rm -rf "$WS"
java -Xmx1g -jar "$P"/plugins/org.eclipse.equinox.launcher_*.jar -data "$WS" -consoleLog
