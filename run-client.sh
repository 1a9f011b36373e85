#!/usr/bin/env bash
# Startet den Stand-in-Client mit der Mod, geladen ueber ihre fabric.mod.json (siehe README).
# Optionen gehen an den Launcher: --gameDir DIR (Standard: run), --width PX, --height PX, --world NAME.
# Baut vorher mit Maven (ohne Tests); SKIP_BUILD=1 startet den vorhandenen Stand.
# Der Modrinth-Stand-in laeuft daneben auf 127.0.0.1:443; der Client erreicht ihn ueber die
# Hosts-Datei und den Truststore in target/modrinth.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${SKIP_BUILD:-0}" != 1 ]; then
    mvn -B -q -DskipTests package
fi
VERSION=1.0.0
CP="target/zillaastyles-$VERSION.jar:$(cat target/classpath.txt)"
MODRINTH=target/modrinth

java -cp "$CP" standin.modrinth.ModrinthServer "$MODRINTH" > target/modrinth-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 100); do
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then break; fi
    if ! kill -0 $SERVER 2>/dev/null; then
        echo "Modrinth-Stand-in nicht gestartet, siehe target/modrinth-server.log" >&2
        break
    fi
    sleep 0.2
done
NET=()
if [ -f "$MODRINTH/truststore.p12" ]; then
    NET=(-Djdk.net.hosts.file="$MODRINTH/hosts" -Djavax.net.ssl.trustStore="$MODRINTH/truststore.p12"
         -Djavax.net.ssl.trustStorePassword=standin)
fi
java -javaagent:stubs/target/zillaastyles-stubs-$VERSION.jar "${NET[@]}" -cp "$CP" standin.launch.Launcher "$@"
