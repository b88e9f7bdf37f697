#!/bin/bash
# Starts a PostgreSQL server on this machine for the game database and the public-data database,
# creates user and database and loads src/main/resources/sql/schema.sql. Safe to run twice.
# Settings (environment): PGPORT (5432), D2_PGDATA (/tmp/d2-pg/data), D2_DB (gamedb),
# D2_DB_USER (gamedb), D2_DB_PASSWORD (gamedb), D2_DB_FRESH (1: drop the database first) - the same values as conf/gamedb.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PGPORT:-5432}
DATA=${D2_PGDATA:-/tmp/d2-pg/data}
DB=${D2_DB:-gamedb}
DBUSER=${D2_DB_USER:-gamedb}
DBPW=${D2_DB_PASSWORD:-gamedb}
SOCK=$(dirname "$DATA")

bindir() {
	for d in "$(dirname "$(readlink -f "$(command -v initdb || echo /x/x)")")" /usr/lib/postgresql/*/bin; do
		if [ -x "$d/initdb" ] && [ -x "$d/pg_ctl" ] && "$d/initdb" --version >/dev/null 2>&1; then
			echo "$d"; return 0
		fi
	done
	return 1
}
BIN=$(bindir || true)
if [ -z "$BIN" ] || ! command -v psql >/dev/null; then
	echo "postgres.sh: installing PostgreSQL from Debian's packages"
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q
	apt-get install -y -q postgresql postgresql-client
	BIN=$(bindir)
fi

# postgres refuses to run as root: as root, run the server tools as the OS user postgres
if [ "$(id -u)" = 0 ]; then
	id postgres >/dev/null 2>&1 || useradd -r -m -d /var/lib/postgresql postgres
	AS() { runuser -u postgres -- "$@"; }
else
	AS() { "$@"; }
fi

mkdir -p "$SOCK"
[ "$(id -u)" = 0 ] && chown postgres "$SOCK"
if "$BIN/pg_isready" -q -h 127.0.0.1 -p "$PORT"; then
	echo "postgres.sh: a server already answers on 127.0.0.1:$PORT"
else
	if [ ! -f "$DATA/PG_VERSION" ]; then
		AS "$BIN/initdb" --no-instructions -D "$DATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >"$SOCK/initdb.log"
	fi
	AS "$BIN/pg_ctl" -D "$DATA" -l "$SOCK/postgres.log" -w -t 60 \
		-o "-c listen_addresses=127.0.0.1 -p $PORT -k $SOCK" start
fi

# administration over the local socket as the database superuser (ours: trust; Debian's: peer)
for s in "$SOCK" /var/run/postgresql; do
	if AS psql -h "$s" -p "$PORT" -U postgres -d postgres -Atqc 'SELECT 1' >/dev/null 2>&1; then ADMSOCK=$s; break; fi
done
[ -n "${ADMSOCK:-}" ] || { echo "postgres.sh: cannot reach the server on port $PORT as user postgres" >&2; exit 1; }
ADM() { AS psql -h "$ADMSOCK" -p "$PORT" -U postgres -d postgres -v ON_ERROR_STOP=1 -Atq "$@"; }
if [ "$(ADM -c "SELECT 1 FROM pg_roles WHERE rolname='$DBUSER'")" != 1 ]; then
	ADM -c "CREATE ROLE $DBUSER LOGIN PASSWORD '$DBPW'"
fi
# D2_DB_FRESH=1 (CI): start from an empty database, so that no earlier run's roles change the tests' world
if [ "${D2_DB_FRESH:-0}" = 1 ]; then
	ADM -c "DROP DATABASE IF EXISTS $DB WITH (FORCE)"
fi
if [ "$(ADM -c "SELECT 1 FROM pg_database WHERE datname='$DB'")" != 1 ]; then
	ADM -c "CREATE DATABASE $DB OWNER $DBUSER ENCODING 'UTF8' TEMPLATE template0"
fi
PGPASSWORD="$DBPW" psql -h 127.0.0.1 -p "$PORT" -U "$DBUSER" -d "$DB" -v ON_ERROR_STOP=1 -q \
	-c 'SET client_min_messages=warning' -f src/main/resources/sql/schema.sql
echo "postgres.sh: PostgreSQL on 127.0.0.1:$PORT, database $DB (user $DBUSER) has the schema"
