#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (classes into target/classes, resources to aapt) and runs Debian's aapt over the
# app's resources and theirs, writing R sources to target/generated-sources/r and the compiled
# resources (manifest, resources.arsc, assets) to target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen"

res_args=(-S src/main/res)
packages=(com.wxiwei.office.officereader lib.core.base app com.brilatec.indicatorlib)
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name="..."/> in values files.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name=#<item type="id" name=#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"
