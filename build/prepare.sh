#!/usr/bin/env bash
# Does what Maven can't for an Android app: fetches and unpacks the AARs, links the resources with
# Debian's aapt v1 (R.java for the app and every library) and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
T=$PWD/target
rm -rf "$T/aars" "$T/aar" "$T/aar-classes" "$T/gen" && mkdir -p "$T/aar-classes" "$T/gen"
mvn -q -B -f build/pom.xml dependency:copy-dependencies -DoutputDirectory="$T/aars"
# com.kwai.auth: the Kuaishou SDK stand-in (stubs/) has no AAR, but the code reads its R.
res=() pkgs=(com.kwai.auth)
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  if [[ $d == */monitor-* ]]; then cp "$d/classes.jar" "$T/test-monitor.jar"; continue; fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    [ -f "$d/res/values/values.xml" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
(cd "$T/aar-classes" && jar cf "$T/aar-classes.jar" .)
aapt package -f -m --auto-add-overlay -J "$T/gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=org.ixrotor.android.kit.srs.sprite
PROPS
