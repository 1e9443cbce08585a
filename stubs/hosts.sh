#!/usr/bin/env bash
# Test/dev hosts: starts ZooKeeper (2181), a Kafka broker (9092) and the Elasticsearch + Kafka Connect
# stand-in (9200, 8083) from the project's test classpath, runs the given command, then stops them all.
# Usage: stubs/hosts.sh <command> [args...]     e.g. stubs/hosts.sh mvn -B clean verify
# Logs and data live in ${TMPDIR:-/tmp}/chain-main-hosts, wiped at each start and left there after the run.
set -u
[ $# -gt 0 ] || { echo "usage: stubs/hosts.sh <command> [args...]" >&2; exit 2; }
cd "$(dirname "$0")/.." || exit 1

WORK="${TMPDIR:-/tmp}/chain-main-hosts"
TIMEOUT=120
# one run at a time on this machine: the ports and the work dir are shared
exec 9> "$WORK.lock"
flock -n 9 || { echo "hosts: waiting for another stubs/hosts.sh run to finish" >&2; flock 9; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for port in 2181 9092 9200 8083; do
    if port_open "$port"; then echo "hosts: port $port is already in use; stop whatever listens there first" >&2; exit 1; fi
done
rm -rf "$WORK" && mkdir -p "$WORK" || exit 1
# the Kafka Streams state of this service caches the Kafka data wiped above
rm -rf /tmp/kafka-streams/chain-main*

echo "hosts: computing the test classpath"
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$WORK/classpath.txt" \
    > "$WORK/mvn.log" 2>&1 || { cat "$WORK/mvn.log" >&2; echo "hosts: could not compute the test classpath" >&2; exit 1; }
CP=$(cat "$WORK/classpath.txt")
JAVA=(java -Xmx512m -Dlogback.configurationFile="$PWD/stubs/hosts/logback.xml" -cp "$CP")

cat > "$WORK/server.properties" <<EOF
broker.id=0
listeners=PLAINTEXT://localhost:9092
zookeeper.connect=localhost:2181
log.dirs=$WORK/kafka-logs
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
auto.create.topics.enable=true
EOF

NAMES=()
declare -A PID
start() { # start NAME COMMAND... : in its own process group, output to $WORK/NAME.log
    local name=$1; shift
    setsid "$@" > "$WORK/$name.log" 2>&1 < /dev/null 9>&- &
    PID[$name]=$!
    NAMES+=("$name")
}

stop_all() {
    local i name pid n
    for ((i = ${#NAMES[@]} - 1; i >= 0; i--)); do  # reverse order: stand-in, kafka, zookeeper
        name=${NAMES[i]}; pid=${PID[$name]}
        kill -TERM -- "-$pid" 2>/dev/null || continue
        for ((n = 0; n < 300; n++)); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -KILL -- "-$pid" 2>/dev/null
        wait "$pid" 2>/dev/null
    done
    echo "hosts: stopped; logs in $WORK" >&2
}
trap 'trap - EXIT; stop_all' EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

fail() { # fail NAME WHAT
    echo "hosts: $1 $2 (log $WORK/$1.log):" >&2
    tail -n 40 "$WORK/$1.log" >&2
    exit 1
}

wait_for() { # wait_for NAME PORT [LOG-PATTERN]
    until port_open "$2" && { [ -z "${3:-}" ] || grep -q -- "$3" "$WORK/$1.log"; }; do
        kill -0 "${PID[$1]}" 2>/dev/null || fail "$1" "exited"
        ((SECONDS < DEADLINE)) || fail "$1" "did not come up within $TIMEOUT s (port $2)"
        sleep 0.5
    done
}

DEADLINE=$((SECONDS + TIMEOUT))
start zookeeper "${JAVA[@]}" -Dzookeeper.admin.enableServer=false \
    org.apache.zookeeper.server.ZooKeeperServerMain 2181 "$WORK/zookeeper"
start standin "${JAVA[@]}" -Delastic.port=9200 -Dconnect.port=8083 -Dkafka.bootstrap=localhost:9092 \
    stubs/hosts/ElasticConnectStandIn.java
wait_for zookeeper 2181
start kafka "${JAVA[@]}" kafka.Kafka "$WORK/server.properties"
wait_for kafka 9092 "\] started"
wait_for standin 9200 "stand-in ready"
wait_for standin 8083
echo "hosts: zookeeper :2181, kafka :9092, elasticsearch + connect stand-in :9200/:8083 up after ${SECONDS}s; logs in $WORK"

"$@" 9>&-
exit $?
