/*
 * The error entry of a response: JAXB writes proceso, numero and ayuda as attributes of the
 * element, and value as its text.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class ERROR {

	@XmlAttribute
	private String proceso;
	/**
	 * numero is an int, so it is always written; if it is never set it appears as 0.
	 */
	@XmlAttribute
	private int numero;
	@XmlAttribute
	private String ayuda;
	@XmlValue
	private String value;

	public void setProceso(String proceso) {
		this.proceso = proceso;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public void setAyuda(String ayuda) {
		this.ayuda = ayuda;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
