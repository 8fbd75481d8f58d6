#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars
# (and target/test-aars), puts their classes on the class path, links the app's and their
# resources with Debian's aapt into target/resources.ap_, and writes an R class for the app and
# for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/assets $T/generated-sources/r $T/resources.ap_
mkdir -p $T/aar $T/assets $T/generated-sources/r $T/classes $T/test-classes
res=()
declare -A symbols
unpack() { # aar, class folder
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  if [ -d "$d/res" ]; then
    # aapt 1 does not know the <id name="x"/> shorthand.
    find "$d"/res -path "*/values*" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -s "$d/R.txt" ]; then
    local pkg
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    symbols[$pkg]="${symbols[$pkg]:-} $d/R.txt"
  fi
  return 0
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A $T/assets -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_
# A slim R per library package: the names of its R.txt with the values the app's R.txt gives them.
for pkg in "${!symbols[@]}"; do
  [ "$pkg" = com.alnetor.ci ] && continue
  dir=$T/generated-sources/r/${pkg//.//}
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3
      if ((k in val) && !(k in seen)) {
        seen[k] = 1
        body[$2] = body[$2] "    public static " (kind[k] == "int[]" ? "int[] " : "final int ") $3 " = " val[k] ";\n"
      } }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"
          print "}" }' $T/R.txt ${symbols[$pkg]} > "$dir/R.java"
done
