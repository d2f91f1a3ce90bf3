#!/bin/sh
# Installs and starts MariaDB where needed, loads schema.sql, lets root log in from
# 127.0.0.1 with the password that containers.Dao uses, and installs the stand-in
# cluster client at /etc/tomcat/Client/Client. Run as root; running it twice is harmless.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot < schema.sql
mariadb -uroot -e "CREATE USER IF NOT EXISTS 'root'@'127.0.0.1';
    ALTER USER 'root'@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD';
    GRANT ALL ON *.* TO 'root'@'127.0.0.1' WITH GRANT OPTION;"
install -D -m 755 stubs/Client /etc/tomcat/Client/Client
