#!/bin/sh
# Unpack every AAR (classes.jar -> target/classes, res -> aapt), then aapt v1 makes R.java and target/app.ap_
set -e
T=target; S=; P=
mkdir -p $T/aar $T/gen $T/classes
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/classes 2>/dev/null || true  # sdp-android's classes.jar is empty
  [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
# aapt v1 rejects two things aapt2-built AARs contain: <id name=../> and android: attrs redeclared with a format
find $T/aar -path '*/res/values*' -name '*.xml' | xargs sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/'
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.ap_ --extra-packages ${P#:}
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
