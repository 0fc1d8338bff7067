/*
 * Write-only JAXB node of the response: saldo becomes an attribute, and value becomes the element
 * text through @XmlValue.
 */
package com.c2k.interfaz.respuesta;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class DATA {

	@XmlAttribute
	private String saldo;
	@XmlValue
	private String value;

	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
