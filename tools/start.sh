#!/usr/bin/env bash
# Starts the app: the stand-in server (stubs/server) on this machine, then the launcher (MainActivity) under
# Robolectric with imgedit.server pointing at it. Writes app/target/launcher.png and prints the texts it shows.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-18765}
java stubs/server/StandInServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=LauncherTest -Dsurefire.failIfNoSpecifiedTests=false -Dimgedit.server=http://127.0.0.1:$PORT
