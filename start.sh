#!/bin/sh
# Builds the game and starts it in MicroEmulator's window at 240x320, together with the
# score-server stand-in on 127.0.0.1, which the game reaches as its HTTP proxy. The stand-in
# ends when the emulator does. SCORE_PORT sets its port (default 8765).
set -e
cd "$(dirname "$0")"
PORT=${SCORE_PORT:-8765}
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
java -cp target/classes ScoreServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --resizableDevice 240 320 --appclassloader system Tennis_N240_320
