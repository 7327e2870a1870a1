#!/bin/sh
# Build step called by the pom in the initialize phase (args: build folder, framework-res.apk):
# puts the classes.jar of each AAR on the class path as unpacked classes, then makes R.java and
# the resource APK (resources.ap_) with Debian's aapt.
set -e
out="$1"
fw="$2"
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar-jars"
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in
    androidx.*) dest="$out/test-classes" ;;
    *) dest="$out/classes" ;;
  esac
  if [ ! -f "$out/aar-jars/$name.done" ]; then
    unzip -o -q -p "$aar" classes.jar > "$out/aar-jars/$name.jar" || true
    if [ -s "$out/aar-jars/$name.jar" ]; then
      (cd "$dest" && unzip -o -q "$out/aar-jars/$name.jar")
    fi
    touch "$out/aar-jars/$name.done"
  fi
done
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$fw" -F "$out/resources.ap_"
