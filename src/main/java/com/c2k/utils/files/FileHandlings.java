/*
 * Copies, moves or deletes the contents of local folders through Commons IO. Each public method
 * checks its input first, and the two transfer methods wrap any failure, including their own
 * checks, in a FilesException after printing it to stderr.
 */
package com.c2k.utils.files;

import com.c2k.utils.exceptions.FilesException;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FileUtils;

public class FileHandlings implements Serializable
{
	public void copyAllFromTo(File origen, File destino)
	throws FilesException
	{
		try
		{
			if(!origen.exists()) throw new FilesException("La carpeta " + origen.getName() + " no existe. Nada que copiar");
			
			if(!origen.isDirectory()) throw new FilesException("El archivo " + origen.getName() + " no es un directorio");
												
			// mkdirs also creates any missing parent folders, so a deep destination path works.
			if(!destino.exists()) destino.mkdirs();
			
			// Only the direct children are walked; each subfolder is copied whole, keeping its
			// name under destino.
			for(File file : origen.listFiles())
			{				
				if(file.isDirectory()) FileUtils.copyDirectoryToDirectory(file, destino);
					
				else FileUtils.copyFileToDirectory(file, destino);					
			}			
		}
		catch(Exception e)
		{
			System.err.println("OCURRIO UN ERROR AL MOVER LOS DIRECTORIOS: ");
			System.err.println(e.toString());
			throw new FilesException(e);
		}
	}
	
	public void moveAllFromTo(File origen, File destino)
	throws FilesException
	{
		try
		{
			if(!origen.exists()) throw new FilesException("La carpeta " + origen.getName() + " no existe. Nada que mover");
			
			if(!origen.isDirectory()) throw new FilesException("El archivo " + origen.getName() + " no es un directorio");												
												
			if(!destino.exists()) destino.mkdirs();
			
			for(File file : origen.listFiles())
			{				
				// The true flag lets Commons IO create destino if it is still missing when a child
				// is moved.
				if(file.isDirectory()) FileUtils.moveDirectoryToDirectory(file, destino, true);
				else FileUtils.moveFileToDirectory(file, destino, true);					
			}			
		}
		catch(Exception e)
		{
			System.err.println("OCURRIO UN ERROR AL MOVER LOS DIRECTORIOS: ");
			System.err.println(e.toString());
			throw new FilesException(e);
		}
	}
	
	public void deleteFolder(File carpeta)
	throws FilesException
	{
		try
		{
			if(!carpeta.exists()) throw new FilesException("La carpeta " + carpeta.getName() + " no existe. Nada que borrar");
			
			// Removes the folder and everything under it.
			FileUtils.deleteDirectory(carpeta);
		}
		catch(Exception e)
		{
			
		}
	}
}
