#!/usr/bin/env bash
# Builds pritatix and runs its tests. On a Debian machine as root it first installs what is
# missing (MariaDB, Xvfb), starts MariaDB and provisions the catalog database iig.
set -euo pipefail
cd "$(dirname "$0")"

if [ ! -x /usr/sbin/mariadbd ] || ! command -v xvfb-run >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server xvfb xauth
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  (mysqld_safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb < agents/pritatix/iig.sql

xvfb-run -a mvn -B verify
