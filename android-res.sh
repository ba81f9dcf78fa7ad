#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies left in target/aar
# (their classes go to target/classes), runs Debian's aapt over the app's res/ and assets/, the
# stand-ins' stubs/res/ and every AAR's res/ to make R for the app, each library package and each
# stand-in package that reads its own R, and a resource apk, compiles
# the R classes, and tells Robolectric where the apk and the manifest are.
set -euo pipefail
APP_PACKAGE="$1"
cd "$(dirname "$0")"
ROOT="$(pwd)"
T="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    if [ "$(id -u)" = 0 ]; then
        apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
    else
        echo "android-res.sh: install the Debian packages aapt and android-framework-res" >&2
        exit 1
    fi
fi

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/r-src" "$T/r-classes"
RES_ARGS=(-S "$ROOT/src/main/res" -S "$ROOT/stubs/res")
# Stand-ins in stubs/ that read their own R.
EXTRA=(com.roughike.bottombar)
for aar in "$T"/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar")
        touch "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$T/classes" && unzip -qo "$dir/classes.jar")
    fi
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && EXTRA+=("$pkg")
    fi
done
rm -rf "$T/classes/META-INF"

rm -rf "$T/r-src"; mkdir -p "$T/r-src"
EXTRA_ARG=()
if [ ${#EXTRA[@]} -gt 0 ]; then
    EXTRA_ARG=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")
fi
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    "${RES_ARGS[@]}" \
    -A "$ROOT/src/main/assets" \
    -I "$FRAMEWORK" \
    "${EXTRA_ARG[@]}" \
    -J "$T/r-src" \
    -F "$T/resources.ap_"

# R changes only with the resources: compile it again only then.
STAMP="$T/r-classes/.stamp"
SUM=$(find "$T/r-src" -name R.java -exec md5sum {} + | sort | md5sum | cut -d' ' -f1)
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$SUM" ]; then
    rm -rf "$T/r-classes"; mkdir -p "$T/r-classes"
    find "$T/r-src" -name R.java > "$T/r-sources.txt"
    javac -nowarn -encoding UTF-8 -d "$T/r-classes" @"$T/r-sources.txt"
    echo "$SUM" > "$STAMP"
fi
cp -r "$T/r-classes/." "$T/classes/"
rm -f "$T/classes/.stamp"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
