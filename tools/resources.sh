#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (v1) and puts the AARs' classes on the class paths.
# Called by the pom (generate-sources) from the project root; $1 is the android-all jar.
# Out: target/generated-sources/r (R.java), target/resources.ap_, AAR classes in target/classes
# (main) and target/test-classes (androidx.test), Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/resources.stamp

if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml tools -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/app-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# Unpack each AAR; its classes.jar and libs/*.jar go onto the class path.
unpack() { # $1 folder of AARs, $2 classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
    done
  done
  return 0
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"

# What aapt v1 can't read in the AARs' values, and forward @id references in other XML.
fix_values() {
  find "$@" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
}
fix_ids() {
  find "$@" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
}

# The app's own res, with navigation graphs staged as xml/ (aapt v1 has no navigation type).
cp -r src/main/res "$T/app-res"
if [ -d "$T/app-res/navigation" ]; then
  mkdir -p "$T/app-res/xml" "$T/app-res/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    for f in "$T"/app-res/navigation/*.xml; do
      n=$(basename "$f" .xml)
      mv "$f" "$T/app-res/xml/$n.xml"
      echo "  <item type=\"navigation\" name=\"$n\">@xml/$n</item>"
    done
    echo '</resources>'
  } > "$T/app-res/values/navigation_graphs.xml"
  rmdir "$T/app-res/navigation"
fi
fix_ids "$T/app-res"

RES=(-S "$T/app-res")
[ -d "$T/aar/material-1.6.0/res" ] && RES+=(-S "$T/aar/material-1.6.0/res")
PKGS=()
for d in "$T"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then
    fix_values "$d/res"
    fix_ids "$d/res"
    case "$d" in *material-1.6.0) ;; *) RES+=(-S "$d/res") ;; esac
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# Framework resources newer than API 29 that the AARs name, declared with their SDK 35 ids.
EXTRA=$T/framework-extra
rm -rf "$EXTRA" && mkdir -p "$EXTRA/res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  javap -constants -cp "$1" 'android.R$attr' | sed -n -E 's/.* int (lStar) = (-?[0-9]+);/\1 \2/p' |
    while read -r n v; do printf '  <public type="attr" name="%s" id="0x%08x"/>\n  <attr name="%s" format="color"/>\n' "$n" $((v & 0xffffffff)) "$n"; done
  javap -constants -cp "$1" 'android.R$color' | sed -n -E 's/.* int (system_[a-z0-9_]+) = (-?[0-9]+);/\1 \2/p' |
    grep -v -E '^system_(notification_accent_color|bar_background_semi_transparent) ' |
    while read -r n v; do printf '  <public type="color" name="%s" id="0x%08x"/>\n  <color name="%s">#000000</color>\n' "$n" $((v & 0xffffffff)) "$n"; done
  echo '</resources>'
} > "$EXTRA/res/values/public.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXTRA/AndroidManifest.xml"
aapt package -f -x -M "$EXTRA/AndroidManifest.xml" -S "$EXTRA/res" -I "$FRAMEWORK" -F "$EXTRA/extra.apk"

TARGET_SDK=$(sed -n -E 's/.*android:targetSdkVersion="([0-9]+)".*/\1/p' src/main/AndroidManifest.xml | head -1)
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  --target-sdk-version "${TARGET_SDK:-34}" \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -I "$EXTRA/extra.apk" "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obrolor.invoice
EOF
touch "$STAMP"
