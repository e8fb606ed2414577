# Base de datos banco, tal como la verifica verificar.principal.
# Se puede volver a cargar sobre una existente: la borra y la crea de nuevo.

DROP DATABASE IF EXISTS banco;
CREATE DATABASE banco;
USE banco;

CREATE TABLE ciudad (
	cod_postal INT UNSIGNED NOT NULL,
	nombre VARCHAR(45) NOT NULL,
	PRIMARY KEY (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE sucursal (
	nro_suc INT UNSIGNED NOT NULL AUTO_INCREMENT,
	nombre VARCHAR(45) NOT NULL,
	direccion VARCHAR(45) NOT NULL,
	telefono VARCHAR(45) NOT NULL,
	horario VARCHAR(45) NOT NULL,
	cod_postal INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_suc),
	FOREIGN KEY (cod_postal) REFERENCES ciudad (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE empleado (
	legajo INT UNSIGNED NOT NULL AUTO_INCREMENT,
	tipo_doc VARCHAR(20) NOT NULL,
	nro_doc INT UNSIGNED NOT NULL,
	nombre VARCHAR(45) NOT NULL,
	apellido VARCHAR(45) NOT NULL,
	direccion VARCHAR(45) NOT NULL,
	telefono VARCHAR(45) NOT NULL,
	cargo VARCHAR(45) NOT NULL,
	password CHAR(32) NOT NULL,
	nro_suc INT UNSIGNED NOT NULL,
	PRIMARY KEY (legajo),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE cliente (
	nro_cliente INT UNSIGNED NOT NULL AUTO_INCREMENT,
	tipo_doc VARCHAR(20) NOT NULL,
	nro_doc INT UNSIGNED NOT NULL,
	nombre VARCHAR(45) NOT NULL,
	apellido VARCHAR(45) NOT NULL,
	direccion VARCHAR(45) NOT NULL,
	telefono VARCHAR(45) NOT NULL,
	fecha_nac DATE NOT NULL,
	PRIMARY KEY (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE plazo_fijo (
	nro_plazo INT UNSIGNED NOT NULL AUTO_INCREMENT,
	capital DECIMAL(16,2) UNSIGNED NOT NULL,
	fecha_inicio DATE NOT NULL,
	fecha_fin DATE NOT NULL,
	tasa_interes DECIMAL(4,2) UNSIGNED NOT NULL,
	interes DECIMAL(16,2) UNSIGNED NOT NULL,
	nro_suc INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_plazo),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE tasa_plazo_fijo (
	periodo INT UNSIGNED NOT NULL,
	monto_inf DECIMAL(16,2) UNSIGNED NOT NULL,
	monto_sup DECIMAL(16,2) UNSIGNED NOT NULL,
	tasa DECIMAL(4,2) UNSIGNED NOT NULL,
	PRIMARY KEY (periodo, monto_inf, monto_sup)
) ENGINE=InnoDB;

CREATE TABLE plazo_cliente (
	nro_plazo INT UNSIGNED NOT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_plazo, nro_cliente),
	FOREIGN KEY (nro_plazo) REFERENCES plazo_fijo (nro_plazo),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE prestamo (
	nro_prestamo INT UNSIGNED NOT NULL AUTO_INCREMENT,
	fecha DATE NOT NULL,
	cant_meses INT UNSIGNED NOT NULL,
	monto DECIMAL(10,2) UNSIGNED NOT NULL,
	tasa_interes DECIMAL(4,2) UNSIGNED NOT NULL,
	interes DECIMAL(9,2) UNSIGNED NOT NULL,
	valor_cuota DECIMAL(9,2) UNSIGNED NOT NULL,
	legajo INT UNSIGNED NOT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_prestamo),
	FOREIGN KEY (legajo) REFERENCES empleado (legajo),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente)
) ENGINE=InnoDB;

CREATE TABLE pago (
	nro_prestamo INT UNSIGNED NOT NULL,
	nro_pago INT UNSIGNED NOT NULL,
	fecha_venc DATE NOT NULL,
	fecha_pago DATE NULL,
	PRIMARY KEY (nro_prestamo, nro_pago),
	FOREIGN KEY (nro_prestamo) REFERENCES prestamo (nro_prestamo)
) ENGINE=InnoDB;

CREATE TABLE tasa_prestamo (
	periodo INT UNSIGNED NOT NULL,
	monto_inf DECIMAL(10,2) UNSIGNED NOT NULL,
	monto_sup DECIMAL(10,2) UNSIGNED NOT NULL,
	tasa DECIMAL(4,2) UNSIGNED NOT NULL,
	PRIMARY KEY (periodo, monto_inf, monto_sup)
) ENGINE=InnoDB;

CREATE TABLE caja_ahorro (
	nro_ca INT UNSIGNED NOT NULL AUTO_INCREMENT,
	cbu BIGINT UNSIGNED NOT NULL,
	saldo DECIMAL(16,2) UNSIGNED NOT NULL,
	PRIMARY KEY (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE cliente_ca (
	nro_cliente INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_cliente, nro_ca),
	FOREIGN KEY (nro_cliente) REFERENCES cliente (nro_cliente),
	FOREIGN KEY (nro_ca) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE tarjeta (
	nro_tarjeta BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
	pin CHAR(32) NOT NULL,
	cvt CHAR(32) NOT NULL,
	fecha_venc DATE NOT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_tarjeta),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE caja (
	cod_caja INT UNSIGNED NOT NULL AUTO_INCREMENT,
	PRIMARY KEY (cod_caja)
) ENGINE=InnoDB;

CREATE TABLE ventanilla (
	cod_caja INT UNSIGNED NOT NULL,
	nro_suc INT UNSIGNED NOT NULL,
	PRIMARY KEY (cod_caja),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja),
	FOREIGN KEY (nro_suc) REFERENCES sucursal (nro_suc)
) ENGINE=InnoDB;

CREATE TABLE atm (
	cod_caja INT UNSIGNED NOT NULL,
	cod_postal INT UNSIGNED NOT NULL,
	direccion VARCHAR(45) NOT NULL,
	PRIMARY KEY (cod_caja),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja),
	FOREIGN KEY (cod_postal) REFERENCES ciudad (cod_postal)
) ENGINE=InnoDB;

CREATE TABLE transaccion (
	nro_trans INT UNSIGNED NOT NULL AUTO_INCREMENT,
	fecha DATE NOT NULL,
	hora TIME NOT NULL,
	monto DECIMAL(16,2) UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans)
) ENGINE=InnoDB;

CREATE TABLE transaccion_por_caja (
	nro_trans INT UNSIGNED NOT NULL,
	cod_caja INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion (nro_trans),
	FOREIGN KEY (cod_caja) REFERENCES caja (cod_caja)
) ENGINE=InnoDB;

CREATE TABLE debito (
	nro_trans INT UNSIGNED NOT NULL,
	descripcion TEXT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion (nro_trans),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE deposito (
	nro_trans INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_ca) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

CREATE TABLE extraccion (
	nro_trans INT UNSIGNED NOT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	nro_ca INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_cliente, nro_ca) REFERENCES cliente_ca (nro_cliente, nro_ca)
) ENGINE=InnoDB;

CREATE TABLE transferencia (
	nro_trans INT UNSIGNED NOT NULL,
	nro_cliente INT UNSIGNED NOT NULL,
	origen INT UNSIGNED NOT NULL,
	destino INT UNSIGNED NOT NULL,
	PRIMARY KEY (nro_trans),
	FOREIGN KEY (nro_trans) REFERENCES transaccion_por_caja (nro_trans),
	FOREIGN KEY (nro_cliente, origen) REFERENCES cliente_ca (nro_cliente, nro_ca),
	FOREIGN KEY (destino) REFERENCES caja_ahorro (nro_ca)
) ENGINE=InnoDB;

# Movimientos de cada caja de ahorro: depositos, extracciones, transferencias y debitos.
CREATE VIEW trans_cajas_ahorro AS
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'deposito' AS tipo, t.monto, tc.cod_caja,
		NULL AS nro_cliente, NULL AS tipo_doc, NULL AS nro_doc, NULL AS nombre, NULL AS apellido, NULL AS destino
	FROM deposito d JOIN caja_ahorro ca ON ca.nro_ca = d.nro_ca JOIN transaccion_por_caja tc ON tc.nro_trans = d.nro_trans
		JOIN transaccion t ON t.nro_trans = d.nro_trans
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'extraccion', t.monto, tc.cod_caja,
		c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, NULL
	FROM extraccion e JOIN caja_ahorro ca ON ca.nro_ca = e.nro_ca JOIN transaccion_por_caja tc ON tc.nro_trans = e.nro_trans
		JOIN transaccion t ON t.nro_trans = e.nro_trans JOIN cliente c ON c.nro_cliente = e.nro_cliente
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'transferencia', t.monto, tc.cod_caja,
		c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, tr.destino
	FROM transferencia tr JOIN caja_ahorro ca ON ca.nro_ca = tr.origen JOIN transaccion_por_caja tc ON tc.nro_trans = tr.nro_trans
		JOIN transaccion t ON t.nro_trans = tr.nro_trans JOIN cliente c ON c.nro_cliente = tr.nro_cliente
	UNION ALL
	SELECT ca.nro_ca, ca.saldo, t.nro_trans, t.fecha, t.hora, 'debito', t.monto, NULL,
		c.nro_cliente, c.tipo_doc, c.nro_doc, c.nombre, c.apellido, NULL
	FROM debito db JOIN caja_ahorro ca ON ca.nro_ca = db.nro_ca
		JOIN transaccion t ON t.nro_trans = db.nro_trans JOIN cliente c ON c.nro_cliente = db.nro_cliente;

# Usuarios con los que se conecta verificar.principal.
DROP USER IF EXISTS 'admin'@'localhost', 'empleado'@'localhost', 'atm'@'localhost';
CREATE USER 'admin'@'localhost' IDENTIFIED BY 'admin';
GRANT ALL PRIVILEGES ON banco.* TO 'admin'@'localhost' WITH GRANT OPTION;
CREATE USER 'empleado'@'localhost' IDENTIFIED BY 'empleado';
GRANT SELECT ON banco.* TO 'empleado'@'localhost';
CREATE USER 'atm'@'localhost' IDENTIFIED BY 'atm';
GRANT SELECT ON banco.trans_cajas_ahorro TO 'atm'@'localhost';
