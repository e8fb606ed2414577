/*
 * Drives the principal window on the Swing event thread. verificar builds the window with a port
 * argument, clicks its first button and reads the messages from its first text area. Each test
 * first damages the banco database through the mariadb command-line client and then checks the
 * message text for the expected lines. restaurar runs after every test, disposing the window and
 * reloading the schema from the SQL script, so each test starts from the same database whatever
 * the order. Every assertion passes the whole message text as its failure message.
 */
package verificar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/*
 * Prueba la ventana de verificar.principal contra el servidor que levanta stubs/servidor-mysql.sh.
 * El puerto se toma de la propiedad "puerto" (3306 si no se indica). Cada prueba que rompe la
 * B.D. la restaura luego con src/main/sql/banco.sql, a traves del cliente mariadb como root.
 */
public class principalTest {

	/**
	 * Read once when the class loads. Tests that expect a working connection use it, while
	 * conexion passes "1" to force a connection failure.
	 */
	private static final String PUERTO = System.getProperty("puerto", "3306");
	/**
	 * Closing line expected whenever any error was reported; baseCorrecta instead checks that no
	 * "ERROR!" appears.
	 */
	private static final String FINAL_ERROR = "Corrija los errores mencionados";

	/**
	 * Set by inicio or verificar and read by texto and restaurar; it stays null if a test fails
	 * before a window is built.
	 */
	private principal ventana;

	// busca en la ventana el primer componente de la clase indicada
	private static Component buscar(Container contenedor, Class<?> clase) {
		// Depth-first in component order: a match nested inside an earlier child is found before a
		// later sibling. Returns null when nothing in the tree matches.
		for (Component c : contenedor.getComponents()) {
			if (clase.isInstance(c))
				return c;
			// Any component that is itself a Container is searched recursively, so components
			// inside nested panels are reached.
			if (c instanceof Container) {
				Component encontrado = buscar((Container) c, clase);
				if (encontrado != null)
					return encontrado;
			}
		}
		return null;
	}

	private String texto() {
		// Called from the test thread after invokeAndWait has returned, when construction and the
		// click have completed.
		return ((JTextArea) buscar(ventana.getContentPane(), JTextArea.class)).getText();
	}

	// crea la ventana con el puerto dado, presiona el boton y devuelve los mensajes
	private String verificar(final String puerto) throws Exception {
		// invokeAndWait blocks until both construction and the click have run on the event thread.
		// The test relies on the text area already holding the messages when this returns.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The port is passed as the only element of the argument array.
				ventana = new principal(new String[] { puerto });
				((AbstractButton) buscar(ventana.getContentPane(), AbstractButton.class)).doClick();
			}
		});
		return texto();
	}

	// corre el cliente mariadb como root sobre el socket local
	private static void mariadb(ProcessBuilder pb) throws Exception {
		// A nonzero exit status from the client fails the test, so a damage or restore step that
		// did not apply is reported directly rather than through a misleading verification result.
		assertEquals(0, pb.start().waitFor());
	}

	private static void romper(String sentencias) throws Exception {
		// -e runs the semicolon-separated statements against banco, and inheritIO sends the
		// client's output to the test log.
		mariadb(new ProcessBuilder("mariadb", "banco", "-e", sentencias).inheritIO());
	}

	@After
	public void restaurar() throws Exception {
		// Null when the test failed before any window was built.
		if (ventana != null)
			ventana.dispose();
		// The script is fed on standard input with no database argument, and it has to recreate
		// banco because conexion drops it.
		mariadb(new ProcessBuilder("mariadb").inheritIO().redirectInput(new File("src/main/sql/banco.sql")));
	}

	@Test
	public void inicio() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// An empty argument array; this test only checks the initial state and never
				// clicks.
				ventana = new principal(new String[0]);
			}
		});
		assertEquals("Verificador de esquemas B.D. Banco", ventana.getTitle());
		assertEquals("iniciar verificación (presione aquí)",
				((AbstractButton) buscar(ventana.getContentPane(), AbstractButton.class)).getText());
		assertTrue(texto().startsWith("presione 'iniciar verificación' (abajo) y aguarde"));
	}

	@Test
	public void baseCorrecta() throws Exception {
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("La base de datos es correcta!!!"));
		assertFalse(t, t.contains("ERROR!"));
	}

	@Test
	public void conexion() throws Exception {
		// Port 1 is not the configured server port, so the connection is expected to fail.
		String t = verificar("1");
		assertTrue(t, t.contains("No se puede conectar con el servidor MySQL. Verifique que el servidor se encuentra corriendo en el puerto 1 y vuelva a intentar."));
		assertTrue(t, t.contains(FINAL_ERROR));

		// The server stays reachable but the admin login fails; verification must stop before any
		// table check.
		romper("ALTER USER 'admin'@'localhost' IDENTIFIED BY 'otra'");
		t = verificar(PUERTO);
		assertTrue(t, t.contains("No se puede acceder a la base de datos 'banco' a traves del usuario 'admin'."));
		assertFalse(t, t.contains("Verificando la tabla"));
		assertTrue(t, t.contains(FINAL_ERROR));

		// The admin password is restored in the same call, so the next failure is the missing
		// database rather than the login.
		romper("ALTER USER 'admin'@'localhost' IDENTIFIED BY 'admin'; DROP DATABASE banco");
		t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Error al conectar al servidor de MySQL Unknown database 'banco'"));
		assertFalse(t, t.contains("Verificando la tabla"));
		assertTrue(t, t.contains(FINAL_ERROR));
	}

	@Test
	public void usuarios() throws Exception {
		// Both users are dropped, and the view check must still appear, which shows verification
		// continues after user errors.
		romper("DROP USER 'empleado'@'localhost', 'atm'@'localhost'");
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Debe existir un usuario 'empleado' con clave= 'empleado'"));
		assertTrue(t, t.contains("ERROR! Debe existir un usuario 'atm' con clave= 'atm'"));
		assertTrue(t, t.contains("Verificando la vista: 'trans_cajas_ahorro'"));
		assertTrue(t, t.contains(FINAL_ERROR));
	}

	@Test
	public void tablas() throws Exception {
		// Three table-level faults at once, and each must get its own message.
		romper("DROP TABLE pago; ALTER TABLE ciudad ADD provincia INT; ALTER TABLE tasa_prestamo ENGINE=MyISAM");
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Debe existir una tabla llamada 'pago'"));
		assertTrue(t, t.contains("ERROR! El campo 'provincia' no es requerido o tiene un nombre incorrecto en la tabla 'ciudad'"));
		assertTrue(t, t.contains("ERROR! La tabla: 'tasa_prestamo' debe ser de tipo: 'innodb'."));
		assertTrue(t, t.contains(FINAL_ERROR));
	}

	@Test
	public void campos() throws Exception {
		// Each change targets one field check: a missing column, type length, signedness,
		// AUTO_INCREMENT, primary-key membership, and nullability in both directions.
		romper("ALTER TABLE cliente DROP telefono, MODIFY fecha_nac DATE NULL;"
				+ " ALTER TABLE empleado MODIFY tipo_doc VARCHAR(30) NOT NULL;"
				+ " ALTER TABLE caja_ahorro MODIFY saldo DECIMAL(16,2) NOT NULL;"
				+ " ALTER TABLE tarjeta MODIFY nro_tarjeta BIGINT UNSIGNED NOT NULL;"
				+ " ALTER TABLE tasa_prestamo DROP PRIMARY KEY, ADD PRIMARY KEY (periodo, monto_inf, tasa);"
				+ " ALTER TABLE pago MODIFY fecha_pago DATE NOT NULL");
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Debe existir un campo 'telefono' dentro de la tabla 'cliente' .(puede ser que el campo ya exista pero tenga otro nombre)"));
		// The missing column must be reported as a plain error, not through an exception message.
		assertFalse(t, t.contains("Excepcion al validar campo"));
		// The trailing newline pins the exact type text, so a longer type string would not match.
		assertTrue(t, t.contains("ERROR! El campo: 'tipo_doc' de la tabla 'empleado' debe ser de tipo VARCHAR(20)\n"));
		assertTrue(t, t.contains("ERROR! El campo: 'saldo' de la tabla 'caja_ahorro' debe ser No signado (UNSIGNED)"));
		assertTrue(t, t.contains("ERROR! El campo: 'nro_tarjeta' de la tabla 'tarjeta' debe ser AUTO_INCREMENT"));
		assertTrue(t, t.contains("ERROR! El campo: 'monto_sup' de la tabla 'tasa_prestamo' debe formar parte de la llave"));
		assertTrue(t, t.contains("ERROR! El campo: 'tasa' de la tabla 'tasa_prestamo' NO debe formar parte de la llave"));
		assertTrue(t, t.contains("ERROR! El campo: 'fecha_pago' de la tabla 'pago' debe permitir valores nulos (NULL)"));
		assertTrue(t, t.contains("ERROR! El campo: 'fecha_nac' de la tabla 'cliente' NO debe permitir valores nulos (NOT NULL)"));
		assertTrue(t, t.contains(FINAL_ERROR));
	}

	@Test
	public void llavesForaneas() throws Exception {
		// Four foreign keys are dropped or redirected to other tables or columns, and each must be
		// reported with the expected target.
		romper("ALTER TABLE plazo_fijo DROP FOREIGN KEY plazo_fijo_ibfk_1;"
				+ " ALTER TABLE tarjeta DROP FOREIGN KEY tarjeta_ibfk_1,"
				+ " ADD FOREIGN KEY (nro_cliente) REFERENCES cliente_ca (nro_cliente);"
				+ " ALTER TABLE plazo_cliente DROP FOREIGN KEY plazo_cliente_ibfk_2,"
				+ " ADD FOREIGN KEY (nro_cliente, nro_plazo) REFERENCES cliente_ca (nro_cliente, nro_ca);"
				+ " ALTER TABLE deposito DROP FOREIGN KEY deposito_ibfk_1,"
				+ " ADD FOREIGN KEY (nro_trans) REFERENCES transaccion (nro_trans)");
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Llave Foranea mal definida: El/los campos: nro_suc, de la tabla: 'plazo_fijo' deben referenciar El/los campos: nro_suc, de la tabla: 'sucursal'."));
		assertTrue(t, t.contains("ERROR! Llave Foranea mal definida: El/los campos: nro_cliente,nro_ca, de la tabla: 'tarjeta' deben referenciar El/los campos: nro_cliente,nro_ca, de la tabla: 'cliente_ca'."));
		assertTrue(t, t.contains("ERROR! Llave Foranea mal definida: El/los campos: nro_cliente, de la tabla: 'plazo_cliente' deben referenciar El/los campos: nro_cliente, de la tabla: 'cliente'."));
		assertTrue(t, t.contains("ERROR! Llave Foranea mal definida: El/los campos: nro_trans, de la tabla: 'deposito' deben referenciar El/los campos: nro_trans, de la tabla: 'transaccion_por_caja'."));
		assertTrue(t, t.contains(FINAL_ERROR));
	}

	@Test
	public void vista() throws Exception {
		// The replaced view has one extra column and lacks a required one, giving two separate
		// messages.
		romper("CREATE OR REPLACE VIEW trans_cajas_ahorro AS SELECT nro_ca, saldo, cbu FROM caja_ahorro");
		String t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! El campo 'cbu' no es requerido o tiene un nombre incorrecto en la vista 'trans_cajas_ahorro'"));
		assertTrue(t, t.contains("ERROR! Debe existir un campo 'destino' dentro de la vista 'trans_cajas_ahorro' .(puede ser que el campo ya exista pero tenga otro nombre)"));
		assertTrue(t, t.contains(FINAL_ERROR));

		// Dropping the view entirely must give the missing-view message.
		romper("DROP VIEW trans_cajas_ahorro");
		t = verificar(PUERTO);
		assertTrue(t, t.contains("ERROR! Debe existir una vista llamada 'trans_cajas_ahorro'"));
		assertTrue(t, t.contains(FINAL_ERROR));
	}
}
