/*
 * Per-document response node. numero, referencia and congelar are written as attributes, while
 * DATOS, ERROR and ALERTA become child elements named like their fields.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class DOCUMENTO {

	@XmlAttribute
	private int numero;
	@XmlAttribute
	private String referencia;
	/**
	 * Boxed so that, while setCongelar has not been called, the null value leaves the attribute
	 * out instead of writing false.
	 */
	@XmlAttribute
	private Boolean congelar;
	private DATOS DATOS;
	private ERROR ERROR;
	private String ALERTA;

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setCongelar(boolean congelar) {
		this.congelar = congelar;
	}

	public void setDATOS(DATOS datos) {
		this.DATOS = datos;
	}

	public void setERROR(ERROR error) {
		this.ERROR = error;
	}

	public void setALERTA(String alerta) {
		this.ALERTA = alerta;
	}
}
