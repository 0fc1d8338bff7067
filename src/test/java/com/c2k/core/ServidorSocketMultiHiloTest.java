/*
 * Runs the socket server in a separate JVM inside a temporary folder and drives it with
 * ClienteSocket. On the main port, ping answers ok, test names the per-request port (one above the
 * main port) and cerrar shuts the server down. The test checks that a request on that port is
 * answered and written to two files, and that the port is offered again after a finished or an
 * empty connection. It also checks that non-loopback connections are refused and that the process
 * exits with status 0.
 */
package com.c2k.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServidorSocketMultiHiloTest {

	@TempDir
	Path dir;

	@Test
	void atiendePeticionEnSuPuertoYCierra() throws Exception {
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		// This file is written in the child's working folder, and the test then expects the server
		// on this port.
		Files.writeString(dir.resolve("ini.properties"), "Puerto=" + puerto + "\n");
		Path interfaz = dir.resolve("interfaz.xml");
		// An empty archivoCer makes the task fail at once with error 1001, which is all this test
		// needs from a task.
		Files.writeString(interfaz, "<INTERFAZ tarea=\"cancelar\"><DATAGENERAR><archivoCer></archivoCer>"
				+ "<nombreReceptor>LOCALPRUEBAS</nombreReceptor></DATAGENERAR></INTERFAZ>");
		Path respuesta = dir.resolve("respuesta.xml");
		// Proceso aparte: el servidor termina con System.exit
		Process proceso = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Duser.home=" + dir.resolve("h"), "-cp", System.getProperty("java.class.path"), "com.c2k.core.Ejecucion", "x", "7")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("salida.txt").toFile()).start();
		try {
			ClienteSocket cliente = new ClienteSocket();
			String ping = "";
			// Up to 20 pings give the child JVM time to start listening.
			for (int i = 0; i < 20 && !ping.equals("ok"); i++) {
				ping = cliente.ejecuta("ping", puerto);
			}
			assertEquals("ok", ping);
			assertEquals("1|" + (puerto + 1), cliente.ejecuta("test", puerto));

			// The request line is the interfaz path and the answer path joined by |.
			String algo = cliente.ejecuta(interfaz + "|" + respuesta, puerto + 1);
			assertTrue(algo.contains("numero=\"1001\""), algo);
			assertEquals(algo.trim(), Files.readString(respuesta, StandardCharsets.UTF_8).trim());
			// A copy of the answer is also written in the working folder, named after the request
			// port.
			assertEquals(algo.trim(), Files.readString(dir.resolve("InterfazRespuestaC2kTareas_puerto_" + (puerto + 1) + ".txt")).trim());
			// La peticion terminada libero su puerto
			assertEquals("1|" + (puerto + 1), cliente.ejecuta("test", puerto));
			// Tambien la de un cliente que se va sin enviar linea
			Thread.sleep(1000);
			try (Socket s = new Socket("localhost", puerto + 1)) {
				s.setSoTimeout(10000);
				// Closing only the output side, without sending a line, acts like a client that
				// leaves; readAllBytes waits, for at most 10 seconds, until the server closes its
				// end.
				s.shutdownOutput();
				s.getInputStream().readAllBytes();
			}
			assertEquals("1|" + (puerto + 1), cliente.ejecuta("test", puerto));
			// Solo escucha en la interfaz local
			InetAddress externa = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
					.filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).findFirst().orElse(null);
			// This check is skipped when the machine has no non-loopback IPv4 address.
			if (externa != null) {
				assertThrows(ConnectException.class, () -> new Socket(externa, puerto).close());
			}

			assertEquals("1|", cliente.ejecuta("cerrar", puerto));
			assertTrue(proceso.waitFor(20, TimeUnit.SECONDS));
			// cerrar is answered with 1|, and then the child must exit on its own with status 0
			// within 20 seconds.
			assertEquals(0, proceso.exitValue());
		} finally {
			// Kills the child if an assertion failed before it exited.
			proceso.destroyForcibly();
		}
	}
}
