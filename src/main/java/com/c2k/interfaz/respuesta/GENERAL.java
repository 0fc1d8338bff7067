/*
 * The general part of a response: an optional ERROR element and an ALERTA text, each left out of
 * the XML while it is still null.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class GENERAL {

	private ERROR ERROR;
	private String ALERTA;

	public void setERROR(ERROR error) {
		this.ERROR = error;
	}

	public void setALERTA(String alerta) {
		this.ALERTA = alerta;
	}
}
