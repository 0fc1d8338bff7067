/*
 * Runs the cancelar task against a stub cancellation service. The stub is started once for the
 * whole class, as a separate Java process on a free port recorded in ini.properties. cancela
 * writes an interfaz with the test certificate and key, two acuse folders and one document per
 * requested type. The tests cover successful cancellations with acuse copies, per-document errors
 * that do not stop the others, errors for the whole task, a rejected receptor, and an unreachable
 * service.
 */
package com.c2k.principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.core.Tareas;
import com.c2k.core.TareasTest;
import com.c2k.encripta.ChuyCifrado;
import com.c2k.serilizacion.SerializacionXmlTareas;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TareaCancelarTest {

	private static final String RFC = "AAA010101AAA";
	private static final String RECURSOS = new File("src/test/resources/cancelar").getAbsolutePath() + File.separator;
	private static Process servicio;
	private static int puerto;

	@TempDir
	Path dir;

	@BeforeAll
	static void iniciaServicio() throws Exception {
		puerto = puertoLibre();
		TareasTest.guardaPropiedad("PuertoCancelacion", "" + puerto);
		// The java launcher runs the stub directly from its source file, resolved against the
		// working folder.
		servicio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServicioCancelacion.java", "" + puerto).redirectErrorStream(true).start();
		// El servicio escribe una linea cuando ya escucha.
		new BufferedReader(new InputStreamReader(servicio.getInputStream())).readLine();
	}

	@AfterAll
	static void detieneServicio() {
		// Only the stub is stopped; the PuertoCancelacion value remains in ini.properties.
		servicio.destroy();
	}

	/**
	 * Binding port 0 and closing it returns a port that was free; nothing listens on it
	 * afterwards, which the unreachable-service case relies on.
	 */
	private static int puertoLibre() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Corre la tarea cancelar; [0] es la parte general de la respuesta y [i] el documento i. */
	private String[] cancela(String usuario, String password, String... tipos) throws Exception {
		ChuyCifrado cif = new ChuyCifrado();
		// Both passwords are given in EDC2K2 form, and only the key password changes between
		// calls.
		StringBuilder xml = new StringBuilder("<INTERFAZ tarea=\"cancelar\"><DATAGENERAR><archivoCer>" + RECURSOS + "emisor.cer</archivoCer><archivoKey>"
				+ RECURSOS + "emisor.key</archivoKey><password>" + cif.EDC2K2(password, true) + "</password><nombreReceptor>LOCALPRUEBAS</nombreReceptor><rfcEmisor>"
				+ RFC + "</rfcEmisor><usuario>" + usuario + "</usuario><passReceptor>" + cif.EDC2K2("secreto", true) + "</passReceptor><copiaacuse>"
				+ dir.resolve("acuses1") + "</copiaacuse><copiaacuse>" + dir.resolve("acuses2") + "</copiaacuse>");
		for (int i = 0; i < tipos.length; i++) {
			// Documents are numbered from 1 with uuid UUID-0, UUID-1 and so on. The first has an
			// empty nombreArchivo, and the others are doc1, doc2 and so on.
			xml.append("<documentos><numero>" + (i + 1) + "</numero><uuid>UUID-" + i + "</uuid><tipo>" + tipos[i] + "</tipo><nombreArchivo>"
					+ (i == 0 ? "" : "doc" + i) + "</nombreArchivo></documentos>");
		}
		Path interfaz = Files.writeString(dir.resolve("interfaz.xml"), xml + "</DATAGENERAR></INTERFAZ>");
		return new Tareas(false).procesaTarea(new SerializacionXmlTareas().obtenerINTERFAZ(interfaz.toString()), false, false).split("<DOCUMENTO ");
	}

	@Test
	void cancelaCadaDocumentoYGuardaSusAcuses() throws Exception {
		String[] r = cancela("usuario", "clave123", "cfdi33", "cfdi33");
		// Two documents plus the general part.
		assertEquals(3, r.length, r[0]);
		for (int i = 1; i < 3; i++) {
			String uuid = "UUID-" + (i - 1);
			assertTrue(r[i].contains(" uuid=\"" + uuid + "\"") && !r[i].contains("<ERROR"), r[i]);
			for (String carpeta : new String[] {"acuses1", "acuses2"}) {
				// An acuse is named after nombreArchivo when one is given and after the uuid when
				// it is empty: AcuseCancelacion_UUID-0.xml for the first document and
				// AcuseCancelacion_doc1.xml for the second, in both folders.
				String acuse = Files.readString(dir.resolve(carpeta).resolve("AcuseCancelacion_" + (i == 1 ? uuid : "doc1") + ".xml"));
				assertTrue(acuse.contains("<UUID>" + uuid + "</UUID>") && acuse.contains("RfcEmisor=\"" + RFC + "\""), acuse);
			}
		}
	}

	@Test
	void erroresDeLaCancelacion() throws Exception {
		// Retenciones se cancela; un tipo desconocido falla sin detener a los demas.
		String[] r = cancela("usuario", "clave123", "RetencionesV10", "cfdi99", "cfdi32");
		assertTrue(r[1].contains(" uuid=\"UUID-0\"") && r[3].contains(" uuid=\"UUID-2\""), r[1] + r[3]);
		// The unknown type is reported in its own DOCUMENTO, whose ERROR text ends with cfdi99 and
		// which has no DATOS element.
		assertTrue(r[2].contains("cfdi99</ERROR>") && !r[2].contains("<DATOS"), r[2]);
		// El servicio rechaza la solicitud sin usuario.
		r = cancela("", "clave123", "cfdi33");
		// The missing usuario shows up inside the document as 1030, not as a general error.
		assertTrue(r[1].contains("numero=\"1030\"") && r[1].contains("Falta el dato usuario"), r[1]);
		// Contrasena del key equivocada: error general y ningun documento.
		r = cancela("usuario", "otra", "cfdi33");
		assertEquals(1, r.length, r[0]);
		assertTrue(r[0].contains("numero=\"1006\""), r[0]);
		// Un receptor que no es servicio de cancelacion se rechaza antes de validar y firmar.
		Path otro = Files.writeString(dir.resolve("otro.xml"), "<INTERFAZ tarea=\"cancelar\"><DATAGENERAR><nombreReceptor>OTRO</nombreReceptor></DATAGENERAR></INTERFAZ>");
		String respuesta = new Tareas(false).procesaTarea(new SerializacionXmlTareas().obtenerINTERFAZ(otro.toString()), false, false);
		// This interfaz has no certificate at all, yet the answer is 1034, so the receptor is
		// checked first.
		assertTrue(respuesta.contains("numero=\"1034\""), respuesta);
		// Servicio caido: cada documento queda congelado.
		TareasTest.guardaPropiedad("PuertoCancelacion", "" + puertoLibre());
		r = cancela("usuario", "clave123", "cfdi33", "cfdi33");
		// The stub's port is restored before the assertions, so the tests that follow still reach
		// it.
		TareasTest.guardaPropiedad("PuertoCancelacion", "" + puerto);
		assertTrue(r[1].contains("congelar=\"true\"") && r[2].contains("congelar=\"true\""), r[1] + r[2]);
	}
}
