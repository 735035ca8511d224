#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (runtime ones into target/classes, test-only
# ones into target/test-classes), then makes R for the app and every library package, and the
# resource package that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes"
unpack() { # $1: folder of .aar files, $2: where their classes go
    local f d j
    for f in "$T/aars/$1"/*.aar; do
        [ -e "$f" ] || continue
        d="$T/aar/$1/$(basename "$f" .aar)"
        mkdir -p "$d"
        unzip -q -o "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -q -o "$j" -d "$2"
        done
    done
    return 0
}
unpack main "$T/classes"
unpack test "$T/test-classes"

ap="$T/resources.ap_"
stamp=$(find src/main/res src/main/AndroidManifest.xml pom.xml -newer "$ap" 2>/dev/null | head -1 || true)
if [ ! -f "$ap" ] || [ -n "$stamp" ] || [ ! -d "$T/generated-sources/r" ]; then
    args=()
    pkgs=()
    for d in "$T"/aar/main/*/; do
        [ -d "$d/res" ] && args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
    rm -rf "$T/generated-sources/r"
    mkdir -p "$T/generated-sources/r"
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
        -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$ap"
fi

# Robolectric's binary resource mode reads the resource package named here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$ap
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=top.tags.copy.and.paste
PROPS
