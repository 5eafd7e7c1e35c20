# Runs a command while the stand-in for the app's backend server (stubs/server, which replaces the
# real server that cannot be had here) is up on 127.0.0.1:8502.
# Usage (from anywhere): bash stubs/with-server.sh CMD ARGS...
# Compiles stubs/server/*.java into target/stub-server, makes the server's self-signed TLS key and
# certificate for the app's host names once (target/stub-server/stub.p12, which the tests also trust,
# see pom.xml), starts the server in the background (log: target/stub-server.log), waits until the
# port answers (20 s at most), runs CMD, stops the server and exits with CMD's exit code.
set -u
cd "$(dirname "$0")/.." || exit 1
PORT=8502
if [ $# -eq 0 ]; then echo "usage: bash stubs/with-server.sh CMD ARGS..." >&2; exit 2; fi
if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
  echo "with-server: port $PORT is already in use; stop what listens there first" >&2
  exit 1
fi
mkdir -p target/stub-server
javac -encoding UTF-8 -d target/stub-server stubs/server/*.java || { echo "with-server: javac failed" >&2; exit 1; }
KEYSTORE=target/stub-server/stub.p12
if [ ! -f "$KEYSTORE" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=bus-api.example \
    -ext SAN=dns:bc.bus-api.example,dns:dev.bus-api.example,dns:bc.custombus.example,dns:dev.custombus.example \
    -storetype PKCS12 -keystore "$KEYSTORE" -storepass stubpass -keypass stubpass > /dev/null \
    || { echo "with-server: keytool failed" >&2; exit 1; }
fi
java -Dfile.encoding=UTF-8 -cp target/stub-server StubServer "$PORT" stubs/server/data.txt "$KEYSTORE" > target/stub-server.log 2>&1 &
SERVER_PID=$!
stop_server() {
  if kill -0 "$SERVER_PID" 2>/dev/null; then
    kill "$SERVER_PID" 2>/dev/null
    wait "$SERVER_PID" 2>/dev/null
  fi
}
trap stop_server EXIT
trap 'exit 130' INT
trap 'exit 143' TERM
for _ in $(seq 1 100); do
  if ! kill -0 "$SERVER_PID" 2>/dev/null; then
    echo "with-server: the server exited early; see target/stub-server.log" >&2
    cat target/stub-server.log >&2
    exit 1
  fi
  if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then break; fi
  sleep 0.2
done
if ! (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
  echo "with-server: the server did not answer on port $PORT within 20 s" >&2
  exit 1
fi
"$@"
rc=$?
exit $rc
