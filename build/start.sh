#!/bin/bash
# Starts the app: both stand-in servers (IM TCP and HTTP API, in-process on free loopback ports, with
# a little data), then the app under Robolectric from its manifest (test class AppStart). Prints what
# the launcher screen shows and saves it to target/launcher.png.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" || status=$?
[ -f target/launcher.png ] && echo "Screenshot: target/launcher.png"
exit ${status:-0}
