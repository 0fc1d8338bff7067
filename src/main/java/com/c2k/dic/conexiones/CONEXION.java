/*
 * One named connection from the dictionary XML, with nombre, host and puerto read from attributes.
 * A missing puerto attribute leaves the port at 0.
 */
package com.c2k.dic.conexiones;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class CONEXION {

	@XmlAttribute
	private String nombre;
	@XmlAttribute
	private String host;
	@XmlAttribute
	private int puerto;

	public String getNombre() {
		return nombre;
	}

	public String getHost() {
		return host;
	}

	public int getPuerto() {
		return puerto;
	}
}
