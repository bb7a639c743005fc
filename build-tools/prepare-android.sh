#!/usr/bin/env bash
# Puts the classes of the AARs on the class path and makes R and resources.ap_ with Debian's aapt.
# Usage: prepare-android.sh <project dir> <build dir>
set -euo pipefail
base="$1"
target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack_classes() { # aar, destination classes dir, unpack dir
    local aar="$1" dest="$2" dir="$3"
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        (cd "$dest" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]
    done
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="$work/$(basename "$aar" .aar)"
    unpack_classes "$aar" "$target/classes" "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    unpack_classes "$aar" "$target/test-classes" "$work/test-$(basename "$aar" .aar)"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.ap_"
