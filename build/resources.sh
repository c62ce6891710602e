#!/bin/bash
# Unzips each AAR's classes into $out/classes and links all resources with aapt into
# $out/resources.ap_, writing R classes for the app and each AAR package.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p $out/classes $out/generated-sources/r
res=(-S src/main/res) pkgs=(com.fenvolin.lib.im com.fenvolin.qualator.buyer)
for a in $out/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out/classes -x "META-INF/*" >/dev/null 2>&1 || true
  if [ -d "$d/res" ]; then
    # aapt reads ids declared as <item type="id">, not as <id>
    perl -pi -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$extra" -F $out/resources.ap_
# the committed R.java of the app package stands in src/main/java out of the build; the generated one takes its place
mkdir -p $out/generated-sources/r-app/com/jalnelix/android/wdb/im
mv $out/generated-sources/r/com/jalnelix/android/wdb/im/R.java $out/generated-sources/r-app/com/jalnelix/android/wdb/im/R.java
