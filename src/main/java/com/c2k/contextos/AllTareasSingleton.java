package com.c2k.contextos;

import com.c2k.principal.ImplementsTarCom;
import com.c2k.principal.TareaCancelar;
import com.c2k.principal.TareaDescargar;

/**
 * Las tareas por nombre. Entrega una tarea nueva cada vez: el servidor atiende peticiones en paralelo.
 */
public class AllTareasSingleton {

	private static AllTareasSingleton unicaInstancia = null;

	private AllTareasSingleton() {
	}

	public synchronized static AllTareasSingleton getUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new AllTareasSingleton();
		}
		return unicaInstancia;
	}

	/**
	 * @return la tarea del nombre, o null si no existe
	 */
	public ImplementsTarCom obtenerTarea(String nombre, boolean turbo) {
		if ("cancelar".equals(nombre)) {
			return new TareaCancelar(turbo);
		} else if ("descargar".equals(nombre)) {
			return new TareaDescargar();
		}
		return null;
	}
}
