/*
 * Exercises FileHandlings on a temporary tree holding origen/a.xml and origen/sub/b.xml. A copy
 * into a not-yet-existing nested folder must keep the source files. A move must leave origen in
 * place but empty. A delete must remove the whole destination, and deleting it again must not
 * throw. Copying from a missing folder, or moving from a plain file instead of a folder, must
 * raise FilesException.
 */
package com.c2k.utils.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.c2k.utils.exceptions.FilesException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHandlingsTest {

	@TempDir
	Path carpeta;

	@Test
	void copiaMueveYBorraElContenido() throws Exception {
		File origen = carpeta.resolve("origen").toFile();
		Files.createDirectories(carpeta.resolve("origen/sub"));
		Files.writeString(carpeta.resolve("origen/a.xml"), "a");
		Files.writeString(carpeta.resolve("origen/sub/b.xml"), "b");
		FileHandlings fh = new FileHandlings();

		// copia/nueva has no parent yet, so copyAllFromTo must create the intermediate folders and
		// copy subfolders recursively.
		File copia = carpeta.resolve("copia/nueva").toFile();
		fh.copyAllFromTo(origen, copia);
		assertEquals("b", Files.readString(copia.toPath().resolve("sub/b.xml")));
		assertTrue(new File(origen, "a.xml").exists());

		File destino = carpeta.resolve("destino").toFile();
		fh.moveAllFromTo(origen, destino);
		assertEquals("a", Files.readString(destino.toPath().resolve("a.xml")));
		assertTrue(new File(destino, "sub/b.xml").exists());
		// Only the content moves; origen itself still exists, with zero entries.
		assertEquals(0, origen.list().length);

		fh.deleteFolder(destino);
		assertFalse(destino.exists());
		fh.deleteFolder(destino);
		assertThrows(FilesException.class, () -> fh.copyAllFromTo(destino, copia));
		assertThrows(FilesException.class, () -> fh.moveAllFromTo(new File(copia, "sub/b.xml"), destino));
	}
}
