#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# rewrites the unpacked AARs' resources so that Debian's aapt accepts them, builds R and
# target/resources.ap_, puts the AARs' classes on the class path (target/classes), compiles the
# native stand-in and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

# Native stand-in for the MSA OAID SDK's libmsaoaidsec.so.
if [ ! -f "$T/native/libmsaoaidsec.so" ] || [ stubs/msaoaidsec.c -nt "$T/native/libmsaoaidsec.so" ]; then
  gcc -shared -fPIC -o "$T/native/libmsaoaidsec.so" stubs/msaoaidsec.c
fi

stamp=$T/aars/.prepared
if [ ! -f "$stamp" ]; then
  for a in "$T"/aar-files/*.aar; do
    n=$(basename "$a" .aar); rm -rf "$T/aars/$n"; mkdir -p "$T/aars/$n"; unzip -qo "$a" -d "$T/aars/$n"
  done
  for d in "$T"/aars/*/; do
    rm -rf "$d"res/*-v31
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")\s*format="[^"]*"#\1#g' \
      -e 's#(<attr[^>]*)format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  done
  touch "$stamp"
fi
# The AARs' classes go to target/classes (the compiler runs without incremental clean-up).
if [ ! -f "$T/classes/androidx/appcompat/app/AppCompatActivity.class" ]; then
  for d in "$T"/aars/*/; do
    unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  done
fi

res_args=(); pkgs=()
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.fragment ] || pkgs+=("$p")
done
if [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer "$T/resources.ap_" 2>/dev/null)" ] \
   || [ ! -f "$T/resources.ap_" ] || [ "$stamp" -nt "$T/resources.ap_" ]; then
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I "$FW" -F "$T/resources.ap_"
fi

# The fragment library's R: its ids are src/main/java/androidx/fragment/R$id.java (kept as it is);
# javac needs the outer class R, which the library's classes name as R$id's owner.
mkdir -p "$T/generated-sources/r/androidx/fragment"
printf 'package androidx.fragment;\n\npublic final class R {\n    private R() {\n    }\n}\n' \
  > "$T/generated-sources/r/androidx/fragment/R.java"
# R$id must be compiled before any class file that names it as R's member is read, or javac
# takes it for that member and writes no class for it: compile the pair here.
javac -nowarn -d "$T/classes" "$T/generated-sources/r/androidx/fragment/R.java" 'src/main/java/androidx/fragment/R$id.java'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.yikejia.inquiry
P
