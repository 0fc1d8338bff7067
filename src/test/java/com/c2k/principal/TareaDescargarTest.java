/*
 * Runs the "descargar" task end to end against an in-process fake FTP server, then checks the XML
 * response, the downloaded tar files and what was extracted from them. The server listens on the
 * port configured for the connection named RECEPTOR, so the program reaches it through its normal
 * configuration. Each test writes an INTERFAZ request into a JUnit temp folder, parses it with
 * SerializacionXmlTareas and passes it to Tareas.procesaTarea. The server is started before and
 * stopped after every test. DESCARGAS and TEMPORAL are the program's real default folders, not
 * temp folders, so they are removed after all tests only if neither existed beforehand.
 */
package com.c2k.principal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.contextos.DiccionarioSingleton;
import com.c2k.core.Tareas;
import com.c2k.encripta.ChuyCifrado;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.c2k.utils.util.Constantes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class TareaDescargarTest {

	private static final String RECEPTOR = "autoarrendadora";
	private static final String REMOTA = "/httpdocs/facturas/prueba/";
	private static final File DESCARGAS = new File(Constantes.DEFAULT_DOWNLOAD_PATH);
	private static final File TEMPORAL = new File(Constantes.DEFAULT_TEMPORAL_PATH);
	/**
	 * Set once before any test: true if either folder was already present, so limpia leaves
	 * existing content alone.
	 */
	private static boolean existian;

	@TempDir
	Path carpeta;
	private UnixFakeFileSystem fs;
	private FakeFtpServer ftp;

	@BeforeAll
	static void revisa() {
		existian = DESCARGAS.exists() || TEMPORAL.exists();
	}

	@AfterAll
	static void limpia() {
		if (!existian) {
			FileUtils.deleteQuietly(DESCARGAS);
			FileUtils.deleteQuietly(TEMPORAL);
		}
	}

	@BeforeEach
	void inicia() throws Exception {
		// FTPServer pide "carpeta//archivo": un servidor real lo toma como "carpeta/archivo", FakeFtpServer no.
		fs = new UnixFakeFileSystem() {
			@Override
			protected String normalize(String ruta) {
				// Collapses each run of slashes before the library normalizes, so
				// "/httpdocs/facturas/prueba//a.tar" becomes "/httpdocs/facturas/prueba/a.tar".
				return super.normalize(ruta.replaceAll("/+", "/"));
			}
		};
		fs.add(new DirectoryEntry(REMOTA));
		ftp = new FakeFtpServer();
		ftp.setFileSystem(fs);
		// The name and password must match what ejecuta sends; home "/" lets the absolute REMOTA
		// path resolve.
		ftp.addUserAccount(new UserAccount("usuario", "secreto", "/"));
		// The port comes from the connection entry named RECEPTOR; get() throws
		// NoSuchElementException if the configuration has none, which fails the setup of every
		// test.
		ftp.setServerControlPort(DiccionarioSingleton.getUnicaInstancia().getDicConexiones().getCONEXION().stream()
				.filter(c -> c.getNombre().equals(RECEPTOR)).findFirst().get().getPuerto());
		ftp.start();
	}

	@AfterEach
	void detiene() {
		ftp.stop();
	}

	@Test
	void descargaYExtraeLosTar() throws Exception {
		fs.add(archivo("a.tar", tar("a.xml", "uno")));
		// The entry under sub/ checks that extraction recreates subfolders, and "\r\n" checks that
		// line endings survive byte for byte.
		fs.add(archivo("b.tar", tar("sub/b.xml", "dos\r\n")));
		// Un archivo de otra extension se salta sin detener la descarga.
		fs.add(archivo("leeme.txt", "texto".getBytes(StandardCharsets.UTF_8)));

		String respuesta = ejecuta(RECEPTOR);

		// Passing respuesta as the message shows the whole response when the check fails.
		assertTrue(respuesta.contains("saldo=\"true\""), respuesta);
		// Only the .tar files are copied into DESCARGAS; the .txt file must not appear there.
		assertTrue(new File(DESCARGAS, "a.tar").isFile() && new File(DESCARGAS, "b.tar").isFile() && !new File(DESCARGAS, "leeme.txt").exists());
		assertEquals("uno", Files.readString(new File(TEMPORAL, "a.xml").toPath()));
		assertEquals("dos\r\n", Files.readString(new File(TEMPORAL, "sub/b.xml").toPath()));
	}

	@Test
	void erroresEnLaRespuesta() throws Exception {
		// An unknown receiver name must yield error 1103 in the response, and an empty one error
		// 1031.
		assertTrue(ejecuta("desconocido").contains("numero=\"1103\""));
		assertTrue(ejecuta("").contains("numero=\"1031\""));

		// Carpeta remota vacia: error del FTP.
		String respuesta = ejecuta(RECEPTOR);
		assertTrue(respuesta.contains("FTPServerException"), respuesta);
		// The failure must not also be reported as a successful download.
		assertFalse(respuesta.contains("saldo=\"true\""), respuesta);
	}

	/**
	 * Builds a minimal request with the receiver, the user "usuario" and the password encrypted
	 * with EDC2K2. It overwrites interfaz.xml on each call, so several calls in one test do not
	 * interfere, and returns the XML string from procesaTarea. The receiver is concatenated
	 * unescaped, so it must not contain XML special characters.
	 */
	private String ejecuta(String receptor) throws Exception {
		Path interfaz = carpeta.resolve("interfaz.xml");
		Files.writeString(interfaz, "<INTERFAZ tarea=\"descargar\"><DATAGENERAR><nombreReceptor>" + receptor
				+ "</nombreReceptor><usuario>usuario</usuario><passReceptor>"
				+ new ChuyCifrado().EDC2K2("secreto", true) + "</passReceptor></DATAGENERAR></INTERFAZ>");
		return new Tareas(false).procesaTarea(new SerializacionXmlTareas().obtenerINTERFAZ(interfaz.toString()), false, false);
	}

	/**
	 * Wraps the bytes in a fake-FTP file entry at REMOTA plus the given name.
	 */
	private static FileEntry archivo(String nombre, byte[] contenido) {
		FileEntry entrada = new FileEntry(REMOTA + nombre);
		entrada.setContents(contenido);
		return entrada;
	}

	/**
	 * Builds a one-entry tar in memory. The size must be set before putArchiveEntry because the
	 * header records it. Closing the stream at the end of the try writes the trailing blocks
	 * before toByteArray reads the bytes.
	 */
	private static byte[] tar(String nombre, String contenido) throws Exception {
		byte[] datos = contenido.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (TarArchiveOutputStream tar = new TarArchiveOutputStream(bytes)) {
			TarArchiveEntry entrada = new TarArchiveEntry(nombre);
			entrada.setSize(datos.length);
			tar.putArchiveEntry(entrada);
			tar.write(datos);
			tar.closeArchiveEntry();
		}
		return bytes.toByteArray();
	}
}
