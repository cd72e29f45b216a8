#!/bin/bash
# Does what Android's build would: puts the classes of the AARs that Maven resolved on the class
# path, has Debian's aapt compile the resources and assets and write R, and tells Robolectric
# where they are. stubs/res holds the attributes of the stand-in views.
# Usage: android-res.sh <basedir> <build directory>
set -euo pipefail
base=$1 out=$2
gen=$out/generated-sources/aapt
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S "$base/src/main/res" -S "$base/stubs/res") extra=()
for aar in "$out"/aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in */test/*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
  unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J "$gen" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" \
  "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
