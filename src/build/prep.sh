#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml): unpacks the androidx AARs and jars copied to
# target/aar/{main,test} onto the class paths, makes R for the app and every AAR package with aapt
# against Debian's framework-res.apk, and writes the resource packages and the test config that
# Robolectric loads.
set -e
cd "$(dirname "$0")/../.."
t=$PWD/target; fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x" "$t/generated-sources/r"; mkdir -p "$t/test" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for f in "$t/aar/$scope"/*; do
    case $f in *.jar) unzip -qo "$f" -d "$out"; continue;; esac
    d=$t/aar/x/$scope/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ $scope = main ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
      [ -d "$d/res" ] && res+=(-S "$d/res")
    fi
  done
done
# aapt v1 knows <item type="id">, not <id>; the framework it links against (API 29) has no android:lStar.
find "$t/aar/x/main" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/"android:lStar"/d' {} +
link() { aapt package -f --auto-add-overlay --min-sdk-version 26 -M "$1" -S src/main/res "${res[@]}" -I "$fw" -F "$2" "${@:3}"; }
link src/main/AndroidManifest.xml "$t/app.ap_" -m -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# Maven merges no manifests: the test package adds the activity that createComposeRule() launches.
sed "s#</application>#$(sed -n '/<activity/,/>/p' "$t"/aar/x/test/ui-test-manifest-*/AndroidManifest.xml | tr -d '\n')</application>#" \
  src/main/AndroidManifest.xml > "$t/test/AndroidManifest.xml"
link "$t/test/AndroidManifest.xml" "$t/test.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mivetra.hush\n' \
  "$t/test/AndroidManifest.xml" "$t/test.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
