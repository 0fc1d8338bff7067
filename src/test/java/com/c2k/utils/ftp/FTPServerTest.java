/*
 * Tests FTPServer against a FakeFtpServer bound to port 0, so the system picks a free port that is
 * read back for the client. An upload filtered by extension is checked, then removeFile clears it
 * from the remote folder. The remaining asserts expect FTPServerException for an empty remote path
 * with a null extension list, a wrong password, and a remote name already taken by a directory.
 */
package com.c2k.utils.ftp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.utils.exceptions.FTPServerException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class FTPServerTest {

	@TempDir
	Path carpeta;

	@Test
	void subeLasExtensionesPedidasYLasBorra() throws Exception {
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		FakeFtpServer ftp = new FakeFtpServer();
		ftp.setFileSystem(fs);
		ftp.addUserAccount(new UserAccount("usuario", "secreto", "/"));
		ftp.setServerControlPort(0);
		ftp.start();
		try {
			Files.writeString(carpeta.resolve("a.tar"), "tar");
			Files.writeString(carpeta.resolve("b.txt"), "txt");
			FTPServer server = new FTPServer("localhost", ftp.getServerControlPort(), "usuario", "secreto");

			server.uploadFiles(carpeta.toFile(), "/subida", List.of("tar"));
			assertTrue(fs.exists("/subida/a.tar"));
			// Extensions not in the list are skipped, so b.txt must not reach the server.
			assertFalse(fs.exists("/subida/b.txt"));

			// Given the local folder whose files were uploaded; afterwards a.tar must be gone from
			// /subida.
			server.removeFile("/subida/", carpeta.toFile());
			assertFalse(fs.exists("/subida/a.tar"));

			assertThrows(FTPServerException.class, () -> server.uploadFiles(carpeta.toFile(), "", null));
			// Contrasena equivocada o archivo que el servidor no guarda: error, no exito callado.
			FTPServer otra = new FTPServer("localhost", ftp.getServerControlPort(), "usuario", "otra");
			assertThrows(FTPServerException.class, () -> otra.uploadFiles(carpeta.toFile(), "/subida", List.of("tar")));
			// A directory now occupies the target name, so storing a.tar fails on the server, and
			// that failure must surface as an exception.
			fs.add(new DirectoryEntry("/subida/a.tar"));
			assertThrows(FTPServerException.class, () -> server.uploadFiles(carpeta.toFile(), "/subida", List.of("tar")));
		} finally {
			// Stops the server even when an assertion fails, freeing its port.
			ftp.stop();
		}
	}
}
