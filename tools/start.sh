#!/usr/bin/env bash
# Starts the backend replacement on this machine (HTTP 18080, XMPP 15222), then the app in Robolectric, its
# Android host, from the manifest's launcher (tools/host/java/host/AppHost.java). Type "click <id or text>",
# "type <id> <text>", "back" or "quit"; SMS codes appear in the backend's log lines.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/install-aapt.sh
mvn -B -q test-compile
mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; do sleep 1; done
mvn -B -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
