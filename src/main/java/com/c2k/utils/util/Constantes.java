package com.c2k.utils.util;

/**
 * Carpetas de trabajo, relativas a la carpeta donde arranca el programa.
 */
public class Constantes
{
	public static final String DEFAULT_DOWNLOAD_PATH = "C2kTareas_descargas";
	public static final String DEFAULT_TEMPORAL_PATH = "C2kTareas_temporal";
}
