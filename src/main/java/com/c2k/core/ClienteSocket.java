package com.c2k.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;

/**
 * Cliente del servidor de tareas: envia un mensaje en una linea y devuelve la respuesta completa.
 */
public class ClienteSocket {

	private static final String CHARSET = "UTF-8";
	// El servidor responde "1|puerto" antes de que la peticion abra ese puerto
	private static final int INTENTOS = 50;
	private static final int ESPERA_MS = 100;

	/**
	 * @return las lineas de la respuesta unidas con "\n", "" si el servidor cierra sin responder
	 */
	public String ejecuta(String mensaje, int puerto) {
		try (Socket socket = conecta(puerto)) {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), CHARSET), true);
			pw.println(mensaje);
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
			StringBuilder respuesta = new StringBuilder();
			String linea;
			while ((linea = br.readLine()) != null) {
				if (respuesta.length() > 0) {
					respuesta.append("\n");
				}
				respuesta.append(linea);
			}
			return respuesta.toString();
		} catch (Exception e) {
			System.err.println("ClienteSocket puerto " + puerto + " ->" + e.toString());
			return "";
		}
	}

	private Socket conecta(int puerto) throws Exception {
		for (int intento = 1;; intento++) {
			try {
				return new Socket("localhost", puerto);
			} catch (ConnectException e) {
				if (intento >= INTENTOS) {
					throw e;
				}
				Thread.sleep(ESPERA_MS);
			}
		}
	}
}
