/*
 * Root of the connection dictionary. Each CONEXION child element becomes one list entry, in
 * document order. The list starts empty, so a file without connections yields an empty list.
 */
package com.c2k.dic.conexiones;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Diccionario de conexiones (C2kTareas_lib/DiccionarioConexiones.xml).
 */
@XmlRootElement(name = "DICCIONARIO")
@XmlAccessorType(XmlAccessType.FIELD)
public class DICCIONARIO {

	@XmlElement(name = "CONEXION")
	private List<CONEXION> conexiones = new ArrayList<CONEXION>();

	public List<CONEXION> getCONEXION() {
		return conexiones;
	}
}
