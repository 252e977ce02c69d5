#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and compiles the app's resources with aapt:
# R for the app and every library package, and the resource APK that Robolectric loads.
# Run by Maven in generate-sources; $1 is the framework-res.apk to link against.
set -euo pipefail
framework=$1
target=$PWD/target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools"
exec 9>"$target/android.lock"
flock 9

res_args=()
packages=()
unpack() { # aar, classes folder; the app's own AARs also bring their resources
    local dir=$target/aar/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        unzip -q -o "$1" -d "$dir.tmp"
        for jar in "$dir.tmp"/classes.jar "$dir.tmp"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
        done
        mv "$dir.tmp" "$dir"
    fi
    [ "$2" = "$target/classes" ] || return 0
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# R goes to a fresh folder first; only the files that changed are copied on, so a build stays incremental.
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.velbelix.photoeditor$' | sort -u | paste -sd: -)
rm -rf "$target/r.tmp"
mkdir -p "$target/r.tmp" "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/r.tmp" --extra-packages "$extra" -F "$target/resources.ap_"
(cd "$target/r.tmp" && find . -name R.java) | while read -r f; do
    cmp -s "$target/r.tmp/$f" "$target/generated-sources/r/$f" ||
        install -D -m 644 "$target/r.tmp/$f" "$target/generated-sources/r/$f"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velbelix.photoeditor
PROPS
