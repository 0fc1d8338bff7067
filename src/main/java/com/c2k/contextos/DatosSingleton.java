/*
 * Lazily creates one holder of fixed version and control-number strings. getUnicaInstancia is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.c2k.contextos;

/**
 * Version y numero de control del programa.
 */
public class DatosSingleton {

	private static DatosSingleton unicaInstancia = null;
	private String versionC2KTareas = "1.0.0";
	private String numeroControl = "0001";

	private DatosSingleton() {
	}

	public synchronized static DatosSingleton getUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new DatosSingleton();
		}
		return unicaInstancia;
	}

	public String getVersionC2KTareas() {
		return versionC2KTareas;
	}

	public String getNumeroControl() {
		return numeroControl;
	}
}
