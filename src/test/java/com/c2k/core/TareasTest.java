/*
 * Runs whole tasks through Ejecucion.main and Tareas.procesaTarea. An invalid interfaz must
 * produce an error answer that is printed and, with Remplazainterfaz on, written over the interfaz
 * file. A timbrar task must yield 1052 naming the task. Stopping from the progress window during a
 * cancellation must record the document in progress and skip the rest. guardaPropiedad is also
 * used by TareaCancelarTest to change ini.properties.
 */
package com.c2k.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.talrerel.C2KProperties;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TareasTest {

	@TempDir
	Path dir;

	@Test
	void interfazConErrorDaRespuestaYReemplazaLaInterfaz() throws Exception {
		// The value is written to ini.properties in the process working folder, so it stays set
		// for the tests that run after this one.
		guardaPropiedad("Remplazainterfaz", "true");
		Path interfaz = Files.writeString(dir.resolve("interfaz.xml"), "<INTERFAZ tarea=\"cancelar\"><DATAGENERAR><archivoCer/><nombreReceptor>LOCAL</nombreReceptor></DATAGENERAR></INTERFAZ>");
		PrintStream consola = System.out;
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		// The answer goes to standard output, so it is captured there as UTF-8 text.
		System.setOut(new PrintStream(impreso, true, "UTF-8"));
		try {
			Ejecucion.main(new String[] {interfaz.toString(), "5"});
		} finally {
			System.setOut(consola);
		}
		String respuesta = impreso.toString("UTF-8").trim();
		assertTrue(respuesta.contains("numero=\"1001\"") && respuesta.contains("ayuda=\"Es necesario indicar la ruta del certificado"), respuesta);
		// With Remplazainterfaz true, the interfaz file now holds the answer itself.
		assertEquals(respuesta, Files.readString(interfaz).trim());

		Files.writeString(interfaz, "<INTERFAZ tarea=\"timbrar\"/>");
		respuesta = new Tareas(false).procesaTarea(new SerializacionXmlTareas().obtenerINTERFAZ(interfaz.toString()), false, false);
		assertTrue(respuesta.contains("numero=\"1052\"") && respuesta.contains("timbrar"), respuesta);
	}

	@Test
	void detenerMarcaElDocumentoActualYNoSigue() throws Exception {
		// Un servicio que recibe la cancelacion del primer documento y no contesta hasta que el usuario detiene.
		ServerSocket servicio = new ServerSocket(0);
		guardaPropiedad("PuertoCancelacion", "" + servicio.getLocalPort());
		String recursos = "src/test/resources/cancelar/";
		// Both password fields receive the EDC2K2 form of clave123.
		String clave = new ChuyCifrado().EDC2K2("clave123", true);
		StringBuilder xml = new StringBuilder("<INTERFAZ tarea=\"cancelar\"><DATAGENERAR><archivoCer>" + recursos + "emisor.cer</archivoCer><archivoKey>"
				+ recursos + "emisor.key</archivoKey><password>" + clave + "</password><nombreReceptor>LOCALPRUEBAS</nombreReceptor><rfcEmisor>"
				+ "AAA010101AAA</rfcEmisor><usuario>u</usuario><passReceptor>" + clave + "</passReceptor><copiaacuse>" + dir + "</copiaacuse>");
		for (String uuid : new String[] {"A", "B", "C"}) {
			xml.append("<documentos><uuid>" + uuid + "</uuid><tipo>cfdi33</tipo></documentos>");
		}
		Path interfaz = Files.writeString(dir.resolve("interfaz.xml"), xml + "</DATAGENERAR></INTERFAZ>");
		Thread usuario = new Thread(() -> {
			try (Socket primero = servicio.accept()) {
				// Polls every 10 ms for a BarraProgreso window that is showing, so the click
				// happens while the task waits on the first connection.
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof BarraProgreso && w.isShowing()) {
							// Component 2 of the BarraProgreso content pane is pressed as the stop
							// button; the click runs on the Swing event thread, and the call waits
							// for it to finish.
							SwingUtilities.invokeAndWait(((JButton) ((BarraProgreso) w).getContentPane().getComponent(2))::doClick);
							return;
						}
					}
					Thread.sleep(10);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		usuario.start();
		// With the second flag set to true, a BarraProgreso window appears for the user thread to
		// find; without one, that thread would keep polling.
		String respuesta = new Tareas(false).procesaTarea(new SerializacionXmlTareas().obtenerINTERFAZ(interfaz.toString()), true, false);
		servicio.close();
		String[] documentos = respuesta.split("<DOCUMENTO ");
		// Splitting on <DOCUMENTO gives the general part plus two documents: A and B are reported,
		// C never is, and B carries 1000.
		assertEquals(3, documentos.length, respuesta);
		assertTrue(documentos[2].contains("referencia=\"B\"") && documentos[2].contains("numero=\"1000\""), respuesta);
	}

	/**
	 * Loads the current properties, changes one key and rewrites ini.properties in the working
	 * folder, so the other loaded keys are written back unchanged.
	 */
	public static void guardaPropiedad(String clave, String valor) throws Exception {
		Properties prop = new C2KProperties().getProp();
		prop.setProperty(clave, valor);
		try (OutputStream out = new FileOutputStream("ini.properties")) {
			prop.store(out, null);
		}
	}
}
