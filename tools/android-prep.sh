#!/usr/bin/env bash
# Does the two Android steps Maven cannot do; run it before `mvn test` (and again after a change of
# res/, the manifest or an AAR dependency in pom.xml).
#  1. AAR classes: resolve every AAR the pom names (type aar), merge their classes.jar into one jar
#     and install it as local.android:android-libs:1.0 (pom.xml depends on that in profile android-libs).
#  2. Resources: aapt (v1) links src/main/res with each AAR's res/ against Debian's framework-res.apk
#     (API 29) into build/android/resources.ap_ (Robolectric's resource apk) and R.java files for the
#     app and every library package (build/android/gen, added as a source root by pom.xml).
# `tools/android-prep.sh res` redoes step 2 only.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=build/android
FW=/usr/share/android-framework-res/framework-res.apk
MVN=(mvn -B -q -Dstyle.color=never)

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

if [ "${1:-}" != res ]; then
  rm -rf "$OUT/aar-files" "$OUT/aar" "$OUT/classes"
  # -Dandroid.prep switches off the profile that needs the jar we are about to build
  "${MVN[@]}" -Dandroid.prep org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies -Dmdep.prependGroupId=true \
    -DincludeTypes=aar -DoutputDirectory="$OUT/aar-files"
  mkdir -p "$OUT/classes"
  for f in "$OUT"/aar-files/*.aar; do
    d="$OUT/aar/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT/classes"; fi
    done
  done
  rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/classes/module-info.class"
  # AARs are built with aapt2; rewrite the two aapt2-only spellings aapt v1 rejects:
  # <id name="x"/> and a format= on a redeclared android: attr
  find "$OUT"/aar/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  jar --create --file "$OUT/android-libs.jar" -C "$OUT/classes" .
  "${MVN[@]}" org.apache.maven.plugins:maven-install-plugin:3.1.2:install-file -Dfile="$OUT/android-libs.jar" -DgroupId=local.android \
    -DartifactId=android-libs -Dversion=1.0 -Dpackaging=jar
fi

[ -d "$OUT/aar" ] || { echo "no $OUT/aar: run tools/android-prep.sh (without 'res') first" >&2; exit 1; }
# aapt v1 knows no res/navigation: link a copy with the graphs moved to res/xml (@navigation/x -> @xml/x)
rm -rf "$OUT/res" && cp -r src/main/res "$OUT/res"
if [ -d "$OUT/res/navigation" ]; then
  mkdir -p "$OUT/res/xml" && mv "$OUT"/res/navigation/* "$OUT/res/xml/" && rmdir "$OUT/res/navigation"
  { grep -rl '@navigation/' "$OUT/res" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
# aapt v1 also wants an id declared (@+id/x) before a reference (@id/x) to it: make every XML file's
# references declarations, in the copy of the app's res and in the AARs' res
find "$OUT/res" "$OUT"/aar/*/res -name '*.xml' -not -path '*/values*' -print0 \
  | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
# aapt: the app's res first (first match wins), then each AAR's res; one R class per library package
sargs=(-S "$OUT/res")
for d in "$OUT"/aar/*/; do [ -d "$d/res" ] && sargs+=(-S "$d/res"); done
[ -d src/main/assets ] && sargs+=(-A src/main/assets)
rm -rf "$OUT/gen" && mkdir -p "$OUT/gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${sargs[@]}" \
  -J "$OUT/gen" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
# aapt's --extra-packages would give every library an R with all ~45,000 symbols (150 MB of Java):
# write each library's R from its own R.txt instead, with the ids aapt gave the app ($OUT/R.txt)
for d in "$OUT"/aar/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && [ -n "$p" ] || continue
  mkdir -p "$OUT/gen/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { $1 = ""; k = $2 " " $3; $2 = $3 = ""; sub(/^ +/, ""); id[k] = $0; next }
    (($2 " " $3) in id) && !seen[$2 " " $3]++ {
      t = ($1 == "int[]") ? "int[]" : "int"
      body[$2] = body[$2] "    public static final " t " " $3 " = " id[$2 " " $3] ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (c in body) printf "  public static final class %s {\n%s  }\n", c, body[c]
      print "}"
    }' "$OUT/R.txt" "$d/R.txt" > "$OUT/gen/${p//.//}/R.java"
done
echo "android-prep: $(ls "$OUT"/aar | wc -l) AARs, R for $(find "$OUT/gen" -name R.java | wc -l) packages, $OUT/resources.ap_"
