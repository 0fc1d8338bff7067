package com.c2k.encripta;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra y descifra las contraseñas de los archivos de interfaz: AES con la llave de la clase, texto
 * cifrado en Base64.
 */
public class ChuyCifrado {

	private static final SecretKeySpec LLAVE = new SecretKeySpec("C2kTareasLlave16".getBytes(StandardCharsets.UTF_8), "AES");

	/**
	 * Con encripta true devuelve texto cifrado en Base64; con false descifra un texto asi cifrado.
	 */
	public String EDC2K2(String texto, boolean encripta) {
		try {
			Cipher cifrador = Cipher.getInstance("AES/ECB/PKCS5Padding");
			if (encripta) {
				cifrador.init(Cipher.ENCRYPT_MODE, LLAVE);
				return Base64.getEncoder().encodeToString(cifrador.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
			}
			cifrador.init(Cipher.DECRYPT_MODE, LLAVE);
			return new String(cifrador.doFinal(Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("No fue posible " + (encripta ? "cifrar" : "descifrar") + " la contraseña: " + e.getMessage(), e);
		}
	}
}
