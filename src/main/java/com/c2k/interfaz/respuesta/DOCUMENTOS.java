/*
 * Holds the DOCUMENTO items of a response; the getter returns the live list, which callers fill in
 * place.
 */
package com.c2k.interfaz.respuesta;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DOCUMENTOS {

	private List<DOCUMENTO> DOCUMENTO = new ArrayList<DOCUMENTO>();

	public List<DOCUMENTO> getDOCUMENTO() {
		return DOCUMENTO;
	}
}
