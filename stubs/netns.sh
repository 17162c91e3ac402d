#!/usr/bin/env bash
# Test network for running the programs here: two network namespaces joined by a veth pair, so
# that discovery broadcasts (255.255.255.255) never reach this machine's real network.
#   kira-app  eth0 10.231.0.1/24  (the programs)      [eth1 10.231.1.1/24 with "two"]
#   kira-mod  eth0 10.231.0.2/24 and 10.231.5.2/24    (the stand-in module)
#             eth1 10.231.1.2/24 with "two"
# Usage: stubs/netns.sh up [two] | down
# KIRA_NS_APP and KIRA_NS_MOD give other namespace names (default kira-app and kira-mod).
set -e
APP=${KIRA_NS_APP:-kira-app}
MOD=${KIRA_NS_MOD:-kira-mod}
down() {
    ip netns pids $APP 2>/dev/null | xargs -r kill 2>/dev/null || true
    ip netns pids $MOD 2>/dev/null | xargs -r kill 2>/dev/null || true
    ip netns del $APP 2>/dev/null || true
    ip netns del $MOD 2>/dev/null || true
}
pair() { # pair IFNAME APP_ADDR MOD_ADDR
    ip link add "k$$-$1a" type veth peer name "k$$-$1m"
    ip link set "k$$-$1a" netns $APP
    ip link set "k$$-$1m" netns $MOD
    ip -n $APP link set "k$$-$1a" name "$1"
    ip -n $MOD link set "k$$-$1m" name "$1"
    ip -n $APP addr add "$2" dev "$1"
    ip -n $MOD addr add "$3" dev "$1"
    ip -n $APP link set "$1" up
    ip -n $MOD link set "$1" up
}
case "$1" in
up)
    down
    ip netns add $APP
    ip netns add $MOD
    ip -n $APP link set lo up
    ip -n $MOD link set lo up
    pair eth0 10.231.0.1/24 10.231.0.2/24
    ip -n $MOD addr add 10.231.5.2/24 dev eth0
    # limited broadcast and other subnets leave through eth0
    ip -n $APP route add default dev eth0
    ip -n $MOD route add default dev eth0
    if [ "$2" = two ]; then
        pair eth1 10.231.1.1/24 10.231.1.2/24
    fi
    ;;
down)
    down
    ;;
*)
    echo "usage: $0 up [two] | down" >&2; exit 2
    ;;
esac
