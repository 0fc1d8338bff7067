/*
 * Root of the interface XML: the tarea attribute names the task, and DATAGENERAR holds its data.
 * ruta is set only in code to remember the source file and is never bound.
 */
package com.c2k.interfaz;

import com.c2k.data.DataGenerar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "INTERFAZ")
@XmlAccessorType(XmlAccessType.FIELD)
public class INTERFAZ {

	@XmlAttribute
	private String tarea;
	@XmlElement(name = "DATAGENERAR")
	private DataGenerar dataGenerar = new DataGenerar();
	/**
	 * Excluded from JAXB. Tareas writes the result back to this path when the Remplazainterfaz
	 * option is on.
	 */
	@XmlTransient
	private String ruta;

	public String getTarea() {
		return tarea;
	}

	public DataGenerar getDataGenerar() {
		return dataGenerar;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	@Override
	public String toString() {
		// Prints only the receptor name and the document count, leaving out credentials and key
		// file paths.
		return "INTERFAZ [tarea=" + tarea + ", ruta=" + ruta + ", receptor=" + dataGenerar.getNombreReceptor()
				+ ", documentos=" + dataGenerar.getDocumentos().size() + "]";
	}
}
