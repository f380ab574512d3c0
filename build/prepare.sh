#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin copied,
# lays the source tree that is compiled (src/main/java less the excluded files), makes R with
# Debian's aapt and the resource package and test config that Robolectric reads.
set -euo pipefail
framework_res=$1
excluded=${2:-}
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-x

packages=()
res_args=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$t/aar-x/$name
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x" && mkdir -p "$x"
    (cd "$x" && jar xf "$OLDPWD/$aar")
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && (cd $t/classes && jar xf "$OLDPWD/$j" && rm -rf META-INF/MANIFEST.MF)
    done
    # Debian's aapt (aapt1) knows no <id> tag and no format on a framework attribute.
    [ -d "$x/res" ] && find "$x/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    touch "$x/.done"
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf $t/src-main
cp -rs "$PWD/src/main/java" $t/src-main
for f in $excluded; do rm -f "$t/src-main/$f"; done
# Stand-ins for outside libraries that no registry serves (stubs/java) are compiled with the app.
[ -d stubs/java ] && cp -rs "$PWD/stubs/java/." $t/src-main/

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" --extra-packages "$extra" "${assets[@]}" \
  -J $t/src-main -F $t/resources.ap_

mkdir -p $t/classes/com/android/tools
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.bauermedia.radioborders
PROPS
