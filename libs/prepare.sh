#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: each classes.jar into target/classes, or
# into target/test-classes for the AARs only the tests use. Then aapt builds the app's res, pinned to the ids of the
# committed R.java, with the libraries' res into target/resources.ap_, and the libraries' R classes into
# target/classes. Robolectric finds both through com/android/tools/test_config.properties.
set -euo pipefail
app=$(cd "$1" && pwd)
cd "$(dirname "$0")/target"
rm -rf unpacked r lstar app-res && mkdir -p unpacked r lstar/res/values classes/com/android/tools test-classes
res=() packages=()
for aar in aar/all/*.aar; do
  name=$(basename "$aar" .aar) && dir=unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  if [ ! -e "aar/main/$name.aar" ]; then
    unzip -q -o "$dir/classes.jar" -d test-classes
    continue
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt 10 reads an id declared in values only as <item type="id">.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
done
packages=($(printf '%s\n' "${packages[@]}" | sort -u))

# A public.xml pins each resource the app defines to the id R.java gives it; aapt 10 pins an id only when values
# declare it.
cp -r "$app/res" app-res
defined=$(cd app-res && { ls layout menu | sed 's/\.xml$//'; grep -rhoE '@\+id/\w+' . | cut -c6-
  grep -rhoE 'name="[^"]+"' values | sed 's/name="//; s/"$//; s/\./_/g'; } | sort -u)
{
  echo '<resources>'
  sed 's/;//' "$app/java/com/example/zeitklick/R.java" | awk '/ class /{type=$5} / int /{print type, $4, $6}' |
    while read -r type name id; do
      grep -qx "$name" <<<"$defined" || continue
      [ "$type" = id ] && echo "<item type=\"id\" name=\"$name\"/>"
      echo "<public type=\"$type\" name=\"${name/Theme_/Theme.}\" id=\"$id\"/>"
    done
  echo '</resources>'
} > app-res/values/public.xml

# androidx.core names android:attr/lStar (API 31), which Debian's older framework-res lacks: a package "android"
# holding that one attribute under its public id lets aapt link.
echo '<manifest package="android"/>' > lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > lstar/res/values/values.xml
aapt package -f -x -M lstar/AndroidManifest.xml -S lstar/res -F lstar/lstar.apk 2> >(grep -v 'ResourceType W' >&2)

aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S app-res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I lstar/lstar.apk -J r -F resources.ap_ \
  --custom-package "${packages[0]}" --extra-packages "$(IFS=:; echo "${packages[*]:1}")" \
  2> >(grep -v 'ResourceType W' >&2)
javac -nowarn -d classes $(find r -name R.java)

cat > classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.example.zeitklick
PROPS
