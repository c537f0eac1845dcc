#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the library AARs into the class folders, makes R and the
# resource apk with aapt, and writes the config that Robolectric reads to find the app.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk


unpack() { # folder of AARs, class folder
    mkdir -p "$2" "$t/aar"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        if [ ! -d "$d" ]; then
            unzip -q -o "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -e "$jar" ] || continue
                unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: nothing in META-INF
            done
        fi
    done
}
unpack "$t/aars" "$t/classes"
unpack "$t/aars-test" "$t/test-classes"

res=(-S src/main/res)
packages=()
for d in "$t"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.sydeza.paperboy
CONFIG
