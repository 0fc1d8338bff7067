/*
 * Response node with uuid, archivo and fecha as attributes. JAXB needs the no-argument
 * constructor, and the other constructor fills all three values.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class DATOS {

	@XmlAttribute
	private String uuid;
	@XmlAttribute
	private String archivo;
	@XmlAttribute
	private String fecha;

	public DATOS() {
	}

	public DATOS(String uuid, String archivo, String fecha) {
		this.uuid = uuid;
		this.archivo = archivo;
		this.fecha = fecha;
	}
}
