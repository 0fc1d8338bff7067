/*
 * Downloads, uploads and deletes files on an FTP server using the Commons Net client. Each public
 * method opens its own connection from the host, port and credentials set in the constructor, logs
 * in, switches to passive mode and binary transfers, does its work, logs out, and always
 * disconnects in finally, so nothing is kept open between calls. download walks the remote listing
 * through downloadFiles, which checks every local target with localFile before writing. Progress
 * goes to stdout, and failures are printed and rethrown as FTPServerException, except in
 * removeFile.
 */
package com.c2k.utils.ftp;

import com.c2k.utils.exceptions.FTPServerException;
import com.c2k.utils.util.Constantes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPServer implements Serializable
{
	public FTPServer()
	{
		this.host = "localhost";
		// FTP.DEFAULT_PORT is the standard FTP control port, 21.
		this.puerto = FTP.DEFAULT_PORT;
		this.user = "";
		this.pass = "";
	}
	
	public FTPServer(String host, String user, String password)
	{
		this.host = host;
		this.puerto = FTP.DEFAULT_PORT;
		this.user = user;
		this.pass = password;
	}
	
	public FTPServer(String host, int port, String user, String password)
	{
		this.host = host;
		this.puerto = port;
		this.user = user;
		this.pass = password;
	}
	
	/**
	 * Returns every entry found in the local folder after the transfer, including files that were
	 * already there.
	 */
	public File [] download(String directorio_remoto, String directorio_local, List<String> extensiones, boolean recursivo)
	throws FTPServerException
	{		
		FTPClient ftp = new FTPClient();
		File [] tar_files = null;
		
		try
		{		
			ftp.connect(host, puerto);
			boolean exito = ftp.login(user, pass);
			ftp.enterLocalPassiveMode();
			
            // Login is checked only after passive mode is set, but a failed login still stops
            // before any transfer.
            if(!exito) throw new FTPServerException("OCURRIO UN ERROR INESPERADO AL INICIAR SESION EN EL SERVIDOR FTP.");
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
		            	
            System.out.println("CONECTADO AL SERVIDOR FTP...");
            System.out.println("ESTATUS DEL SERVIDOR: " + ftp.getStatus());
            // A null or empty local folder falls back to Constantes.DEFAULT_DOWNLOAD_PATH.
            directorio_local = directorio_local != null && !directorio_local.isEmpty() ? directorio_local : Constantes.DEFAULT_DOWNLOAD_PATH;
            
            // The argument is appended straight to the working directory, so it must begin with a
            // separator: "/home" plus "/in" gives "/home/in", while "in" gives "/homein".
            directorio_remoto = directorio_remoto != null && !directorio_remoto.isEmpty() ? 
            					ftp.printWorkingDirectory() + directorio_remoto : ftp.printWorkingDirectory();
            
            // Adds a trailing slash unless the path already ends with one of either kind, so
            // "/home/in" becomes "/home/in/".
            directorio_remoto = directorio_remoto.charAt(directorio_remoto.length() - 1) == '/' || directorio_remoto.charAt(directorio_remoto.length() - 1) == '\\' ? 
            					directorio_remoto : directorio_remoto + "/";
            		
            directorio_local = directorio_local.charAt(directorio_local.length() - 1) == '/' || directorio_local.charAt(directorio_local.length() - 1) == '\\' ? 
            					directorio_local : directorio_local + "/";
            
            FTPFile [] files = ftp.listFiles(directorio_remoto);
            
        	System.out.println("TOTAL DE ARCHIVOS EN EL SERVIDOR: " + files.length);
                        
        	if(files != null && files.length > 0)
        	{
        		this.downloadFiles(directorio_remoto, directorio_local, ftp, files, extensiones, recursivo);
        		
        		// All downloaded files, from any depth, land directly in directorio_local, so
        		// listing that one folder gives the result.
        		tar_files = new File(directorio_local).listFiles();
        		
        		if(tar_files.length <= 0) throw new FTPServerException("NO SE DESCARGARON ARCHIVOS");
        		
            	System.out.println("DESCARGUE " + tar_files.length + " ARCHIVOS");
            	// Logout runs only on this success path; on any error, finally still disconnects.
            	if(!(exito = ftp.logout())) throw new FTPServerException("NO FUE POSIBLE TERMINAR LA CONEXION CON EL SERVIDOR...");            			
            	
            	System.out.println("TERMINO LA CONEXION..");
        	}
        	else throw new FTPServerException("DIRECTORIO VACIO");
		}
		catch(Exception e)
		{
			System.err.println("ERROR EN LA PRUEBA DEL CLIENTE FTP ---> " + e.toString());
			throw new FTPServerException(e);
		}
		finally
		{
			try
			{
				if(ftp != null) ftp.disconnect();
			}
			catch(Exception x)
			{
				System.err.println("OCURRIO UN ERROR AL INTENTAR FINALIZAR LA CONEXION CON EL SERVIDOR FTP...");
				System.err.println(x.toString());
				// An exception thrown here replaces any exception that was already leaving the try
				// block.
				throw new FTPServerException(x);
			}			
		}
		
		return tar_files;		
	}
	
	/**
	 * Walks one remote listing, recursing into subdirectories when recursivo is set, and writes
	 * each chosen file into dest_dir with no remote subfolders. A later file with the same name
	 * overwrites an earlier one. Directories are skipped when recursivo is false.
	 */
	private void downloadFiles(String remote_dir, String dest_dir, FTPClient ftp, FTPFile [] files, List<String> extensions, boolean recursivo)
	throws FTPServerException
	{
		try
		{
			for(FTPFile file : files)
			{
				FTPFile [] tmp = null;
				
				if(file.isDirectory() && recursivo)
				{					
			        String dir = remote_dir + "/" + file.getName();			            			            
			        tmp = ftp.listFiles(dir);
			        downloadFiles(dir, dest_dir, ftp, tmp, extensions, recursivo);
				}
				else if(file.isFile())
				{
					String remote_file = "";
					File downloaded_file = null;
					
					if(extensions != null && !extensions.isEmpty())
					{
						String extension = FilenameUtils.getExtension(file.getName());
						
						// Matches the list against the extension in lower or upper case: ["tar"]
						// accepts "a.TAR", but an entry written "Tar" matches neither form.
						if(extensions.contains(extension.toLowerCase()) || extensions.contains(extension.toUpperCase()))
						{
							remote_file = remote_dir + "/" + file.getName();		            			    
							downloaded_file = localFile(dest_dir, file.getName());
						}				
					}
					else
					{
						remote_file = remote_dir + "/" + file.getName();              					    
						downloaded_file = localFile(dest_dir, file.getName());
					}
					
					// A file whose extension is not listed is skipped.
					if(remote_file.isEmpty() || downloaded_file == null) continue;
					
					File directorio = new File(dest_dir);
	            	if(!directorio.exists()) directorio.mkdirs();
	            	
	            	boolean downloaded;
	            	// The local file is created before retrieval, so it exists even when
	            	// retrieveFile returns false. A false result is only logged and does not stop
	            	// the loop.
	            	try(OutputStream out = new BufferedOutputStream(new FileOutputStream(downloaded_file)))
	            	{
	            		downloaded = ftp.retrieveFile(remote_file, out);
	            	}
	            	
	            	if(downloaded) System.out.println("ARCHIVO " + file.getName() + " DESCARGADO");
	        		else System.err.println(file.getName() + " > NO SE DESCARGO");
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("OCURRIO UN ERROR AL DESCARGAR LOS ARCHIVOS TAR");
			System.err.println(e.toString());
			// Any failure, including a rejected name from localFile, ends the whole walk, so files
			// later in the listing are not fetched.
			throw new FTPServerException(e);
		}		
	}
	
	/**
	 * Builds dest_dir/name and rejects it unless its canonical path stays inside dest_dir. With
	 * dest_dir "/tmp/dl", the name "../x" resolves to "/tmp/x" and throws. The added separator
	 * makes "/tmp/dl2/x" fail too, where a bare "/tmp/dl" prefix would accept it.
	 */
	private File localFile(String dest_dir, String name)
	throws FTPServerException
	{
		File target = new File(dest_dir + "/" + name);
		try
		{
			String base_path = new File(dest_dir).getCanonicalPath();
			String prefix = base_path.endsWith(File.separator) ? base_path : base_path + File.separator;
			if(!target.getCanonicalPath().startsWith(prefix)) throw new FTPServerException("NOMBRE DE ARCHIVO NO VALIDO: " + name);
		}
		catch(IOException e)
		{
			throw new FTPServerException(e);
		}
		return target;
	}
	
	public void uploadFiles(File carpeta, String ruta_destino, List<String> extensiones)
	throws FTPServerException
	{
		FTPClient ftp = new FTPClient();
		
		try
		{
			if(ruta_destino == null || ruta_destino.isEmpty()) throw new FTPServerException("DEBE DEFINIR LA RUTA DONDE SE ALMACENARAN LOS ARCHIVOS");
			
			// Only a forward slash counts as a trailing separator here, unlike in download.
			ruta_destino = ruta_destino.charAt(ruta_destino.length() - 1) == '/' ? 
					       ruta_destino : ruta_destino + "/";
			
			ftp.connect(host, puerto);
			if(!ftp.login(user, pass)) throw new FTPServerException("OCURRIO UN ERROR INESPERADO AL INICIAR SESION EN EL SERVIDOR FTP.");
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			
			// Only the direct entries of carpeta are taken; subfolders are not walked.
			File [] archivos_trabajo = carpeta.listFiles();
									
			InputStream in = null;
			
			// The code tries to enter the target folder to see whether it exists, creates it if
			// not, then goes back to home so that a relative ruta_destino is resolved from the
			// login folder by storeFile.
			String home = ftp.printWorkingDirectory();
			boolean dir_exists = ftp.changeWorkingDirectory(ruta_destino);
		
			if(!dir_exists) ftp.makeDirectory(ruta_destino);
			
			ftp.changeWorkingDirectory(home);
			
			if(extensiones == null || extensiones.isEmpty())
			{
				for(File file_tmp : archivos_trabajo)
				{
					in = new FileInputStream(file_tmp);
					// A refused store throws and stops the loop, leaving earlier files on the
					// server and later ones not sent.
					try { if(!ftp.storeFile(ruta_destino + file_tmp.getName(), in)) throw new FTPServerException("NO SE PUDO SUBIR EL ARCHIVO " + file_tmp.getName()); }
					finally { in.close(); }
				}
			}
			else
			{
				for(File file_tmp : archivos_trabajo)
				{
					in = null;
					
					if(extensiones != null && !extensiones.isEmpty())
					{
						String extension = FilenameUtils.getExtension(file_tmp.getName());
						
						// This match is case-sensitive: ["tar"] does not accept "a.TAR", unlike
						// the download filter.
						if(extensiones.contains(extension))
						{
							in = new FileInputStream(file_tmp);
							try { if(!ftp.storeFile(ruta_destino + file_tmp.getName(), in)) throw new FTPServerException("NO SE PUDO SUBIR EL ARCHIVO " + file_tmp.getName()); }
							finally { in.close(); }
						}
					}					
				}				
			}
			
			if(ftp.logout()) System.out.println("CONEXION CERRADA CORRECTAMENTE...");
			else throw new FTPServerException("ERROR AL CERRAR LA CONEXION...");
		}
		catch(Exception e)
		{
			System.err.println("OCURRIO UN ERROR AL SUBIR LOS ARCHIVOS AL SERVIDOR FTPÂ´: ");
			System.err.println(e.toString());
			throw new FTPServerException(e);
		}
		finally
		{
			try
			{
				if(ftp != null) ftp.disconnect();
			}
			catch(Exception e)
			{
				System.err.println("OCURRIO UN ERROR AL DESCONECTARSE DEL SERVIDOR SFTP/FTP: ");
				System.err.println(e.toString());
				throw new FTPServerException(e);
			}
		}
	}
	
	/**
	 * Deletes remote files named after a local file, or after each entry of a local folder, under
	 * ruta_destino. That path is joined with no separator, so it must end with one. Delete results
	 * are not checked, and all errors are only printed, so the caller gets no exception.
	 */
	public void removeFile(String ruta_destino, File archivo)
	{
		FTPClient ftp = new FTPClient();
		
		try
		{			
			ftp.connect(host, puerto);
			ftp.login(user, pass);
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			
			if(archivo.isDirectory())
			{
				File [] archivos_trabajo = archivo.listFiles();
				for(File file_tmp : archivos_trabajo) ftp.deleteFile(ruta_destino + file_tmp.getName());				
			}
			else ftp.deleteFile(ruta_destino + archivo.getName());
			
			if(ftp.logout()) System.out.println("CONEXION CERRADA CORRECTAMENTE...");
			else System.err.println("ERROR AL CERRAR LA CONEXION...");
		}
		catch(Exception e)
		{
			System.err.println("OCURRIO UN ERROR AL SUBIR LOS ARCHIVOS AL SERVIDOR FTPS: ");
			System.err.println(e.toString());			
		}
		finally
		{
			try
			{
				if(ftp != null) ftp.disconnect();
			}
			catch(Exception e)
			{
				System.err.println("OCURRIO UN ERROR AL DESCONECTARSE DEL SERVIDOR SFTP/FTP: ");
				System.err.println(e.toString());
			}
		}
	}
	
	/**
	 * Set only by the constructors and read by every method when it connects.
	 */
	private String host;	
	private int puerto;	
	private String user;	
	private String pass;	
}
