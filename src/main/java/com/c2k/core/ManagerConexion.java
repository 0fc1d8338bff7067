package com.c2k.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Reparte los puertos de las peticiones del servidor: cada peticion recibe uno que no tenga otra.
 */
public class ManagerConexion {

	private static ManagerConexion singletonObject = null;
	private Set<Integer> puertosOcupados = new HashSet<Integer>();

	private ManagerConexion() {
	}

	public synchronized static ManagerConexion getSingletonObject() {
		if (singletonObject == null) {
			singletonObject = new ManagerConexion();
		}
		return singletonObject;
	}

	/**
	 * @param liberar puerto que se libera (0: ninguno)
	 * @param base se entrega el primer puerto libre arriba de base (0: ninguno)
	 * @return el puerto entregado, 0 si no se pidio
	 */
	public synchronized int setGetPuertoLibre(int liberar, int base) {
		if (liberar != 0) {
			puertosOcupados.remove(liberar);
		}
		if (base == 0) {
			return 0;
		}
		int puerto = base + 1;
		while (puertosOcupados.contains(puerto)) {
			puerto++;
		}
		puertosOcupados.add(puerto);
		return puerto;
	}
}
