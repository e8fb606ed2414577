#!/bin/bash
# Suplente del servidor MySQL: el MariaDB de Debian (paquete mariadb-server), en loopback
# en el puerto ${1:-3306}, con la base de datos banco de src/main/sql/banco.sql.
# Se corre como root; se puede correr de nuevo, y entonces reinicia el servidor en ese puerto.
set -e
puerto=${1:-3306}
cd "$(dirname "$0")/.."
if ! command -v mariadbd-safe > /dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -yq mariadb-server
fi
mariadb-admin shutdown 2> /dev/null || true
mkdir -p /run/mysqld
chown mysql:mysql /run/mysqld
nohup mariadbd-safe --user=mysql --bind-address=127.0.0.1 --port="$puerto" > /dev/null 2>&1 &
for i in $(seq 60); do
	mariadb-admin ping > /dev/null 2>&1 && break
	sleep 1
done
mariadb < src/main/sql/banco.sql
echo "servidor MariaDB escuchando en 127.0.0.1:$puerto con la base de datos banco"
