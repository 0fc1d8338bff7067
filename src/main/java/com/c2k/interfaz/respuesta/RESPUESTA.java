/*
 * The root RESPUESTA element of every answer. Its GENERAL, DOCUMENTOS and DATA children are
 * created up front, so the getters never return null and callers fill them in place;
 * ImplementsTarCom.construyeIni marshals the result to text.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RESPUESTA")
@XmlAccessorType(XmlAccessType.FIELD)
public class RESPUESTA {

	private GENERAL GENERAL = new GENERAL();
	private DOCUMENTOS DOCUMENTOS = new DOCUMENTOS();
	private DATA DATA = new DATA();

	public GENERAL getGENERAL() {
		return GENERAL;
	}

	public DOCUMENTOS getDOCUMENTOS() {
		return DOCUMENTOS;
	}

	public DATA getDATA() {
		return DATA;
	}
}
