/*
 * Unpacks a TAR archive into a folder entry by entry, reading with commons-compress and writing
 * with commons-io.
 */
package com.c2k.utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;

public class Zip implements Serializable
{
	/**
	 * Extrae las entradas del TAR en carpeta. Una entrada que ya existe se reemplaza.
	 */
	public void descomprimirFile(File tar, String carpeta)
	throws IOException
	{
		// A relative carpeta resolves against the working directory, and each entry name is joined
		// to it exactly as given.
		File destino = new File(carpeta);
		
		try(TarArchiveInputStream tis = new TarArchiveInputStream(new FileInputStream(tar)))
		{
			TarArchiveEntry entrada;
			
			// getNextEntry skips whatever is left of the previous entry and returns null after the
			// last one.
			while((entrada = tis.getNextEntry()) != null)
			{
				File archivo = new File(destino, entrada.getName());
				
				// copyToFile leaves the archive stream open, which the loop needs for the next
				// entry, and reads only up to the end of the current entry. It also creates any
				// missing parent folders, so a file needs no directory entry before it.
				if(entrada.isDirectory()) archivo.mkdirs();
				else FileUtils.copyToFile(tis, archivo);
			}
		}
	}
}
