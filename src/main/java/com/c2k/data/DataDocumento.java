/*
 * JAXB-bound description of one document in the interface: number, UUID, type and file name. The
 * file name defaults to an empty string when the XML omits it.
 */
package com.c2k.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataDocumento {

	private int numero;
	private String uuid;
	private String tipo;
	private String nombreArchivo = "";
	/**
	 * Excluded from XML binding, so pathPreCFDI can only be set in code through setPathPreCFDI.
	 */
	@XmlTransient
	private String pathPreCFDI;

	public int getNumero() {
		return numero;
	}

	public String getUuid() {
		return uuid;
	}

	public String getTipo() {
		return tipo;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public String getPathPreCFDI() {
		return pathPreCFDI;
	}

	public void setPathPreCFDI(String pathPreCFDI) {
		this.pathPreCFDI = pathPreCFDI;
	}
}
