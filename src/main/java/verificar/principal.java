/*
 * A Swing window that, when its button is pressed, connects to a local MySQL server through JDBC
 * and checks a fixed database against a hard-coded list of expected tables, columns, column types,
 * keys, nullability, foreign keys and one view. Each mismatch is printed to a read-only text area.
 * verificacion drives the run: controlarAcceso opens the shared connection conexionAdmin,
 * controlarUsuario tries the other logins, and then for each table existeTabla decides whether the
 * validar_campo and validar_llave_foranea calls run, all querying through conexionAdmin. Every
 * reported problem goes through error, which sets hubo_error; verificacion resets that flag at the
 * start, checks it after connecting, and reads it at the end to pick the closing message. The
 * whole check runs inside the button listener on the Swing event thread, so the window stays busy
 * until it finishes.
 */
package verificar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/*
 * Verifica si la B.D. de un Grupo se ajusta a lo requerido
 * 
 */
public class principal extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Sole output of the program: mostrar and error both append here, and limpiar empties it at
	 * the start of each run.
	 */
	private JTextArea textArea = new JTextArea();
	/**
	 * Null until the first run sets it to false; only error sets it to true, so text written
	 * through mostrar never marks a run as failed.
	 */
	private Boolean hubo_error;
	/**
	 * Port used in every connection URL; the constructor replaces it with the first command-line
	 * argument when one is given.
	 */
	private String puerto = "3306";
	/**
	 * Set by controlarAcceso and used only to build the permission hints printed by existeTabla
	 * and existeVista.
	 */
	private String baseDatos;
	
	private String usuarioPpal;
	/**
	 * Opened by controlarAcceso and shared by every checking method, then closed by cerrar at the
	 * end of verificacion; each button press opens a new one.
	 */
	private Connection conexionAdmin;

	

	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		// Builds and shows the frame on the Swing event dispatch thread, where Swing components
		// are meant to be created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				principal inst = new principal(args);
				// Passing null centres the window on the screen.
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	/**
	 * Create the frame.
	 */
	public principal(String[] args) {
		// Only args[0] is read, taken as the port text and inserted into the URL unchanged.
		if (args.length > 0)
			puerto = args[0];
		setTitle("Verificador de esquemas B.D. Banco");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(900, 800);
		// The single panel added below is the only child of the content pane, so it takes up the
		// whole frame.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		
		JPanel panel = new JPanel();
		getContentPane().add(panel);
		panel.setLayout(new BorderLayout(0, 0));
		JButton boton_Iniciar = new JButton("iniciar verificación (presione aquí)");
		boton_Iniciar.setForeground(Color.RED);
		panel.add(boton_Iniciar, BorderLayout.SOUTH);
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(textArea);
		// The area is output only; the user cannot type into it.
		textArea.setEditable(false);
		// The listener calls verificacion directly, so each press runs a complete new check on the
		// event thread.
		boton_Iniciar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				verificacion();
			}
		});
		
		mostrar("presione 'iniciar verificación' (abajo) y aguarde mientras se realiza la conexión con el servidor MySQL y la verificación de la base de datos \n");
	}
	
	/**
	 * Adds the ERROR! prefix and raises hubo_error, which decides the final message of
	 * verificacion and whether it goes past the connection step.
	 */
	private void error(String S) {
		textArea.append("\n        ERROR! " + S + "\n");
		hubo_error = true;
	}
	private void mostrar(String S) {
		textArea.append(S);
	}
	private void limpiar() {
		textArea.setText("");
	}
	
	/**
	 * Null is accepted because a failed connection attempt leaves the variable null. A failure to
	 * close is only printed and does not count as an error.
	 */
	private void cerrar(Connection conexionBD) {
		if (conexionBD != null)
			try {
				conexionBD.close();
				conexionBD = null;
			} catch (SQLException ex) {
				mostrar("No se pudo cerrar la conexión con el servidor: " + ex.getMessage() + "\n");
			}		
	}
	
	
	/**
	 * realiza una primera conexión con los datos ingresados y guarda la conexion conexionAdmin y usuarioPpal
	 * @param bd
	 * @param usuario
	 * @param clave
	 */
	private void controlarAcceso(String bd, String usuario, String clave) {
		// Both names are stored before connecting so the later permission messages can quote them
		// even if something fails afterwards.
		baseDatos = bd;
		usuarioPpal = usuario;
		
		try {
			// The login timeout is a DriverManager-wide setting, so the 20 seconds also applies to
			// the connections opened later by controlarUsuario.
			DriverManager.setLoginTimeout(20);
			conexionAdmin = DriverManager.getConnection("jdbc:mysql://localhost:" + puerto + "/" + bd + "?serverTimezone=America/Argentina/Buenos_Aires",usuario, clave); 

		} catch (SQLException ex) {
			// The cause is picked by searching the driver's message text: "link failure" means the
			// server could not be reached, "Access denied" means the login or database was
			// refused, and anything else gets a generic message.
			if (ex.getMessage().indexOf("link failure") >= 0) {
				error("No se puede conectar con el servidor MySQL. Verifique que el servidor se encuentra corriendo en el puerto " + puerto + " y vuelva a intentar.\n" + 
						"También puede ser que un firewall este bloqueando la conexión.");
			}
			else if (ex.getMessage().indexOf("Access denied") >= 0) {
				error("No se puede acceder a la base de datos '" + bd + "' a traves del usuario '"+ usuario +"'.\n" +
						" Controle que exista una base de datos con nombre '" + bd + "' y un usuario '"+ usuario + "' con clave= '" + clave + "'.\n"+
						" y todos los privilegios necesarios");
			}
			else
				error("Error al conectar al servidor de MySQL " + ex.getMessage() + "\n");
		} catch (Exception ex) {
			error("Error al conectar al servidor de MySQL " + ex.getMessage() + "\n"); 
		}		
	}
	
	//verifica que exista el usuario indicado en baseDatos
	private void controlarUsuario(String baseDatos, String usuario, String clave) {
		//se conecta con el usuario indicado solo para verificar que exista
		Connection conexionBD = null;
		try {
			// The connection is opened only to prove that this user can log in to the database; no
			// query is run on it.
			conexionBD = DriverManager.getConnection("jdbc:mysql://localhost:" + puerto
					+ "/" + baseDatos + "?serverTimezone=America/Argentina/Buenos_Aires",usuario, clave); 

		} catch (SQLException ex) {
			// Only "Access denied" is reported as an error. Any other SQLException is dropped
			// without a message and does not set hubo_error.
			if (ex.getMessage().indexOf("Access denied") >= 0) {
				mostrar(ex.getMessage() + "\n");
				error("Debe existir un usuario '" + usuario + "' con clave= '" + clave + "' " +
						"Puede ser que el usuario ya exista pero \n" +
						"tenga otro nombre/password, o no tenga ningún privilegio sobre la B.D. '"+baseDatos+"'.\n"+
						"También es posible que no se pueda acceder con el usuario debido a la existencia del usuario vacío. \n"+
						"Elimine el usuario vacío del servidor MySQL con DROP USER ''@localhost y vuelva a intentar \n");
			}
		} catch (Exception ex) {
			error("Error al conectar al servidor de MySQL " + ex.getMessage() + "\n"); 
		}		
		// Reached on every path, including after a failed attempt, when conexionBD is still null.
		cerrar(conexionBD);
	}	

	/**
	 * verifica el nombe y tipo de campos de una tabla. 
	 * @param tabla	Recibe el nombre de la tabla
	 * @param campos	 Los nombres de campos, cada uno seguido de ","
	 * @param tipo	el tipo de tabla
	 * @return si existe o no la tabla
	 */
	private boolean existeTabla(String tabla, String campos, String tipo) {
		// Three stages: a probe that the table exists, a check that no unexpected column is
		// present, and a check of the storage engine. The last two run only if the probe succeeds.
		mostrar("\n Verificando la tabla: '" + tabla +"'...");
		boolean existe = true;
		try {
			//Primero verifica que exista la tabla
			Statement stmt = conexionAdmin.createStatement();
			// The result is discarded; only whether describe throws matters. The message text
			// separates a missing table ("Table") from missing privileges ("Access denied"), and
			// any failure makes the method return false.
			ResultSet rs = stmt.executeQuery("describe " + tabla);
			stmt.close();
			rs.close();
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Table")>= 0) {
				error("Debe existir una tabla llamada '" + tabla + "'\n");
			}
			if (ex.getMessage().indexOf("Access denied") >= 0) {
				error("No se puede acceder la tabla '" + tabla + "' a traves del usuario '"+ usuarioPpal +"'.\n" +
						" Verifique que tenga todos permisos (grant all privileges on " + baseDatos + ".* to...)");
			}
			existe = false;
		}
		
		if (existe) {
			try {
				//Verifica que exista campo por campo
				Statement stmt = conexionAdmin.createStatement();
				// Field names are lowercased before comparing, so the expected list must be
				// lowercase.
				ResultSet rs = stmt.executeQuery("describe " + tabla);
				while (rs.next()) {
					String campo = rs.getString("Field").toLowerCase();
					// Only columns the table has but the list lacks are reported here. Required
					// columns that are absent are reported later by validar_campo. The list begins
					// and ends with a comma so that every name in it is preceded and followed by one.
					if (campos.indexOf(',' + campo + ',') < 0) {
						error("El campo '" + campo + "' no es requerido o tiene un nombre incorrecto en la tabla '" + tabla + "'");
					}
				}
				stmt.close();
				rs.close();
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage() + "\n");
			} 
			
			try {
				//Verifica el tipo
				Statement stmt = conexionAdmin.createStatement();
				// SHOW CREATE TABLE returns the table's full DDL. tipo is searched anywhere in its
				// lowercased text, so "ENGINE=InnoDB" becomes "engine=innodb" and matches
				// "innodb".
				ResultSet rs = stmt.executeQuery("show create table " + tabla);
				rs.next();
				String create = rs.getString("Create Table").toLowerCase();
				if (create.indexOf(tipo) < 0) {
					error("La tabla: '" + tabla +"' debe ser de tipo: '"+ tipo +"'." );
				}
				stmt.close();
				rs.close();
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage() + "\n");
			} 
		}
		// True exactly when the first describe succeeded. Column and engine mismatches only raise
		// hubo_error and do not change the result.
		return(existe);
	}
	
	/**
	 * Same existence probe and unexpected-column check as existeTabla, applied to a view and
	 * without the engine check. describe is the same statement for views and tables.
	 */
	private boolean existeVista(String tabla, String campos) {
		mostrar("\n Verificando la vista: '" + tabla +"'...");
		boolean existe = true;
		try {
			//Primero verifica que exista la tabla
			Statement stmt = conexionAdmin.createStatement();
			ResultSet rs = stmt.executeQuery("describe " + tabla);
			stmt.close();
			rs.close();
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Table")>= 0) {
				error("Debe existir una vista llamada '" + tabla + "'\n");
			}
			if (ex.getMessage().indexOf("Access denied") >= 0) {
				error("No se puede acceder la vista'" + tabla + "' a traves del usuario '"+ usuarioPpal +"'.\n" +
						" Verifique que tenga todos permisos (grant all privileges on " + baseDatos + ".* to...)");
			}
			existe = false;
		}
		
		if (existe) {
			try {
				//Verifica que exista campo por campo
				Statement stmt = conexionAdmin.createStatement();
				ResultSet rs = stmt.executeQuery("describe " + tabla);
				while (rs.next()) {
					String campo = rs.getString("Field").toLowerCase();
					if (campos.indexOf("," + campo + ",") < 0) {
						error("El campo '" + campo + "' no es requerido o tiene un nombre incorrecto en la vista '" + tabla + "'");
					}
				}
				stmt.close();
				rs.close();
			} catch (SQLException ex) {
				mostrar("    Excepción SQL al validar tabla: " + ex.getMessage() + "\n");
			} 
		}		
		
		return(existe);
	}

	// verifica si un tipo de campo es numerico
	private boolean numerico(String tipo) {
		// Works by substring, so "tinyint", "smallint" and "bigint" count as numeric through
		// "int", "decimal(16,2)" counts through "decimal", and "varchar" or "date" do not. It is
		// given the expected type string, not the column's actual type.
		if (tipo.indexOf("int") < 0 && tipo.indexOf("float") < 0 && tipo.indexOf("double") < 0 && tipo.indexOf("decimal") < 0)
			return(false);
		else
			return(true);
	}
	
	/**
	 * tipo must appear as a substring of the column's Type, and desc_tipo is used only in the
	 * message. Es_llave requires the column to be in the primary key, Es_Null requires it to allow
	 * NULL, signado requires a signed numeric type, and auto_inc requires AUTO_INCREMENT.
	 */
	private void validar_campo(String tabla, String campo, String tipo, String desc_tipo, boolean Es_llave, boolean Es_Null, boolean signado, boolean auto_inc) {

		boolean continuar = true;
		
		//verificar que el campo este en cada tabla
		try {
			Statement stmt = conexionAdmin.createStatement();
			// Selecting the column only tests that it exists. Only an "Unknown column" message
			// stops the detailed checks; other failures let them go ahead.
			ResultSet rs = stmt.executeQuery("select " + campo + " from " + tabla);
			stmt.close();
			rs.close();
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Unknown column") >= 0) {
				error("Debe existir un campo '" + campo + "' dentro de la tabla '" + tabla + "' .(puede ser que el campo ya exista pero tenga otro nombre)");
				continuar = false;
			}		
		}
		
		if (continuar) {
			try {
				//verificacion compleja sobre el campo
				Statement stmt = conexionAdmin.createStatement();
				// Scans the describe rows until the Field matches campo. Because Field is
				// lowercased, campo must be written in lowercase.
				ResultSet rs = stmt.executeQuery("describe " + tabla);
				rs.next();
				while (!campo.equals(rs.getString("Field").toLowerCase())) {
					rs.next();
				}
				
				// Example: tipo "int" accepts "int(11)", "smallint(5) unsigned" and "bigint(20)",
				// and "char" also accepts "varchar(45)". "varchar(20)" needs that exact length
				// text.
				if (rs.getString("Type").toLowerCase().indexOf(tipo) < 0)
					error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe ser de tipo " + desc_tipo );
					
				// Sign and AUTO_INCREMENT are checked only when the expected type is numeric.
				// Every call in verificacion passes false for signado, so each of these columns,
				// decimals included, must show "unsigned" in its Type.
				if (numerico(tipo)) {
					if (signado && rs.getString("Type").toLowerCase().indexOf("unsigned") >= 0 )
						error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe ser signado");
					if (!signado && rs.getString("Type").toLowerCase().indexOf("unsigned") < 0 )
						error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe ser No signado (UNSIGNED)");
					if (auto_inc && rs.getString("Extra").toLowerCase().indexOf("auto_increment") < 0)
						error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe ser AUTO_INCREMENT");
				}
				// MySQL marks every column of a primary key, including each part of a composite
				// key, with "PRI" in Key. "UNI", "MUL" or blank count as not part of the key.
				if (Es_llave && !rs.getString("Key").equals("PRI"))
					error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe formar parte de la llave");
				if (!Es_llave && rs.getString("Key").equals("PRI"))
					error("El campo: '" + campo + "' de la tabla '" + tabla + "' NO debe formar parte de la llave");
				// The Null column holds "YES" or "NO", so testing for "Y" tells them apart.
				if (Es_Null && rs.getString("Null").indexOf("Y") < 0)
					error("El campo: '" + campo + "' de la tabla '" + tabla + "' debe permitir valores nulos (NULL)");
				if (!Es_Null && rs.getString("Null").indexOf("Y") >=0 )
					error("El campo: '" + campo + "' de la tabla '" + tabla + "' NO debe permitir valores nulos (NOT NULL)");
				stmt.close();
				rs.close();
			} catch (Exception ex) {
				// Any exception here is only printed through mostrar. It does not set hubo_error,
				// so the run can still end with the success message.
				mostrar("     Excepcion al validar campo " + ex.getMessage() + "\n");
			}		
		}
	}
	
	/**
	 * Checks only that the view exposes the column, not its type. Failures whose message lacks
	 * "Unknown column" print nothing.
	 */
	private void validar_campo_vista(String tabla, String campo) {

		//verificar que el campo este en cada tabla
		try {
			Statement stmt = conexionAdmin.createStatement();
			ResultSet rs = stmt.executeQuery("select " + campo + " from " + tabla);
			stmt.close();
			rs.close();
		} catch (SQLException ex) {
			if (ex.getMessage().indexOf("Unknown column") >= 0) {
				error("Debe existir un campo '" + campo + "' dentro de la vista '" + tabla + "' .(puede ser que el campo ya exista pero tenga otro nombre)");
			}		
		}	
	}	
	
	/**
	 * Looks for one FOREIGN KEY clause in the lowercased DDL of tabla whose column list contains
	 * every name in campos_llave and whose REFERENCES part names tabla_referenciada and contains
	 * every name in campos_referenciados, with equal column counts on both sides. An error is
	 * raised only if no clause matches. Both lists must be lowercase, and each name must end with
	 * a comma, as in "nro_cliente,nro_ca,".
	 */
	private void validar_llave_foranea(String tabla, String campos_llave, String tabla_referenciada, String campos_referenciados) {
		
		int cant_campos_llave = 0, cant_campos_referenciados = 0,  cant_campos_foreign = 0, cant_campos_references = 0;
		
		// Hold the text of the clause being tested: foreign runs from "foreign key" up to
		// "references", and references runs up to the closing parenthesis of the referenced
		// columns.
		String foreign = "", references="";
		try {
		// extraer toda la string que define la llave foranea de tabla (puede haber mas de una llave foranea a tabla_referenciada, por lo que tenemos que buscarla)
			Statement stmt = conexionAdmin.createStatement();
			ResultSet rs = stmt.executeQuery("show create table " + tabla);
			rs.next();
			String create = rs.getString("Create Table").toLowerCase();
			
			//buscar una a una las referencias a foreign key que veamos 
			//hasta que encontremos la que buscamos o hasta que no haya mas referencias a foreign key
			boolean existe_referencia = false;
			boolean fin = false;
			// Search offset for the next "foreign key", moved past each clause already tested.
			int k = 0;
			while (!fin && !existe_referencia) {
				boolean posible_referencia = false;
				// Example: for "foreign key (`nro_suc`) references `sucursal` (`nro_suc`)", f
				// points to "foreign", r to "references", and p to the ")" that closes the
				// referenced column list.
				int f = create.indexOf("foreign key", k);
				int r = create.indexOf("references", f);
				int p = create.indexOf(")", r);
				// Starting the next search at p skips the clause just read, so each clause is
				// tested at most once.
				k = p; //tomar "references a ..(b,c)" para la proxima iteración
				fin = (f < 0);
				if (!fin) {
					foreign = create.substring(f,r);
					references = create.substring(r, p+1);
					// The table test is a substring test, so a clause that references caja_ahorro
					// also passes for "caja". The column comparisons below then decide whether it
					// is the right clause.
					posible_referencia = (references.indexOf(tabla_referenciada) >= 0);
					
					// Column count is the number of commas plus one. "foreign key (`nro_cliente`,
					// `nro_ca`) " has one comma, so its count is 2.
					cant_campos_foreign = foreign.length() - foreign.replace(",","").length() + 1 ;
					// Table names contain no commas, so this counts only the referenced columns.
					cant_campos_references = references.length() - references.replace(",","").length() + 1;
				}
				if (posible_referencia && !fin) {
					//verificar si es la referencia que buscamos
					boolean referencia_ok = true;
					//verificar campo a campo llave y referenciado
					
					cant_campos_llave = 0;
					//verificar que cada campo de campos_llave aparezcan en foreign
					int i=0;
					int n = campos_llave.length();
					// Cuts the list at each comma. A list without the trailing comma makes indexOf
					// return -1 and substring throw, and that exception ends in the catch below.
					while (i< n  && referencia_ok) {
						// sacar campo de campo_llave
						int j = campos_llave.indexOf(",", i);
						String campo = campos_llave.substring(i, j);
						// Substring match of the name inside the clause text, so the order of the
						// names does not matter.
						referencia_ok = foreign.indexOf(campo) >= 0;
						i = j+1; //para la próxima iteración
						 cant_campos_llave++;
					}
					
					// The counts must be equal so that a one-column list cannot match a clause
					// with two key columns. "nro_cliente,nro_ca," gives 2, which matches a clause
					// with one comma.
					referencia_ok = referencia_ok && (cant_campos_llave == cant_campos_foreign);
					//verificar que cada campo de campos_referenciados aparezcan en references
					i=0;
					n = campos_referenciados.length();
					cant_campos_referenciados = 0;
					while (i< n && referencia_ok) {
						// sacar campo de campos_referenciados
						int j = campos_referenciados.indexOf(",", i);
						String campo = campos_referenciados.substring(i, j);
						referencia_ok = references.indexOf(campo) >= 0;
						i = j+1; //para la próxima iteración
						cant_campos_referenciados++;
					}
					// The same count rule applies to the referenced side. A failed clause leaves
					// existe_referencia false, and the loop moves on to the next one.
					referencia_ok = referencia_ok && (cant_campos_referenciados == cant_campos_references);
					//es la tabla y los campos referenciados
					existe_referencia = referencia_ok;
				}
			}
			//fin búsqueda de referencia
			if (!existe_referencia)
				error("Llave Foranea mal definida: El/los campos: " + campos_llave +
						" de la tabla: '" + tabla + "' deben referenciar El/los campos: " + campos_referenciados +
						" de la tabla: '" + tabla_referenciada + "'.");
			stmt.close();
			rs.close();
		} catch (Exception ex) {
			// A missing table or a malformed list ends up here. It is only printed and does not
			// set hubo_error.
			mostrar("     Excepción al chequear llave foranea " + ex.getMessage() + "\n");
		}
	}

	/**
	 * Verifica que la BD exista, y sea correcta segun lo decidido por el Grupo
	 */
	private void verificacion() {
		// The flag is reset before anything else so that errors from an earlier run do not change
		// this run's result.
		hubo_error = false;
		limpiar();
		mostrar("Conectando a la B.D. por favor espere ...\n");
		String BD = "banco";
		
		// Every later query uses the connection opened here. If it fails, all checks are skipped
		// and the method goes straight to closing and the final message.
		controlarAcceso(BD, "admin", "admin");
		if (!hubo_error) {
			// Failed logins here set hubo_error, but they do not stop the table checks that
			// follow.
			controlarUsuario(BD, "empleado", "empleado");
			controlarUsuario(BD, "atm", "atm");
			
			//ACA EMPIEZA LO ESPECIFICO DE CADA BANCO
			//verificar que exista y sea correcta cada BASE DE DATOS que ha especificado el GRUPO
			
			String tabla = "ciudad";
			// Pattern for each table: the comma-wrapped list names every column allowed,
			// existeTabla decides whether to continue, each validar_campo checks one required
			// column, and foreign keys are read only from this table's DDL, so the order in which
			// tables are checked does not matter.
			if (existeTabla(tabla,",cod_postal,nombre,","innodb")){
				validar_campo(tabla,"cod_postal","int","INT o SMALLINT",true,false,false,false);
				// "char" also accepts VARCHAR columns, which is what desc_tipo names.
				validar_campo(tabla,"nombre","char","VARCHAR",false,false,false,false);
			}
			
			tabla ="sucursal";
			if (existeTabla(tabla,",nro_suc,nombre,direccion,telefono,horario,cod_postal,","innodb")){
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",true,false,false,true);
				validar_campo(tabla,"nombre","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"telefono","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"horario","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"cod_postal","int","INT o SMALLINT",false,false,false,false);
				validar_llave_foranea(tabla,"cod_postal,","ciudad","cod_postal,");
			}
			
			tabla ="empleado";
			if (existeTabla(tabla,",legajo,tipo_doc,nro_doc,nombre,apellido,direccion,telefono,cargo,password,nro_suc,","innodb")){
				validar_campo(tabla,"legajo","int","INT o SMALLINT",true,false,false,true);
				validar_campo(tabla,"tipo_doc","varchar(20)","VARCHAR(20)",false,false,false,false);
				// desc_tipo says INT, but the check passes for any Type containing "int", such as
				// smallint or bigint.
				validar_campo(tabla,"nro_doc","int","INT",false,false,false,false);
				validar_campo(tabla,"nombre","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"apellido","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"telefono","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"cargo","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"password","char(32)","CHAR(32)",false,false,false,false);
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}
			
			tabla ="cliente";
			if (existeTabla(tabla,",nro_cliente,tipo_doc,nro_doc,nombre,apellido,direccion,telefono,fecha_nac,","innodb")){
				validar_campo(tabla,"nro_cliente","int","INT o SMALLINT",true,false,false,true);
				validar_campo(tabla,"tipo_doc","varchar(20)","VARCHAR(20)",false,false,false,false);
				validar_campo(tabla,"nro_doc","int","INT",false,false,false,false);
				validar_campo(tabla,"nombre","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"apellido","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"telefono","varchar","VARCHAR",false,false,false,false);
				validar_campo(tabla,"fecha_nac","date","DATE",false,false,false,false);
			}
			
			tabla ="plazo_fijo";
			if (existeTabla(tabla,",nro_plazo,capital,fecha_inicio,fecha_fin,tasa_interes,interes,nro_suc,","innodb")){
				validar_campo(tabla,"nro_plazo","int","INT",true,false,false,true);
				validar_campo(tabla,"capital","decimal(16,2)","DECIMAL(16,2)",false,false,false,false);
				validar_campo(tabla,"fecha_inicio","date","DATE",false,false,false,false);
				validar_campo(tabla,"fecha_fin","date","DATE",false,false,false,false);
				validar_campo(tabla,"tasa_interes","decimal(4,2)","decimal(4,2),  (i.e. 0 a 99.99)",false,false,false,false);
				validar_campo(tabla,"interes","decimal(16,2)","DECIMAL(16,2)",false,false,false,false);
				validar_campo(tabla,"nro_suc","int","INT o SMALLINT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}
			
			tabla ="tasa_plazo_fijo";
			if (existeTabla(tabla,",periodo,monto_inf,monto_sup,tasa,","innodb")){
				validar_campo(tabla,"periodo","int","TINYINT o INT ",true,false,false,false);
				// All three columns are marked as key, so the table needs a three-column composite
				// primary key.
				validar_campo(tabla,"monto_inf","decimal(16,2)","DECIMAL(16,2)",true,false,false,false);
				validar_campo(tabla,"monto_sup","decimal(16,2)","DECIMAL(16,2)",true,false,false,false);
				validar_campo(tabla,"tasa","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false,false,false,false);
			}
			
			tabla ="plazo_cliente";
			if (existeTabla(tabla,",nro_plazo,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_plazo","int","INT",true,false,false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",true,false,false,false);
				validar_llave_foranea(tabla,"nro_plazo,","plazo_fijo","nro_plazo,");
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
			}
				
			tabla ="prestamo";
			if (existeTabla(tabla,",nro_prestamo,fecha,cant_meses,monto,tasa_interes,interes,valor_cuota,legajo,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_prestamo","int","INT",true,false,false,true);
				validar_campo(tabla,"fecha","date","DATE",false,false,false,false);
				validar_campo(tabla,"cant_meses","int","TINYINT,SMALLINT o INT",false,false,false,false);
				validar_campo(tabla,"monto","decimal(10,2)","DECIMAL(10,2)",false,false,false,false);
				validar_campo(tabla,"tasa_interes","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false,false,false,false);
				validar_campo(tabla,"legajo","int","INT o SMALLINT",false,false,false,false);
				validar_campo(tabla,"nro_cliente","int","INT o SMALLINT",false,false,false,false);
				validar_campo(tabla,"interes","decimal(9,2)","DECIMAL(9,2)",false,false,false,false);
				validar_campo(tabla,"valor_cuota","decimal(9,2)","DECIMAL(9,2)",false,false,false,false);
				validar_llave_foranea(tabla,"legajo,","empleado","legajo,");
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
			}
				
			tabla ="pago";
			if (existeTabla(tabla,",nro_prestamo,nro_pago,fecha_venc,fecha_pago,","innodb")){
				validar_campo(tabla,"nro_prestamo","int","INT",true,false,false,false);
				validar_campo(tabla,"nro_pago","int","TINYINT o INT",true,false,false,false);
				validar_campo(tabla,"fecha_venc","date","DATE",false,false,false,false);
				// The only column in this table that must allow NULL.
				validar_campo(tabla,"fecha_pago","date","DATE",false,true,false,false);
				validar_llave_foranea(tabla,"nro_prestamo,","prestamo","nro_prestamo,");
			}
			
			tabla ="tasa_prestamo";
			if (existeTabla(tabla,",periodo,monto_inf,monto_sup,tasa,","innodb")){
				validar_campo(tabla,"periodo","int","TINYINT o INT ",true,false,false,false);
				validar_campo(tabla,"monto_inf","decimal(10,2)","DECIMAL(10,2)",true,false,false,false);
				validar_campo(tabla,"monto_sup","decimal(10,2)","DECIMAL(10,2)",true,false,false,false);
				validar_campo(tabla,"tasa","decimal(4,2)","DECIMAL(4,2),  (i.e. 0 a 99.99)",false,false,false,false);
			}
			
			tabla ="caja_ahorro";
			if (existeTabla(tabla,",nro_ca,cbu,saldo,","innodb")){
				validar_campo(tabla,"nro_ca","int","INT",true,false,false,true);
				validar_campo(tabla,"cbu","bigint","BIGINT",false,false,false,false);
				validar_campo(tabla,"saldo","decimal(16,2)","DECIMAL(16,2)",false,false,false,false);
			}

			tabla ="cliente_ca";
			if (existeTabla(tabla,",nro_ca,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",true,false,false,false);
				validar_campo(tabla,"nro_ca","int","INT",true,false,false,false);
				validar_llave_foranea(tabla,"nro_cliente,","cliente","nro_cliente,");
				validar_llave_foranea(tabla,"nro_ca,","caja_ahorro","nro_ca,");
			}
			
			tabla ="tarjeta";
			if (existeTabla(tabla,",nro_tarjeta,pin,cvt,fecha_venc,nro_ca,nro_cliente,","innodb")){
				validar_campo(tabla,"nro_tarjeta","bigint","BIGINT",true,false,false,true);
				validar_campo(tabla,"pin","char(32)","CHAR(32)",false,false,false,false);
				validar_campo(tabla,"cvt","char(32)","CHAR(32)",false,false,false,false);
				validar_campo(tabla,"fecha_venc","date","DATE",false,false,false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false,false,false,false);
				validar_campo(tabla,"nro_ca","int","INT",false,false,false,false);
				// Two-column key pointing at the composite primary key of cliente_ca. Both lists
				// give 2, matching a clause with one comma on each side.
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,"); // se referencia a la llave de cliente_ca
			}
			
			tabla = "caja";
			if (existeTabla(tabla,",cod_caja,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true,false,false,true);
			}
			
			tabla = "ventanilla";
			if (existeTabla(tabla,",cod_caja,nro_suc,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true,false,false,false);
				validar_campo(tabla,"nro_suc","int","SMALLINT o INT",false,false,false,false);
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
				validar_llave_foranea(tabla,"nro_suc,","sucursal","nro_suc,");
			}
			
			tabla = "atm";
			if (existeTabla(tabla,",cod_caja,cod_postal,direccion,","innodb")){
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",true,false,false,false);
				validar_campo(tabla,"cod_postal","int","SMALLINT o INT",false,false,false,false);
				validar_campo(tabla,"direccion","varchar","VARCHAR",false,false,false,false);
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
				validar_llave_foranea(tabla,"cod_postal,","ciudad","cod_postal,");
			}
			
			tabla ="transaccion";
			if (existeTabla(tabla,",nro_trans,fecha,hora,monto,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,true);
				validar_campo(tabla,"fecha","date","DATE",false,false,false,false);
				validar_campo(tabla,"hora","time","TIME",false,false,false,false);
				validar_campo(tabla,"monto","decimal(16,2)","DECIMAL(16,2)",false,false,false,false);
			}

			tabla ="transaccion_por_caja";
			if (existeTabla(tabla,",nro_trans,cod_caja,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,false);
				validar_campo(tabla,"cod_caja","int","SMALLINT o INT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion","nro_trans,");
				validar_llave_foranea(tabla,"cod_caja,","caja","cod_caja,");
			}
			
			tabla ="debito";
			if (existeTabla(tabla,",nro_trans,descripcion,nro_cliente,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,false);
				// "text" also matches tinytext, mediumtext and longtext, and the column must allow
				// NULL.
				validar_campo(tabla,"descripcion","text","TINYTEXT o TEXT",false,true,false,false);
				validar_campo(tabla,"nro_ca","int","INT",false,false,false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion","nro_trans,");
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,"); // se referencia a la llave de cliente_ca
			}
			
			tabla ="deposito";
			if (existeTabla(tabla,",nro_trans,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,false);
				validar_campo(tabla,"nro_ca","int","INT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,"); // se referencia a la llave de transaccion_por_caja
				validar_llave_foranea(tabla,"nro_ca,","caja_ahorro","nro_ca,"); // se referencia a la llave de caja_ahorro
			}
			
			tabla ="extraccion";
			if (existeTabla(tabla,",nro_trans,nro_cliente,nro_ca,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,false);
				validar_campo(tabla,"nro_ca","int","INT",false,false,false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,"); // se referencia a la llave de transaccion_por_caja
				validar_llave_foranea(tabla,"nro_cliente,nro_ca,","cliente_ca","nro_cliente,nro_ca,"); // se referencia a la llave de cliente_ca
			}
			
			tabla ="transferencia";
			if (existeTabla(tabla,",nro_trans,nro_cliente,origen,destino,","innodb")){
				validar_campo(tabla,"nro_trans","int","INT",true,false,false,false);
				validar_campo(tabla,"nro_cliente","int","SMALLINT o INT",false,false,false,false);
				validar_campo(tabla,"origen","int","INT",false,false,false,false);
				validar_campo(tabla,"destino","int","INT",false,false,false,false);
				validar_llave_foranea(tabla,"nro_trans,","transaccion_por_caja","nro_trans,"); // se referencia a la llave de transaccion_por_caja
				// The local column names differ from the referenced ones. Each list is compared
				// only with its own side of the clause.
				validar_llave_foranea(tabla,"nro_cliente,origen,","cliente_ca","nro_cliente,nro_ca,"); // se referencia a la llave de cliente_ca
				validar_llave_foranea(tabla,"destino,","caja_ahorro","nro_ca,"); // se referencia a la llave de caja_ahorro
			}
			
			tabla = "trans_cajas_ahorro";
			// The result is ignored, so the column checks below run even when the view is missing.
			existeVista(tabla,",nro_ca,saldo,nro_trans,fecha,hora,tipo,monto,cod_caja,nro_cliente,tipo_doc,nro_doc,nombre,apellido,destino,");
			validar_campo_vista(tabla,"nro_ca");
			validar_campo_vista(tabla,"saldo");
			validar_campo_vista(tabla,"nro_trans");
			validar_campo_vista(tabla,"fecha");
			validar_campo_vista(tabla,"hora");
			validar_campo_vista(tabla,"tipo");
			validar_campo_vista(tabla,"monto");
			validar_campo_vista(tabla,"cod_caja");
			validar_campo_vista(tabla,"nro_cliente");
			validar_campo_vista(tabla,"tipo_doc");
			validar_campo_vista(tabla,"nro_doc");
			validar_campo_vista(tabla,"nombre");
			validar_campo_vista(tabla,"apellido");
			validar_campo_vista(tabla,"destino");				
		}
		// Closes the shared connection whether or not the checks ran. The next press opens a new
		// one in controlarAcceso.
		cerrar(conexionAdmin);
		//mensaje final
		if (hubo_error)
			mostrar("\n\n-------------- Corrija los errores mencionados y vuelva intentar -----------------------");
		else
			mostrar("\n\n---------------------------- La base de datos es correcta!!! --------------------------");
	}
}
