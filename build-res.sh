#!/bin/bash
# Called by Maven in generate-sources: unpacks the support library aars that
# maven-dependency-plugin copied to target/aars, puts their classes on the class
# path (target/classes), and runs Debian's aapt over the app's and the aars'
# resources to make R.java and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r" && mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    # Robolectric's own test-scope aars (androidx.test) go on the test class path only.
    out="$T/classes"; case "$d" in */androidx.*) out="$T/test-classes";; esac
    mkdir -p "$out" && [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cfg="$T/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ixlero.photo.editor.PIPCameraNew
PROPS
