/*
 * JAXB-bound payload of the interface request: certificate and key paths, credentials, receptor
 * and issuer data, the copiaacuse strings and the document list. Fields are bound directly, which
 * is why most have only getters. Both lists start empty, so getCopiaacuse and getDocumentos return
 * a list even when the XML has no such elements.
 */
package com.c2k.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Datos de la interfaz. password y passReceptor llegan cifrados con ChuyCifrado.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataGenerar {

	private String archivoCer;
	private String archivoKey;
	/**
	 * Holds the value exactly as read from XML, still ciphered; getPassword returns it without
	 * deciphering it.
	 */
	private String password;
	private String nombreReceptor;
	private String rfcEmisor;
	private String usuario;
	private String passReceptor;
	private List<String> copiaacuse = new ArrayList<String>();
	private List<DataDocumento> documentos = new ArrayList<DataDocumento>();

	public String getArchivoCer() {
		return archivoCer;
	}

	public void setArchivoCer(String archivoCer) {
		this.archivoCer = archivoCer;
	}

	public String getArchivoKey() {
		return archivoKey;
	}

	public void setArchivoKey(String archivoKey) {
		this.archivoKey = archivoKey;
	}

	public String getPassword() {
		return password;
	}

	public String getNombreReceptor() {
		return nombreReceptor;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getPassReceptor() {
		return passReceptor;
	}

	public List<String> getCopiaacuse() {
		return copiaacuse;
	}

	public List<DataDocumento> getDocumentos() {
		return documentos;
	}
}
