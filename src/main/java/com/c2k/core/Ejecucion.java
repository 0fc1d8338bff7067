/*
 * Entry point that picks a run mode from the command line. With two or more arguments the second
 * one selects a socket server, a socket client, a proxy test, a direct run of one task, or, for
 * any other value, the graphical window. With exactly one argument that argument is an interface
 * XML path whose task is run directly. With none, the working directory decides between running
 * the newest file under InterfazC2kTareas and opening the window. An ExceptionPocoEsperada that
 * reaches main is printed as an XML error response. getLastModified walks a directory tree using
 * the static lastModifiedDate as the newest time found so far.
 */
package com.c2k.core;

import com.c2k.bitacoraLog.C2KLogs;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.talrerel.C2KProperties;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import pruebas.PruebasProxy;

public class Ejecucion {
	/**
	 * Shared across all recursive getLastModified calls and never reset, so a second search in the
	 * same run only returns files at least as new as the first result.
	 */
	public static long lastModifiedDate;
	
	public static void main(String[] args) {
		try {
			
			// SI RECIBE PARAMETROS
			if (args.length >= 1) {				
				// SI RECIBE 2 PARAMETROS
			    if(args.length>=2){			    	
				   // 1 SERVIDOR SOCKET SIN TRAZA, 2 SERVIDOR SOCKET CON TRAZA, 3 MODO CLIENTE, 4 TESTING PROXY, 5 XML Y TRAZA POR CONSOLA,
				   // 6 SERVIDOR MULTIHILO SIN TRAZA, 7 SERVIDOR MULTIHILO CON TRAZA, 8 CLIENTE CON PUERTO CONFIGURADO
		    	   if( args[1].contains("1") ){
		    		   try {
		    			   ServidorSocketMultiHilo servidor = new ServidorSocketMultiHilo(false);
		    			   servidor.start();
					   } catch (Exception e) {
					       e.printStackTrace();
					   }
		    	   }else if( args[1].contains("2") ){
		    		   try {
		    			   ServidorSocketMultiHilo servidor = new ServidorSocketMultiHilo(true);
		    			   servidor.start();
					   } catch (Exception e) {
					       e.printStackTrace();
					   }					
				   }else if( args[1].contains("3") ){ // MODO TEST CLIENTE-SERVIDOR
					   ClienteSocket cliente = new ClienteSocket();
					   // Sends the first argument as the request text to port 4000 and prints
					   // whatever the server replies.
					   String respuesta = cliente.ejecuta(args[0], 4000);
					   System.out.println( respuesta );
			       }else if( args[1].contains("4") ){ // MODO TEST PROXY
			    	   try {
						new PruebasProxy().ejecutaPrueba();
					   } catch (IOException e) {
						e.printStackTrace();
					   }
			       }else if( args[1].contains("5") ){
			    	   try{
			    		   C2KLogs.escribeLog("EJECUCION ---  >>> EJECUTANDO OBTENER INTERFAZ...");
						   // Mode 5 deserializes the interface named by the first argument and
						   // processes it in this process, printing the result instead of going
						   // through a socket.
						   INTERFAZ tarea = new SerializacionXmlTareas().obtenerINTERFAZ(args[0]);
						   C2KLogs.escribeLog("EJECUCION - INTERFAZ ---  >>> "+tarea.toString());
						   String respuesta = new Tareas(false).procesaTarea(tarea,true, false);
					       System.out.println( respuesta );
					   }catch (Exception e) {
						e.printStackTrace();
					   }
			       }else if( args[1].contains("6") ){
			    	   try{			    		  
			    		   C2KLogs.escribeLog("EJECUCION ---  >>> INICIANDO EL SERVIDOR SOCKET SIN TRAZA...");
			    		   // Same server as mode 1, with log lines written before and after start.
			    		   ServidorSocketMultiHilo servidor = new ServidorSocketMultiHilo(false);
			    		   servidor.start();
			    		   C2KLogs.escribeLog("EJECUCION ---  >>> SERVIDOR SOCKET SIN TRAZA...OK");
					   }catch (Exception e) {
						e.printStackTrace();
					   }
		    	   }else if( args[1].contains("7") ){
		    		   try{			    		  
			    		   C2KLogs.escribeLog("EJECUCION ---  >>> INICIANDO EL SERVIDOR SOCKET CON TRAZA MULTIHILO...");
			    		   ServidorSocketMultiHilo servidor = new ServidorSocketMultiHilo(true);
			    		   servidor.start();
			    		   C2KLogs.escribeLog("EJECUCION ---  >>> SERVIDOR SOCKET CON TRAZA MULTIHILO...OK");
					   }catch (Exception e) {
						e.printStackTrace();
					   }
			       }
		    	   else if( args[1].contains("8") ){
			    	 try{   		   
			    		   // The port comes from the Puerto property and falls back to 4000 when
			    		   // it is absent; a non-numeric value throws and is only printed.
			    		   Properties p = new C2KProperties().getProp();
			    		   int port = 4000;
			    		   if(p.getProperty("Puerto")!=null){
			    			   port = Integer.parseInt( p.getProperty("Puerto") );
			    		   }
			    		   
			    		   // "cerrar" asks the server to shut down; the reply is not read.
			    		   if(args[0].equals("cerrar")){
			    			   ClienteSocket cliente = new ClienteSocket();
				    		   cliente.ejecuta("cerrar", port); 
			    		   }else{
			    			   ClienteSocket cliente = new ClienteSocket();
				    		   // The "test" request asks the server for a port. A reply such as
				    		   // "1|4005" means port 4005 is assigned, and the second connection
				    		   // sends "interface path|response file name" built from the first
				    		   // and third arguments, the format Peticion splits on "|". A reply
				    		   // that does not start with "1|" sends no task.
				    		   String respuesta = cliente.ejecuta("test", port);
				    		   System.out.println("RESPUESTA >>> "+respuesta);
				    		   
				    		   if(respuesta.startsWith("1|")){
				    			   ClienteSocket clienteTarea = new ClienteSocket();
				    			   String respuestaTarea = clienteTarea.ejecuta(args[0]+"|"+args[2] , Integer.parseInt( respuesta.replace("1|", "") ));
				    			   System.out.println( respuestaTarea);
				    		   }
			    		   }
			    	   }catch (Exception e) {
						e.printStackTrace();
					   }
			       }else{
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {	
								C2kTareasVersion frame = new C2kTareasVersion();
								frame.setVisible(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});			    	  
			       }	    	   
			    }else{ // UN SOLO PARAMETRO
			    	// Runs the task with the non-tracing Tareas and discards the result.
			    	INTERFAZ tarea = new SerializacionXmlTareas().obtenerINTERFAZ(args[0]);
			    	new Tareas(false).procesaTarea(tarea,true, false);
			    }
				
			}else{ // SIN PARAMETROS
		         File mava = new File("mava.txt");
		         // Runs a task from the newest interface file only when the working directory, as
		         // seen through a dummy file's absolute path, lies under one fixed workspace path;
		         // everywhere else it opens the window.
		         if(mava.getAbsolutePath().contains("C:\\Users\\Usuario.Ejemplo\\Documents\\Workspaces\\Workspace Ejemplo\\Eclipse\\Workspace C2K Tareas") ){
		        	String nombre = getLastModified("InterfazC2kTareas").getAbsolutePath();
					INTERFAZ tarea = new SerializacionXmlTareas().obtenerINTERFAZ(nombre);
					String respuesta = new Tareas(true).procesaTarea(tarea,true, false);
				    System.out.println( respuesta );
			     }else{ //MODO INTERFAZ GRAFICA
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {								
								C2kTareasVersion frame = new C2kTareasVersion();
								frame.setVisible(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			     }
			}
		}catch(ExceptionPocoEsperada e){
			// Uses the wrapped cause both for the stack trace and for the detail text in the
			// reply.
			e.getTrows().printStackTrace();
           String respuesta =
              	    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+
                    "<RESPUESTA>\n"+
                    "    <GENERAL>\n"+
                    "        <ERROR proceso=\"Despachador de Tareas\" numero=\"0\" ayuda=\"\">No se encuentra el archivo: InterfazC2kTareas.xml, detalle: "+e.getTrows().getMessage()+"</ERROR>\n" +
                    "    </GENERAL>\n"+
                    "</RESPUESTA>\n";
           System.out.println( respuesta );
		}
    }
    	
    /**
     * Returns the most recently modified plain file anywhere under the given directory, or null if
     * none is found. Because the comparison is >=, ties go to the file visited later, so times
     * 100, 200, 200 select the third file. A file from a subdirectory replaces the current choice
     * only when the recursive call returns non-null, which happens only for a file at least as new
     * as lastModifiedDate.
     */
    public static File getLastModified(String directoryFilePath) {
        File directory = new File(directoryFilePath);
        File[] files = directory.listFiles();
        File lastFile = null;
        // An empty directory returns null immediately.
        if(files.length == 0) { return lastFile; }
        else {
	            for(File file : files) {
	                if(file.isDirectory()) {
	                    File ultimo = getLastModified(file.getAbsolutePath());
	                    if(ultimo != null) { lastFile = ultimo; }
	                }else if(lastModifiedDate == 0L) {
	                    lastModifiedDate = file.lastModified();
	                    lastFile = file;
	                }else if(file.lastModified() >= lastModifiedDate) {
	                    lastModifiedDate = file.lastModified();
	                    lastFile = file;
	                }
	            }        
        }
        return lastFile;
    }
	
}
