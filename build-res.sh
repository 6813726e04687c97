#!/bin/bash
# Unpacks the support aars onto the classpath and makes R and the resource apk with Debian's aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
pkgs=()
resdirs=()
for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done
# Robolectric's own aars (androidx.test monitor ...) go on the test classpath only
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    unzip -q -o -p "$aar" classes.jar > $T/test-aar.jar && unzip -q -o $T/test-aar.jar -d $T/test-classes -x 'META-INF/*' || true
done
rm -f $T/test-aar.jar
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
