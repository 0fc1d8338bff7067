package com.talrerel;

import com.c2k.exceptiones.ExceptionPocoEsperada;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class Archivos {

	/** Carpeta de trabajo, relativa al directorio de ejecucion, donde se dejan las copias. */
	private static final String CARPETA_COPIAS = "C2kTareas_copias";
	private boolean reemplazar;

	/**
	 * @param reemplazar true sustituye una copia anterior del mismo nombre; false conserva la que ya exista.
	 */
	public Archivos(boolean reemplazar) {
		this.reemplazar = reemplazar;
	}

	/**
	 * Copia el archivo a la carpeta de trabajo y devuelve la ruta de la copia.
	 */
	public String creaCopias(String ruta) throws ExceptionPocoEsperada {
		try {
			Path origen = new File(ruta).toPath();
			Path carpeta = Files.createDirectories(new File(CARPETA_COPIAS).getAbsoluteFile().toPath());
			Path copia = carpeta.resolve(origen.getFileName());
			if (reemplazar || !Files.exists(copia)) {
				Files.copy(origen, copia, StandardCopyOption.REPLACE_EXISTING);
			}
			return copia.toString();
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1005, ruta, e);
		}
	}
}
