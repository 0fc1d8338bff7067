package com.c2k.firmar;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Llave privada y certificado del emisor con los que se sella.
 */
public class SellarSencillo {

	protected PrivateKey llavePrivada;
	protected X509Certificate certificado;

	public SellarSencillo(PrivateKey llavePrivada, X509Certificate certificado) {
		this.llavePrivada = llavePrivada;
		this.certificado = certificado;
	}

	/**
	 * Un sellador nuevo con la misma llave y el mismo certificado.
	 */
	public SellarSencillo clonarDatos() {
		return new SellarSencillo(llavePrivada, certificado);
	}
}
