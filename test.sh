#!/usr/bin/env bash
# Builds the project and runs its tests, as root, inside the test network of stubs/netns.sh (so
# that no discovery broadcast reaches a real network), with the stand-in module in its namespace
# and, when there is no display, under Xvfb.
set -e
cd "$(dirname "$0")"
# Maven reaches its registry only from here, outside the namespaces: fetch all the test run needs.
mvn -B -q test-compile surefire:test -Dtest=none -Dsurefire.failIfNoSpecifiedTests=false
stubs/netns.sh up
trap 'stubs/netns.sh down' EXIT
mkdir -p target/stub
ip netns exec kira-mod java stubs/module/StandInModule.java -dir target/stub > target/stub/module.log 2>&1 &
sleep 3
x=""
[ -n "$DISPLAY" ] || x="xvfb-run -a"
ip netns exec kira-app $x mvn -B -o test
