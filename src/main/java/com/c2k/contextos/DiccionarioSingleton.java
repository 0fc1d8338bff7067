/*
 * Loads the connection dictionary from C2kTareas_lib/DiccionarioConexiones.xml through JAXB on the
 * first getUnicaInstancia call. Later calls return the same parsed DICCIONARIO.
 */
package com.c2k.contextos;

import com.c2k.dic.conexiones.DICCIONARIO;
import com.c2k.exceptiones.ExceptionPocoEsperada;

import java.io.File;

import javax.xml.bind.JAXBContext;

public class DiccionarioSingleton {

	private static DiccionarioSingleton unicaInstancia = null;

	private DICCIONARIO dicConexiones;

	private DiccionarioSingleton() throws ExceptionPocoEsperada {
		File archivo = new File("C2kTareas_lib" + File.separator + "DiccionarioConexiones.xml");
		try {
			dicConexiones = (DICCIONARIO) JAXBContext.newInstance(DICCIONARIO.class).createUnmarshaller().unmarshal(archivo);
		} catch (Exception e) {
			// Any read or parse failure becomes error 1080 with the absolute path. The instance is
			// then not stored, so the next call tries to load the file again.
			throw new ExceptionPocoEsperada(1080, archivo.getAbsolutePath(), e);
		}
	}

	public synchronized static DiccionarioSingleton getUnicaInstancia() throws ExceptionPocoEsperada {
		if (unicaInstancia == null) {
			unicaInstancia = new DiccionarioSingleton();
		}
		return unicaInstancia;
	}

	public DICCIONARIO getDicConexiones() {
		return dicConexiones;
	}
}
