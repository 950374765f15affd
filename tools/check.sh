#!/usr/bin/env bash
# Compile check while the classes are being written: makes R and compiles the whole tree with
# javac into a private folder, printing the errors. Needs one `mvn compile` run before it.
cd "$(dirname "$0")/.."
out=$(mktemp -d)
bash tools/prepare.sh "$out/r" 2>&1 | grep -v '^$' | head -50
cp=$(cat target/cp.txt):$(ls target/aar/*/classes.jar | tr '\n' ':')
javac -nowarn -Xmaxerrs 2000 -encoding UTF-8 -proc:none -d "$out/classes" -cp "$cp" \
    $(find src/main/java stubs/java "$out/r" -name '*.java') 2>&1 | grep -v '^Note:'
rm -rf "$out"
