#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): unpacks each AAR's classes into target/classes, links
# the app's and the AARs' resources into target/resources.ap_ (what Robolectric loads), compiles the
# libraries' R classes, and fails if the committed R.java differs from the linked table.
set -euo pipefail
t=target
rm -rf $t/aarx $t/gen && mkdir -p $t/aarx $t/gen $t/classes
res=() pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aarx/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt 1 with API-29 framework-res: <id name="x"/> as an item, and no android:lStar (API 31).
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/gen \
  --custom-package androidx.core --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --output-text-symbols $t
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
awk '/final class/ { type = $5 } /static int/ { gsub(/[=;]/, " "); print "int", type, $4, $5 }' \
  src/main/java/space/solderel/whosthat/R.java | while read -r line; do
  grep -qxF "$line" $t/R.txt || { echo "R.java differs from the linked resources: $line" >&2; exit 1; }
done
