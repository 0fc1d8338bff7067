/*
 * Loads the error help texts from a classpath properties file on first use and looks them up by
 * numeric key.
 */
package com.c2k.contextos;

import java.io.InputStream;
import java.util.Properties;

/**
 * Tabla de errores: una linea por clave, leida del archivo TablaExcepciones.properties del jar.
 */
public class TablaExcepSingleton {

	private static TablaExcepSingleton unicaInstancia = null;
	private Properties tabla = new Properties();

	private TablaExcepSingleton() {
		try (InputStream in = TablaExcepSingleton.class.getResourceAsStream("/TablaExcepciones.properties")) {
			tabla.load(in);
		} catch (Exception e) {
			// A missing resource leaves in null, which makes load throw; callers of
			// getUnicaInstancia receive it as an unchecked exception.
			throw new IllegalArgumentException("NO SE ENCUENTRA LA TABLA DE ERRORES >>> " + e.toString());
		}
	}

	public synchronized static TablaExcepSingleton getUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new TablaExcepSingleton();
		}
		return unicaInstancia;
	}

	public String getAyuda(int clave) {
		// Unknown keys give an empty string, never null. For example, clave 1052 looks up the
		// property named "1052".
		return tabla.getProperty(String.valueOf(clave), "");
	}
}
