#!/bin/bash
# The Android steps Maven lacks. pom.xml runs this in generate-sources:
#   bash tools/android-prep.sh <basedir> <build directory> <R package>
# 1. Each AAR in target/aars.txt (from dependency:list, class path order) is unpacked into
#    target/aar/; its classes.jar (and libs/*.jar) is unpacked into target/classes, or into
#    target/test-classes for a test-scoped AAR, since Maven puts no AAR on a class path.
# 2. The app manifest and the AARs' manifests are merged into target/AndroidManifest.xml.
# 3. src/main/res and the AARs' res/ are linked by Debian's aapt (v1) against framework-res.apk
#    (API 29) into target/resources.ap_, with R.java for the app package and, for each library
#    package, an R.java holding the symbols of that library's R.txt with the final ids.
# 4. com/android/tools/test_config.properties tells Robolectric where these are.
# Needs: apt-get install aapt android-framework-res (plus unzip, mawk or gawk, java).
set -euo pipefail
base=$1 out=$2 rpkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "needs Debian's aapt and android-framework-res packages" >&2; exit 1; }

aars=$out/aar gen=$out/generated-sources/r
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=() manifests=()
while IFS=: read -r g a type v scope file; do
  [ "$type" = aar ] || continue
  d=$aars/$g.$a
  unzip -qo "${file%% -- *}" -d "$d"
  [ "$scope" = test ] && dest=$out/test-classes || dest=$out/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ]; then
    # aapt2 accepts, aapt v1 rejects: <id name="x"/>; a format on a framework attr in a
    # declare-styleable; @id/x in a layout before its @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  manifests+=("$d/AndroidManifest.xml")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$rpkg" ] && [ -f "$d/R.txt" ]; then cat "$d/R.txt" >> "$aars/$p.R.txt"; fi
done < <(sed 's/^ *//' "$out/aars.txt")

java "$base/tools/MergeManifests.java" "$out/AndroidManifest.xml" "$base/src/main/AndroidManifest.xml" "${manifests[@]}"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --custom-package "$rpkg" \
  -M "$out/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$out/resources.ap_" --output-text-symbols "$out"

# an R.java for each library package: the symbols its AARs list in R.txt, with the final ids
for f in "$aars"/*.R.txt; do
  [ -s "$f" ] || continue
  p=$(basename "$f" .R.txt); mkdir -p "$gen/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$out/R.txt" "$f" > "$gen/${p//.//}/R.java"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$rpkg
PROPS
