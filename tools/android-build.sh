#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes
# (test ones into target/test-classes), and makes R.java and the resource apk with Debian's aapt.
set -euo pipefail
base=$1
target=$base/target
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        */test/*) out=$target/test-classes ;;
        *) out=$target/classes
           if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
               res+=(-S "$dir/res")
               packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
           fi ;;
    esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
