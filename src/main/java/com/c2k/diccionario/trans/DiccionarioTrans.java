/*
 * JAXB binding for the transforms dictionary: the root holds one Complementos element, which holds
 * repeated Complemento entries. Each entry pairs a name with a stylesheet path. Both containers
 * are created eagerly, so getComplementos().getComplemento() yields an empty list when the file
 * omits them.
 */
package com.c2k.diccionario.trans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Diccionario de transformaciones de complementos, leido de C2kTareas_lib/DiccionarioTrans.xml:
 * cada Complemento tiene su nombre y su hoja de estilo (ruta bajo C2kTareas_lib).
 */
@XmlRootElement(name = "DiccionarioTrans")
@XmlAccessorType(XmlAccessType.FIELD)
public class DiccionarioTrans {

	@XmlElement(name = "Complementos")
	private Complementos complementos = new Complementos();

	public Complementos getComplementos() {
		return complementos;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Complementos {

		@XmlElement(name = "Complemento")
		private List<Complemento> complemento = new ArrayList<Complemento>();

		public List<Complemento> getComplemento() {
			return complemento;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		public static class Complemento {

			/**
			 * Field access maps these unannotated fields to child elements named nombre and
			 * transformacion.
			 */
			private String nombre;
			private String transformacion;

			public String getNombre() {
				return nombre;
			}

			public String getTransformacion() {
				return transformacion;
			}
		}
	}
}
