#!/usr/bin/env bash
# Starts the app under Robolectric as a phone would and performs the steps given, printing the
# screen after each. Example: ./run.sh "wait 1000" "tap bt_start" back
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/steps.txt
mvn -q -B test-compile
app=$(sed -n 's/.*android:name="\(com\.velvavan[^"]*MyApp\)".*/\1/p' src/main/AndroidManifest.xml)
launcher=$(grep -B3 'android.intent.action.MAIN' src/main/AndroidManifest.xml | sed -n 's/.*android:name="\([^"]*Activity\)".*/\1/p' | head -1)
for c in "$app" "$launcher"; do
  if [ ! -f "target/classes/${c//.//}.class" ]; then
    echo "$c is not in the build yet: the app can't start (no launcher activity to open)."
    exit 1
  fi
done
mvn -q -B surefire:test -Dtest=Device -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsurefire.useFile=false | grep -v '^\[INFO\]\|^\[ERROR\] *$\|^WARNING'
