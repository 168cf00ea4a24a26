#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it, and makes the service database (acs) and the
# test database (acs_test) with their user, as scripts/application.properties and
# scripts/unitTest.properties name them. The test database is made afresh on every call; the
# service database keeps its data once made.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadb >/dev/null || ! [ -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "CREATE USER IF NOT EXISTS 'acs'@'localhost' IDENTIFIED BY 'acs';
    GRANT ALL ON acs.* TO 'acs'@'localhost';
    GRANT ALL ON acs_test.* TO 'acs'@'localhost';
    DROP DATABASE IF EXISTS acs_test;
    CREATE DATABASE acs_test;"
mariadb acs_test < scripts/schema.sql
if ! mariadb -e "USE acs" 2>/dev/null; then
    mariadb -e "CREATE DATABASE acs"
    mariadb acs < scripts/schema.sql
fi
