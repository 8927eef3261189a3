#!/usr/bin/env bash
# Unpacks the aar libraries into the class folders and builds R and the compiled resources with aapt.
# Usage (run by Maven): bash android-resources.sh <target dir> <R source dir>
set -e
target=$1 rdir=$2 pkgs=mo.offers.lib libres=
rm -rf "$target/aar"
mkdir -p "$target/aar" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"
for f in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  d=$target/aar/$(basename "$f" .aar) out=$target/classes
  case $f in */test/*) out=$target/test-classes ;; esac
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"; done
  [ "$out" = "$target/classes" ] || continue
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && libres="$libres -S $d/res"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $libres \
  --extra-packages "$pkgs" -J "$rdir" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=sellavex.xboxgiftcards
PROPS
