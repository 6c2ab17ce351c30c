#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes in target/classes,
# compiles the app's and the libraries' resources with Debian's aapt (R and a resources apk for
# Robolectric) and writes BuildConfig.  Arguments: flavour, API base URL.
set -euo pipefail
flavor=$1 base_url=$2
target=target
mkdir -p "$target/classes" "$target/native" "$target/generated-sources/r" "$target/generated-sources/buildconfig"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    case $(basename "$dir") in androidx.test.*) continue ;; esac
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "../aar/$(basename "$dir")/classes.jar")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$target/classes/META-INF"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$extra"
out=$target/generated-sources/buildconfig/com/lorlezo/mobile/wenwen
mkdir -p "$out"
cat > "$out/BuildConfig.java" <<JAVA
package com.lorlezo.mobile.wenwen;

public final class BuildConfig {
    public static final String FLAVOR = "$flavor";
    public static final String API_BASE_URL = "$base_url";
}
JAVA
