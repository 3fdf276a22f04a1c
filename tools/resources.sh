#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files, puts its
#     classes.jar and libs/*.jar into target/classes (so they are on both class paths);
#  2. rewrites the unpacked resources that Debian's aapt v1 can't read;
#  3. runs aapt once over the app's and the AARs' resources: R.java for com.pedro.app, the
#     chat library's com.lornetec.live800sdk and each AAR's package, and target/resources.ap_,
#     the resource APK that Robolectric loads (src/test/resources/.../test_config.properties).
set -euo pipefail
base=$1
target=$2
aars=$target/aar-files
unpacked=$target/aar
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$gen"

framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=()
packages=(com.lornetec.live800sdk)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ]; then
      # aapt v1: <id name="x"/> is not known to it
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
        s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
        s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g;
        s#(<declare-styleable\b.*?</declare-styleable>)#my $b=$1; $b=~s{<attr\b([^>]*)>}{my $a=$1; $a=~s/\s+format="[^"]*"// if $a=~/name="android:/; "<attr$a>"}ge; $b#gse;'
      # aapt v1: an @id/x used before its @+id/x in a layout
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --max-res-version 29 \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --output-text-symbols "$target" \
  -F "$target/resources.ap_"

# Each AAR's own R class (its code reads it at run time), with only the symbols of its R.txt and
# the ids that aapt gave them above.
for dir in "$unpacked"/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  out=$gen/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  perl -e '
    my ($all, $lib, $pkg) = @ARGV; my %v;
    open my $a, "<", $all or die; while (<$a>) { chomp; my ($t, $k, $n, $x) = split / /, $_, 4; $v{"$k $n"} = [$t, $x]; }
    open my $l, "<", $lib or die; my %by;
    while (<$l>) { my (undef, $k, $n) = split / /; my $e = $v{"$k $n"} or next; push @{$by{$k}}, [$n, @$e]; }
    print "package $pkg;\n\npublic final class R {\n";
    for my $k (sort keys %by) {
      print "  public static final class $k {\n";
      print "    public static final $_->[1] $_->[0] = $_->[2];\n" for @{$by{$k}};
      print "  }\n";
    }
    print "}\n";' "$target/R.txt" "$dir/R.txt" "$pkg" > "$out"
done
