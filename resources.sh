#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that target/aars and target/test-aars hold,
# puts their classes on the main and test class paths, has aapt make R and target/resources.ap_,
# and writes the class-path file through which Robolectric finds the app.
set -e
cd "$(dirname "$0")"
framework_res=$1
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=()
packages=
for aar in target/aars/*.aar target/test-aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in target/aars/*) into=target/classes ;; *) into=target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$into" -x 'META-INF/*'; fi
    done
    if [ "$into" = target/classes ]; then
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=${packages:+$packages:}$package
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res[@]}" -A src/main/assets -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$packages"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quasanor.co\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
    > target/test-classes/com/android/tools/test_config.properties
