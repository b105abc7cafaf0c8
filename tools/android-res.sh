#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin at generate-sources).
#
#   1. unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,all}
#   2. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping them into
#      target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#   3. rewrites the few AAPT2-only resource constructs that Debian's aapt (AAPT1) rejects
#   4. runs aapt: R.java for the app package and for every library package (--extra-packages),
#      and target/android/resources.ap_ (resources.arsc + compiled XML) for Robolectric
#
# Environment (set by the pom): BASEDIR, BUILD_DIR, AAPT, FRAMEWORK_RES
set -euo pipefail

BASEDIR=${BASEDIR:?}
BUILD_DIR=${BUILD_DIR:?}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_FILES=$BUILD_DIR/aar-files
AAR_DIR=$BUILD_DIR/aar
GEN_DIR=$BUILD_DIR/android
R_DIR=$BUILD_DIR/generated-sources/r
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes

command -v "$AAPT" >/dev/null || { echo "android-res: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$AAR_DIR" "$GEN_DIR" "$R_DIR"
mkdir -p "$AAR_DIR/main" "$AAR_DIR/test" "$GEN_DIR/assets" "$R_DIR" "$CLASSES" "$TEST_CLASSES"

# ---- 1+2: unzip AARs, put their jars on the class path --------------------------------------
unpack() { # $1 = aar file, $2 = destination dir, $3 = classes dir
  local name; name=$(basename "$1" .aar)
  mkdir -p "$2/$name"
  unzip -q -o "$1" -d "$2/$name"
  for jar in "$2/$name/classes.jar" "$2/$name"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$3"
  done
}
shopt -s nullglob
for f in "$AAR_FILES"/main/*.aar; do unpack "$f" "$AAR_DIR/main" "$CLASSES"; done
for f in "$AAR_FILES"/all/*.aar; do
  [ -f "$AAR_FILES/main/$(basename "$f")" ] && continue   # already a main AAR
  unpack "$f" "$AAR_DIR/test" "$TEST_CLASSES"
done

# ---- 3: AAPT2 -> AAPT1 rewrites (only in our unpacked copies) -------------------------------
find "$AAR_DIR" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e 's#"@id/#"@+id/#g'

# ---- 4: aapt ---------------------------------------------------------------------------------
# The app's own res/ comes first: with several -S the first match wins (app overrides libraries).
# Library res/ follow by name; --auto-add-overlay adds what only they define.
RES_ARGS=(-S "$APP_RES")
declare -A AAR_PKG=()
while IFS= read -r name; do
  d=$AAR_DIR/main/$name
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && AAR_PKG[$pkg]=1
  # the old support library (under ucrop and multipicker) redefines appcompat's attributes: its R
  # classes are still made (--extra-packages), from the same names in AndroidX's resources
  case $name in com.android.support.*) continue ;; esac
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
done < <(ls "$AAR_DIR/main")

# R classes: only for the library packages whose R the libraries' bytecode actually uses
# (each R.java holds every resource: ~2 MB each here, so generating them all costs compile time).
PACKAGES=()
while IFS= read -r p; do
  p=${p//\//.}
  [ -n "${AAR_PKG[$p]:-}" ] && PACKAGES+=("$p")
done < <(for j in "$AAR_DIR"/main/*/classes.jar "$AAR_DIR"/main/*/libs/*.jar; do
           unzip -p "$j" | grep -aoE '[a-z][A-Za-z0-9_]*(/[A-Za-z0-9_]+)*/R\$[a-z]+' || true
         done | sed 's#/R\$.*##' | sort -u)
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | paste -sd: -)

cp "$MANIFEST" "$GEN_DIR/AndroidManifest.xml"
ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$GEN_DIR/assets/"; ASSET_ARGS=(-A "$GEN_DIR/assets"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$GEN_DIR/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$R_DIR" \
  -F "$GEN_DIR/resources.ap_"
{ set +x; } 2>/dev/null
echo "android-res: $(ls "$AAR_DIR/main" | wc -l) main AARs, $(ls "$AAR_DIR/test" | wc -l) test AARs, R for ${#PACKAGES[@]} library packages + app"
