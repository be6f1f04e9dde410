#!/usr/bin/env bash
# Android resources for a Maven-only build, with Debian's aapt2 (package aapt, Android 10 build).
#   - unzips every AAR listed by dependency:build-classpath (main and test-only ones)
#   - compiles the res/ of every AAR and of the app, links them into ONE resources apk
#     (target/aapt2/resources.ap_, for Robolectric's binary resource mode): app res last (wins),
#     libraries in reverse Maven class-path order
#   - pins the app's resource ids to the ones in the hand-kept src/main/java/<pkg>/R.java
#   - writes R classes for every library package; none for the app (its hand-kept R.java is compiled)
# Needs: aapt2, unzip, perl, awk, python3 (only to convert an android-all jar for -I).
# Called by exec-maven-plugin:  aapt2.sh BASEDIR TARGET LOCAL_REPO FRAMEWORK
set -euo pipefail

BASEDIR=$1          # ${project.basedir}
TARGET=$2           # ${project.build.directory}
REPO=$3             # ${settings.localRepository}
FRAMEWORK=$4        # -I: an org.robolectric:android-all jar (converted, see framework-apk.py)
                    #     or an apk as is, e.g. /usr/share/android-framework-res/framework-res.apk (API 29)
AAPT2=${AAPT2:-aapt2}
HERE=$(cd "$(dirname "$0")" && pwd)

if [[ $FRAMEWORK == *.jar ]]; then   # converted once, cached outside target/
  cache=${XDG_CACHE_HOME:-$HOME/.cache}/aapt2-framework
  apk=$cache/$(basename "$FRAMEWORK" .jar)-v1.apk
  if [ ! -s "$apk" ]; then
    mkdir -p "$cache"
    python3 "$HERE/framework-apk.py" "$FRAMEWORK" "$apk.tmp" && mv "$apk.tmp" "$apk"
  fi
  FRAMEWORK=$apk
fi

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
APP_R=$BASEDIR/src/main/java/${APP_PKG//.//}/R.java
AAR_DIR=$TARGET/aar                  # AARs unzipped here, as <groupId path>/<artifactId>/<version>
ORDER=$TARGET/aar-classpath.txt      # dependency:build-classpath (type aar, runtime), nearest first
TEST_AAR_DIR=$TARGET/aar-test
TEST_ORDER=$TARGET/aar-test-classpath.txt
OUT=$TARGET/aapt2
GEN=$TARGET/generated-sources/aapt2

rm -rf "$OUT" "$GEN" "$AAR_DIR" "$TEST_AAR_DIR"
mkdir -p "$OUT/compiled" "$GEN" "$AAR_DIR" "$TEST_AAR_DIR"

# Debian's aapt2 (Android 10) does not know <macro> (material >= 1.6 uses them): expand them in place
expand_macros() {  # RES_DIR
  grep -rqs '<macro name=' "$1" || return 0
  grep -rh '<macro name=' "$1" > "$OUT/macros.txt"
  find "$1" -name '*.xml' -print0 | xargs -0 perl -i -e '
    BEGIN { open(M, "<", shift @ARGV) or die; while (<M>) { $m{$1} = $2 if /<macro name="([^"]+)">([^<]*)<\/macro>/ } }
    while (<>) { next if /<macro name=/; s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : $&/ge; print }' "$OUT/macros.txt"
}

# ---- 0. unzip every AAR (maven-dependency-plugin:unpack-dependencies says "No such archiver: 'aar'")
unpack() {  # CLASSPATH_FILE DEST_ROOT
  awk -F: '{ for (i = 1; i <= NF; i++) print $i }' "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    rel=${aar#"$REPO"/}
    mkdir -p "$2/$(dirname "$rel")"
    unzip -q -o "$aar" -d "$2/$(dirname "$rel")"
  done
}
unpack "$ORDER" "$AAR_DIR"
[ -f "$TEST_ORDER" ] && unpack "$TEST_ORDER" "$TEST_AAR_DIR"

# ---- 1. compile library res (lowest priority first = reverse of Maven's order) and app res
overlays=()
assets=()
pkgs=()
n=0
jobs_file=$OUT/compile-jobs.txt
: > "$jobs_file"
while read -r aar; do
  [ -n "$aar" ] || continue
  rel=${aar#"$REPO"/}
  dir=$AAR_DIR/$(dirname "$rel")
  [ -f "$dir/AndroidManifest.xml" ] || { echo "aapt2.sh: $dir not unpacked" >&2; exit 1; }
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    expand_macros "$dir/res"
    n=$((n + 1))
    zip=$OUT/compiled/$(printf '%03d' $n)-$(basename "$(dirname "$dir")").zip
    echo "$dir/res $zip" >> "$jobs_file"
    overlays+=(-R "$zip")
  fi
done < <(awk -F: '{ for (i = NF; i > 0; i--) print $i }' "$ORDER")
echo "$APP_RES $OUT/compiled/zzz-app.zip" >> "$jobs_file"
overlays+=(-R "$OUT/compiled/zzz-app.zip")
# assets of the app and of the AARs go into the resources apk too (Robolectric reads them there)
[ -d "$BASEDIR/src/main/assets" ] && overlays+=(-A "$BASEDIR/src/main/assets")
overlays+=("${assets[@]}")

# aapt2 compile is single-threaded: run one per library in parallel
xargs -P "$(nproc)" -L 1 sh -c "$AAPT2"' compile --dir "$0" -o "$1"' < "$jobs_file"

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

link() {  # link OUTPUT_APK [more aapt2 args]
  local apk=$1; shift
  "$AAPT2" link -o "$apk" --manifest "$MANIFEST" -I "$FRAMEWORK" \
    --auto-add-overlay "${overlays[@]}" "$@"
}

# ---- 2. stable ids from the hand-kept R.java
# R.java fields are resource names with '.' (and '-') turned into '_' (Theme_XgPhone = style/Theme.XgPhone),
# so take the real names from a first link (--emit-ids) and map them onto R.java's ids; the libraries'
# resources get ids that R.java leaves free (build/stable-ids.py).
rjava_ids() {  # FILE -> lines "type field 0x7f......"
  awk '/class [A-Za-z_]+/ { if (match($0, /class [A-Za-z_]+/)) t = substr($0, RSTART + 6, RLENGTH - 6) }
       /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
         match($0, /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/); s = substr($0, RSTART + 4, RLENGTH - 4)
         gsub(/ /, "", s); split(s, a, "="); print t, a[1], tolower(a[2]) }' "$1"
}
rjava_ids "$APP_R" > "$OUT/app-r-ids.txt"

link "$OUT/pass1.ap_" --emit-ids "$OUT/pass1-ids.txt"
python3 "$HERE/stable-ids.py" "$OUT/app-r-ids.txt" "$OUT/pass1-ids.txt" "$APP_PKG" > "$OUT/stable-ids.txt"
rm -f "$OUT/pass1.ap_"

# ---- 3. final link: resources apk for Robolectric + the merged R.java (app package, all resources)
link "$OUT/resources.ap_" --stable-ids "$OUT/stable-ids.txt" --emit-ids "$OUT/final-ids.txt" --java "$OUT/r"

# ---- 4. the generated app R.java must agree with the hand-kept one (which is the one compiled)
FULL_R=$OUT/r/${APP_PKG//.//}/R.java
rjava_ids "$FULL_R" | sort > "$OUT/generated-r-ids.txt"
missing=$(sort "$OUT/app-r-ids.txt" | comm -23 - "$OUT/generated-r-ids.txt")
# only the resources the jobs use are written: a field with no resource is listed, not fatal;
# an R.java id that the table gives to another resource is fatal
taken=$(awk 'NR == FNR { m[$3] = $2; next } ($3 in m) && m[$3] != $2' <(echo "$missing") "$OUT/generated-r-ids.txt")
if [ -n "$taken" ]; then
  echo "aapt2.sh: these R.java ids are taken by other resources:" >&2
  echo "$taken" >&2
  exit 1
fi
[ -z "$missing" ] || echo "$missing" > "$OUT/unwritten-r-ids.txt"

# ---- 5. R classes for the library packages (their classes.jar has none; they read R.<type>.<name>).
# R_MODE=extra-packages: aapt2 --extra-packages writes one full copy of R.java per package (~2.5 MB
# each here, javac +15 s). Default R_MODE=stubs: ONE full copy in package aapt2.merged with non-final
# nested classes, and per library package a stub whose nested classes extend it: the JVM (getstatic)
# and javac/kotlinc resolve inherited static fields, so R.attr.foo works through every package.
BASE_PKG=aapt2.merged
if [ "${R_MODE:-stubs}" = extra-packages ]; then
  link "$OUT/resources.ap_" --stable-ids "$OUT/stable-ids.txt" --java "$GEN" --extra-packages "$extra"
  rm -f "$GEN/${APP_PKG//.//}/R.java"
else
  mkdir -p "$GEN/${BASE_PKG//.//}"
  sed -e "s/^package $APP_PKG;/package $BASE_PKG;/" -e 's/^  public static final class /  public static class /' \
    "$FULL_R" > "$GEN/${BASE_PKG//.//}/R.java"
  types=$(sed -n 's/^  public static final class \([A-Za-z_]*\) {.*/\1/p' "$FULL_R")
  for pkg in ${extra//:/ }; do
    mkdir -p "$GEN/${pkg//.//}"
    {
      echo "package $pkg;"
      echo "/** Generated by build/aapt2.sh: all ids live in $BASE_PKG.R */"
      echo "public final class R {"
      for t in $types; do echo "  public static final class $t extends $BASE_PKG.R.$t { private $t() {} }"; done
      echo "  private R() {}"
      echo "}"
    } > "$GEN/${pkg//.//}/R.java"
  done
fi
echo "aapt2.sh: linked $(wc -l < "$OUT/final-ids.txt") resources, $(wc -l < "$OUT/app-r-ids.txt") R.java ids kept," \
     "$( [ -s "$OUT/unwritten-r-ids.txt" ] && wc -l < "$OUT/unwritten-r-ids.txt" || echo 0) R.java fields unwritten (target/aapt2/unwritten-r-ids.txt)," \
     "R classes for $(echo "$extra" | tr ':' '\n' | grep -c .) library packages (${R_MODE:-stubs}), -I $(basename "$FRAMEWORK")"
