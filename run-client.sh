#!/usr/bin/env bash
# Startet den Stand-in-Client mit der Mod, geladen ueber ihre fabric.mod.json (siehe README).
# Optionen gehen an den Launcher: --gameDir DIR (Standard: run), --width PX, --height PX.
# Baut vorher mit Maven (ohne Tests); SKIP_BUILD=1 startet den vorhandenen Stand.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${SKIP_BUILD:-0}" != 1 ]; then
    mvn -B -q -DskipTests package
fi
VERSION=1.0.0
CP="target/zillaastyles-$VERSION.jar:$(cat target/classpath.txt)"
exec java -javaagent:stubs/target/zillaastyles-stubs-$VERSION.jar -cp "$CP" standin.launch.Launcher "$@"
