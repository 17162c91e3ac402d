#!/usr/bin/env bash
# Starts FindKira or KIRA_2 against the stand-in module. Run as root from anywhere:
#   stubs/start.sh findkira|kira [two]
# It builds target/kira-1.0.jar if missing, makes the test network (stubs/netns.sh up [two];
# "two" gives the app side eth0 and eth1, so KIRA_2 shows its network chooser), links the app end
# of a socat pty pair as /dev/ttyUSB0, starts the stand-in module (stubs/module/StandInModule.java)
# on the other end in the module namespace, and runs the program in the app namespace from views/
# with the stand-in browser (stubs/browser) first on PATH, under Xvfb (and twm, if installed) when
# there is no $DISPLAY.
# Everything it started is stopped when the program exits.
# Environment: MODULE_OPTS  more stand-in module options, e.g. "-ip 10.231.5.2"
#              KIRA_RUN     work folder for logs, uploads and the classpath (default /tmp/kira-run)
#              KIRA_TTY     app end of the pty pair (default /dev/ttyUSB0)
#              KIRA_NS_APP, KIRA_NS_MOD  namespace names (default kira-app, kira-mod)
set -e
case "$1" in
findkira) MAIN=FIND.FindKira ;;
kira) MAIN=KIRA.KIRA_2 ;;
*) echo "usage: $0 findkira|kira [two]" >&2; exit 2 ;;
esac
ROOT=$(cd "$(dirname "$0")/.." && pwd)
RUN=${KIRA_RUN:-/tmp/kira-run}
TTY=${KIRA_TTY:-/dev/ttyUSB0}
mkdir -p "$RUN"
cd "$ROOT"

# Maven needs the real network, so this runs before anything enters the namespaces.
[ -f target/kira-1.0.jar ] || mvn -q -DskipTests package
[ "$RUN/cp.txt" -nt pom.xml ] ||
    mvn -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile="$RUN/cp.txt"

stubs/netns.sh up $2
pids=()
cleanup() {
    kill "${pids[@]}" 2>/dev/null || true
    "$ROOT/stubs/netns.sh" down
    [ -L "$TTY" ] && rm -f "$TTY"
    [ -L "$RUN/module-tty" ] && rm -f "$RUN/module-tty"
    true
}
trap cleanup EXIT

[ -L "$TTY" ] && rm -f "$TTY"
rm -f "$RUN/module-tty" "$RUN/module.log"
socat pty,raw,echo=0,link="$TTY" pty,raw,echo=0,link="$RUN/module-tty" 2>"$RUN/socat.log" &
pids+=($!)
for i in $(seq 50); do [ -e "$RUN/module-tty" ] && break; sleep 0.1; done

ip netns exec "${KIRA_NS_MOD:-kira-mod}" java stubs/module/StandInModule.java \
    -codes stubs/module/codes.txt -serial "$RUN/module-tty" -dir "$RUN" $MODULE_OPTS \
    >"$RUN/module.log" 2>&1 &
pids+=($!)
for i in $(seq 150); do grep -q '^module: ready' "$RUN/module.log" 2>/dev/null && break; sleep 0.2; done

if [ -z "$DISPLAY" ]; then
    n=90
    while [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
    Xvfb :$n -screen 0 1280x1024x24 -nolisten tcp 2>"$RUN/xvfb.log" &
    pids+=($!)
    export DISPLAY=:$n
    for i in $(seq 50); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
    # A window manager, when installed, iconifies and restores the main window around KIRA_2's
    # network chooser; without one the restored window stays blank.
    if command -v twm >/dev/null; then
        # twm's default fonts are not on a bare Xvfb; the core font "fixed" always is.
        printf 'UsePPosition "on"\nRandomPlacement\n' >"$RUN/twmrc"
        for f in Title Menu Icon Resize IconManager; do echo "${f}Font \"fixed\"" >>"$RUN/twmrc"; done
        twm -f "$RUN/twmrc" >/dev/null 2>&1 &
        pids+=($!)
    fi
fi
export PATH="$ROOT/stubs/browser:$PATH"
export KIRA_BROWSER_LOG=${KIRA_BROWSER_LOG:-$RUN/browser.log}
echo "display $DISPLAY; module log $RUN/module.log; browser log $KIRA_BROWSER_LOG"

cd views
ip netns exec "${KIRA_NS_APP:-kira-app}" java -cp "$ROOT/target/kira-1.0.jar:$(cat "$RUN/cp.txt")" $MAIN
