#!/usr/bin/env bash
# Builds the project and runs its tests, as root, inside the test network of stubs/netns.sh (two
# interfaces on the app side, so that KIRA_2 shows its network chooser; no discovery broadcast
# reaches a real network), with the stand-in module started on another subnet (10.231.5.2) in its
# namespace, under Xvfb when there is no display.
set -e
cd "$(dirname "$0")"
APP=${KIRA_NS_APP:-kira-app}
MOD=${KIRA_NS_MOD:-kira-mod}
# Maven reaches its registry only from here, outside the namespaces: fetch all the test run needs
# (the plugins of every phase up to test, and surefire's JUnit 4 provider).
mvn -B -q test -DskipTests dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
stubs/netns.sh up two
trap 'stubs/netns.sh down' EXIT
mkdir -p target/stub target/test-run
# The tests run KIRA_2 where its guide pages lie, as stubs/start.sh does.
cp -a views/. target/test-run/
ip netns exec $MOD java stubs/module/StandInModule.java -ip 10.231.5.2 -codes src/test/resources/learn-codes.txt -dir target/stub > target/stub/module.log 2>&1 &
for i in $(seq 150); do grep -q '^module: ready' target/stub/module.log && break; sleep 0.2; done
x=""
[ -n "$DISPLAY" ] || x="xvfb-run -a"
ip netns exec $APP $x mvn -B -o test
