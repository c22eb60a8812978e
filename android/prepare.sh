#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs onto the class paths, builds
# the app's resources with Debian's aapt into a resource apk for Robolectric, writes each library's
# R class and Robolectric's test_config.properties. Usage: prepare.sh BUILD_DIR
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "prepare.sh: aapt is missing: apt-get install aapt" >&2; exit 1; }
[ -f "$fw" ] || { echo "prepare.sh: $fw is missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "prepare.sh: unzip is missing: apt-get install unzip" >&2; exit 1; }

work=$out/android
stamp=$work/.done
manifest=$root/src/main/AndroidManifest.xml
if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$manifest" "$out/aar" "$0" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work/aar" "$work/res" "$work/gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

# Classes: main AARs go to classes, test-only ones to test-classes.
res_dirs=()
for aar in "$out"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/aar/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$out/test-classes
    [ -f "$out/aar/main/$name.aar" ] && dest=$out/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$work/res/$name"
        res_dirs+=(-S "$work/res/$name")
    fi
done

# aapt v1 and the API 29 framework: <id name="x"/> becomes <item type="id">, and attributes newer
# than the framework (android:lStar) are dropped.
find "$work/res" -name '*.xml' -print0 | xargs -0 sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|\s*android:lStar="[^"]*"||g' \
    -e '/<item name="android:lStar">/d' -e '/<attr name="android:lStar"\/>/d'

aapt package -f --auto-add-overlay --non-constant-id \
    --min-sdk-version 24 --target-sdk-version 35 \
    -M "$manifest" -I "$fw" -S "$root/src/main/res" "${res_dirs[@]}" \
    -F "$work/resources.apk" -J "$work/gen" --output-text-symbols "$work"

# One R class per library package, holding that library's own symbols with the merged ids.
# com.example and androidx.viewpager keep their checked-in R classes.
for dir in "$work"/aar/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$pkg" in ""|com.example|androidx.viewpager) continue ;; esac
    echo "$pkg $dir/R.txt"
done | sort -u | awk -v merged="$work/R.txt" -v gen="$out/generated-sources/r" '
    BEGIN {
        while ((getline line < merged) > 0) {
            split(line, f, " ")
            key = f[2] " " f[3]
            value[key] = substr(line, index(line, f[3]) + length(f[3]) + 1)
            kind[key] = f[1]
        }
    }
    {
        pkg = $1
        while ((getline line < $2) > 0) {
            split(line, f, " ")
            key = f[2] " " f[3]
            if (!(key in value)) continue
            if (!((pkg, key) in seen)) { seen[pkg, key] = 1; syms[pkg] = syms[pkg] SUBSEP key }
        }
        close($2)
    }
    END {
        for (pkg in syms) {
            path = pkg; gsub(/\./, "/", path); path = gen "/" path
            system("mkdir -p " path)
            file = path "/R.java"
            print "package " pkg ";\n\npublic final class R {" > file
            n = split(syms[pkg], keys, SUBSEP)
            delete bytype
            for (i = 2; i <= n; i++) { split(keys[i], k, " "); bytype[k[1]] = bytype[k[1]] "\n        public static " kind[keys[i]] " " k[2] " = " value[keys[i]] ";" }
            for (t in bytype) print "    public static final class " t " {" bytype[t] "\n    }" > file
            print "}" > file
            close(file)
        }
    }'

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$work/resources.apk
android_merged_manifest=$manifest
android_custom_package=com.example
PROPS
touch "$stamp"
