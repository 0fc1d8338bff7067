/*
 * Checks three things: ClienteSocket waits for a server that starts listening late, it sends one
 * line and joins the reply lines with a newline, and a server that closes without replying gives
 * an empty string.
 */
package com.c2k.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ClienteSocketTest {

	@Test
	void esperaAlServidorYUneLasLineasDeLaRespuesta() throws Exception {
		// Opening port 0 and then closing it finds a port that was free, which the fake server
		// opens again later.
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		final int p = puerto;
		// El servidor abre el puerto tarde, como la Peticion despues de "1|puerto"
		Thread servidor = new Thread(() -> {
			try {
				Thread.sleep(500);
				try (ServerSocket ss = new ServerSocket(p)) {
					try (Socket s = ss.accept()) {
						// The request is read as UTF-8 and echoed back, so año checks that
						// non-ASCII text survives the round trip.
						String linea = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
						PrintWriter pw = new PrintWriter(s.getOutputStream(), true);
						pw.println("1|" + linea);
						pw.println("fin");
					}
					// The second connection reads the line and closes without replying, which
					// ejecuta must report as an empty string.
					try (Socket s = ss.accept()) {
						new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		servidor.start();
		ClienteSocket cliente = new ClienteSocket();
		// The two reply lines come back joined by a newline, with no newline at the end.
		assertEquals("1|año\nfin", cliente.ejecuta("año", p));
		assertEquals("", cliente.ejecuta("agregar", p));
		// Limits the wait so a stuck server thread cannot hang the test.
		servidor.join(5000);
	}
}
