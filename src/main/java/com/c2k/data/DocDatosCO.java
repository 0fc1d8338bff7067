/*
 * Immutable description of how one document type is sealed: root node, names of the seal and
 * certificate attributes, original-string settings, generation transform, and paths to the issuer,
 * receptor and total. Equality and hash code depend only on tipo. This lets a one-argument
 * instance act as a search key that matches a full entry in a list or hash set.
 */
package com.c2k.data;

import java.util.Objects;

/**
 * Datos de un tipo de documento: nodo raiz, atributos del sello, cadena original,
 * transformacion de generacion y rutas (Nodo.atributo) de RFC emisor, RFC receptor y total.
 * Dos DocDatosCO son iguales cuando tienen el mismo tipo.
 */
public class DocDatosCO {

	private String tipo;
	private String algoritmo;
	private String nodo;
	private String sello;
	private String certificado;
	private String noCertificado;
	private String cO_nombre;
	private String cO_url;
	private String cO_carpeta;
	private String transformacion;
	private String rfcEmisor;
	private String rfcReceptor;
	private String total;

	public DocDatosCO(String tipo, String algoritmo, String nodo, String sello, String certificado, String noCertificado, String cO_nombre, String cO_url, String cO_carpeta, String transformacion, String rfcEmisor, String rfcReceptor, String total) {
		this.tipo = tipo;
		this.algoritmo = algoritmo;
		this.nodo = nodo;
		this.sello = sello;
		this.certificado = certificado;
		this.noCertificado = noCertificado;
		this.cO_nombre = cO_nombre;
		this.cO_url = cO_url;
		this.cO_carpeta = cO_carpeta;
		this.transformacion = transformacion;
		this.rfcEmisor = rfcEmisor;
		this.rfcReceptor = rfcReceptor;
		this.total = total;
	}

	/**
	 * Leaves every field except tipo null, so use it only as a search key. For example, new
	 * DocDatosCO("X") equals a full entry whose tipo is "X".
	 */
	public DocDatosCO(String tipo) {
		this.tipo = tipo;
	}

	@Override
	public boolean equals(Object obj) {
		// Objects.equals makes two null tipo values equal, and every other field is ignored.
		return obj instanceof DocDatosCO && Objects.equals(tipo, ((DocDatosCO) obj).tipo);
	}

	@Override
	public int hashCode() {
		// Stays consistent with equals; Objects.hashCode gives 0 for a null tipo.
		return Objects.hashCode(tipo);
	}

	public String getTipo() {
		return tipo;
	}

	public String getAlgoritmo() {
		return algoritmo;
	}

	public String getNodo() {
		return nodo;
	}

	public String getSello() {
		return sello;
	}

	public String getCertificado() {
		return certificado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public String getcO_nombre() {
		return cO_nombre;
	}

	public String getcO_url() {
		return cO_url;
	}

	public String getcO_carpeta() {
		return cO_carpeta;
	}

	public String getTransformacion() {
		return transformacion;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public String getTotal() {
		return total;
	}
}
