/*
 * Lazily creates one process-wide holder of a single CancelarEnC2K client, built together with the
 * holder. Every caller of getCan therefore shares the same client.
 */
package com.c2k.contextos;

import com.c2k.wsdls.CancelarEnC2K;

/**
 * Clientes de servicios web compartidos por las tareas.
 */
public class AllWebServices {

	private static AllWebServices unicaInstancia = null;
	private CancelarEnC2K can = new CancelarEnC2K();

	private AllWebServices() {
	}

	public synchronized static AllWebServices getUnicaInstancia() {
		if (unicaInstancia == null) {
			unicaInstancia = new AllWebServices();
		}
		return unicaInstancia;
	}

	public CancelarEnC2K getCan() {
		return can;
	}
}
