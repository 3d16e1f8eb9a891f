#!/usr/bin/env bash
# Starts the backend replacement on this machine (HTTP 18080, XMPP 15222), then the app in Robolectric, its
# Android host, from the manifest's launcher (tools/host/java/host/AppHost.java). The commands and settings are in
# the README's "Start" section; SMS codes appear in the backend's log lines.
#   bash tools/start.sh [-Dsetting=value ...]        the backend replacement and the host
#   bash tools/start.sh host [-Dsetting=value ...]   only the host (a second phone), against a running backend
set -euo pipefail
cd "$(dirname "$0")/.."
only_host=false
reports=true
if [ "${1:-}" = host ]; then
    only_host=true
    reports=false
    shift
fi
settings=("$@")
port=18080
for s in "$@"; do
    case $s in -Devvario.server.port=*) port=${s#*=} ;; esac
done
case " $* " in
    *" -Devvario.api.url="*) ;;
    *) settings+=("-Devvario.api.url=http://127.0.0.1:$port/") ;;
esac
if ! $only_host; then
    bash tools/install-aapt.sh
    mvn -B -q test-compile "${settings[@]}"
    mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer "${settings[@]}" &
    backend=$!
    trap 'kill $backend 2>/dev/null' EXIT
fi
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 1; done
# a second host only reads the build folder: no report files
mvn -B -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -DdisableXmlReport=$only_host \
    -Dsurefire.useFile=$reports "${settings[@]}"
