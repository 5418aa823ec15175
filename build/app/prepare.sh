#!/usr/bin/env bash
# Run by Maven (build/app, generate-sources):
# 1. the sources of src/main/java less build/left-out.txt, and the library stand-ins in stubs/, are
#    copied to target/src, the folder Maven compiles (the backend stand-in, stubs/backend, is
#    compiled with the tests),
# 2. Debian's aapt makes R.java from src/main/res (the AARs' res/ from build/aars as overlays) and
#    the resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(cd ../.. && pwd)
T=target
AARS=../aars/target/aar
mkdir -p $T/test-classes/com/android/tools "$ROOT/src/main/assets"

# a full compile each time: no class of a file left out since may linger
rm -rf $T/src $T/classes && mkdir -p $T/src
cp -r "$ROOT/src/main/java/." $T/src/
[ -d "$ROOT/stubs" ] && cp -r "$ROOT/stubs/." $T/src/ && rm -rf $T/src/backend
{ grep -v '^\s*\(#\|$\)' "$ROOT/build/left-out.txt" || true; } | cut -f1 | while read -r f; do rm -f "$T/src/$f"; done

overlays=() packages=()
for d in $AARS/*/; do
    [ -d "$d/res" ] || continue
    overlays+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${overlays[@]}" \
    -A "$ROOT/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/src -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selbero.azimov
PROPS
