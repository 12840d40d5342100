#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR into target/aar/. It
#  1. unpacks each AAR into target/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes, where javac and surefire find them;
#  2. links src/main/res and every AAR's res/ with Debian's aapt against API 29's
#     framework-res.apk into target/resources.ap_, writing R.java for com.example and for
#     each library package into target/generated-sources/r;
#  3. writes com/android/tools/test_config.properties, where Robolectric finds that apk.
set -e
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then   # a new machine: install them (root)
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    # aapt 1 reads none of these, which newer AGPs write: <id name=".."/>, a format on an
    # android: attribute in a styleable, a percentage in a <dimen>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
      -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
    # nor a reference @id/x to an id that is declared (@+id/x) only further down
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  # an R class for each library whose R.txt lists symbols, in the package its manifest names
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# --max-res-version 29: skip res/*-v31 etc., which name attributes and colors that API 29 lacks
PKGS="$PKGS:announcement"
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=board.result.rajasthan
EOF
# the stand-in for the app's native library (stubs/native), on surefire's java.library.path
JH=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
mkdir -p $T/native
gcc -shared -fPIC -I$JH/include -I$JH/include/linux stubs/native/native-lib.c -o $T/native/libnative-lib.so
