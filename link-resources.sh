#!/usr/bin/env bash
# Puts the classes of the support library AARs on the class path (the test-scope ones on the test
# class path) and makes R from the app's res/ and theirs in one aapt run.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
res=() packages=()
rm -rf "$target/aar/unpacked"
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar")
    dir="$target/aar/unpacked/$name"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$target/aar/main/$name" ]; then
        classes="$target/classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    else
        classes="$target/test-classes"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --custom-package lorvevel.com.bibref --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
