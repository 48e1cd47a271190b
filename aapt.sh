#!/usr/bin/env bash
# Run by the build (pom.xml): unpacks every AAR that Maven copied to target/aars and puts its classes
# into target/classes; then Debian's aapt links src/main/res with the res/ of every AAR and writes R.java for the app and each AAR's package, the resource APK that Robolectric reads,
# and com/android/tools/test_config.properties, which tells Robolectric where both are.
set -euo pipefail
target=$1
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$PWD/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
config=$target/test-classes/com/android/tools
mkdir -p "$gen" "$config" "$target/classes"

for file in "$aars"/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
        [ -f "$aar/classes.jar" ] && (cd "$target/classes" && jar xf "$aar/classes.jar")
        rm -rf "$target/classes/META-INF"
    fi
done

args=(-S src/main/res)
packages=()
for file in "$aars"/*.aar; do
    aar=${file%.aar}
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" "${args[@]}"

cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.valrivel.minyun
EOF
