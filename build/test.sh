#!/bin/bash
# Builds the module and runs all tests. Installs Debian's aapt and framework resources when they are missing.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
mvn -B test "$@"
