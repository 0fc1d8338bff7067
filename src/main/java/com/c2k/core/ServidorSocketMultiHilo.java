/*
 * A loopback socket server that runs as a thread, keeps only one instance per port and counts how
 * many client systems share it. The constructor reads the port, binds it, and if the bind fails it
 * sends "agregar" to the process that holds the port and exits the JVM. Otherwise it sets up the
 * tray icon when it can and forces several singletons to load. run() then accepts one connection
 * at a time, reads a single command line and answers ping, cerrar, agregar or test. The counter
 * and the bandera flag are shared by the constructor and the loop, and once bandera is false the
 * server socket is closed and the process exits.
 */
package com.c2k.core;

import com.c2k.barraTareas.IconoBarraTareas;
import com.c2k.bitacoraLog.C2KLogs;
import com.c2k.contextos.AllTareasSingleton;
import com.c2k.contextos.AllWebServices;
import com.c2k.contextos.DatosSingleton;
import com.c2k.contextos.DiccionarioSingleton;
import com.c2k.contextos.DocumentosSingleton;
import com.c2k.contextos.TablaExcepSingleton;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.talrerel.C2KProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;

import javax.swing.ImageIcon;

public class ServidorSocketMultiHilo  extends Thread{
	
	private ServerSocket servidor;
	private Socket socketServicio=null;
	/**
	 * Keeps run() looping; cleared when the bind fails or when the last system sends "cerrar" on a
	 * non-server OS.
	 */
	private boolean bandera = true;
	private String solicitud="";
	private boolean imprimirTraza;
	private int port=4000;
	/**
	 * Systems sharing this server: the constructor counts its own system as 1, "agregar" adds one
	 * and "cerrar" subtracts one.
	 */
	private int contadorSistemas=0;
	
	String c2kversion = "";
	String c2kreleased = "";
	
	private static IconoBarraTareas icoEscritorio;
	/**
	 * Cleared if tray setup throws; run() then skips cambiaStatus, since the icon may be only
	 * partly built.
	 */
	private boolean HayIcono=true;
	
	/**
	 * Bandera-> si se imprimen o no los rastros de capturados en los catch
	 * @param print
	 */
	public ServidorSocketMultiHilo(boolean print){
		
		try{
			Properties p=new C2KProperties().getProp();
			
			c2kversion=DatosSingleton.getUnicaInstancia().getVersionC2KTareas();
			c2kreleased=DatosSingleton.getUnicaInstancia().getNumeroControl();
			
			
			// Falls back to 4000 when the key is absent; a non-numeric value throws, is caught
			// below, and port keeps its initial 4000.
			port= p.getProperty("Puerto")!=null?Integer.parseInt(p.getProperty("Puerto")):4000;
			C2KLogs.escribeLog("Me invocaron estoy apunto de levantar el servidor en el puerto->"+port+" soy->"+this);
		}catch(Exception e){
			C2KLogs.escribeLog("Hubo excepcion en el properties del puerto soy->"+this+" el error->"+e.toString());
		}
		
		
		
		try{
			// Backlog of 50, bound to the loopback address only; a successful bind is what marks
			// this process as the single running instance.
			servidor = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			C2KLogs.escribeLog("Si logre obtener el puerto->"+port+" soy->"+this);
		}catch(Exception e){
			bandera=false;
			C2KLogs.escribeLog("NO logre obtener el puerto->"+port+" soy->"+this+" traza->"+e.toString());
			
			// The port is taken, so this system is added to the running instance's counter before
			// this JVM exits.
			new ClienteSocket().ejecuta("agregar",port);
			C2KLogs.escribeLog("ya intente agregar sumar uno al contador del c2ktareas que si tiene el puerto, ahora ejecutare: System.exit(0); soy->"+this);
			System.exit(0);
			return;
		}
		/*
		 *  Si la aplicación puede inicializarse como una pequeña aplicación en la barra de tareas
		 */
		try{
			
			this.imprimirTraza=print;
			

			icoEscritorio=new IconoBarraTareas();
			
			// Disabled while the icon is set up and enabled again only after the exit listener is
			// attached.
			icoEscritorio.popup.setEnabled(false);
			
			cambiaStatus(false,"C2KtareasTbc.png","C2KTareas (CT) \nVersión:"+c2kversion+" NC:"+c2kreleased+"\nConfigurando...........");
			
			
			icoEscritorio.popup.salir.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					
					System.exit(0);
				}
			});
			
			icoEscritorio.popup.setEnabled(true);
			
			
			
		}catch(Exception e){
			HayIcono=false;
			
			try{
				
				//Desde el servidor C2kTareas se agrega para que se escriba el log
	 			String PersonalFolder = System.getProperty("user.home");
	 			
	 			// FileWriter without append, so each error replaces the file's previous contents;
	 			// the path uses a backslash separator.
	 			FileWriter w = new FileWriter(new File(PersonalFolder+"\\TrayIconServidorC2kTareas.txt"));
	            BufferedWriter bw = new BufferedWriter(w);
	            PrintWriter wr = new PrintWriter(bw); 
	            wr.write("Error en Servidor a las " + new Date()+"->"+e.getMessage());
	            wr.close();
	            bw.close();
	 		}catch(Exception err){
	 			//no se pudo guardar log en TrayIconServidorC2kTareas
	 		}
	 		
		}
		
		try{
			// Counts the launching system itself, so one "cerrar" with no "agregar" brings the
			// counter to zero.
			contadorSistemas++;
			//Invoco Tabla de Excepciones para forzar con el constructor el abrir el Properties
			
			TablaExcepSingleton.getUnicaInstancia();
			//Inicializo el diccionario de datos y establezco la relación
			DocumentosSingleton.getUnicaInstancia();
			//Obtengo la conexión al Diccionario de Datos
			DiccionarioSingleton.getUnicaInstancia();
			//Obtengo los WS en memoria
			AllWebServices.getUnicaInstancia();
			// Only ExceptionPocoEsperada is caught here; any other exception from these singletons
			// propagates out of the constructor.
			AllTareasSingleton.getUnicaInstancia();
			
			System.out.println("constructor ServidorSocket");
			
		}catch(ExceptionPocoEsperada e){
			
			try{
				
				//Desde el servidor C2kTareas se agrega para que se escriba el log
	 			String PersonalFolder = System.getProperty("user.home");
	 			
	 			FileWriter w = new FileWriter(new File(PersonalFolder+"\\ConstructorServidorC2kTareas.txt"));
	            BufferedWriter bw = new BufferedWriter(w);
	            PrintWriter wr = new PrintWriter(bw); 
	            wr.write("Error en Servidor a las " + new Date()+"->"+e.getClvError()+"->"+e.getInfoError());
	            wr.close();
	            bw.close();
	 		}catch(Exception err){
	 			//no se pudo guardar log en ConstructorServidorC2kTareas
	 		}
			
		}
		
	}
	  
	public void run(){
		
		PrintWriter Pw=null;
		BufferedReader Br=null;
		
		boolean TerminalServ=false;
		try{
			String os=System.getProperty("os.name").toLowerCase();
			if(os==null)
				os="";
			// Matches Windows Server names; when true, "cerrar" still lowers the counter but never
			// stops the server.
			if(os.contains("2003") || os.contains("2008") || os.contains("2012") || os.contains("2016") || os.contains("server")){
				TerminalServ=true;
			}
		}catch(Exception e){
			C2KLogs.escribeError(e.toString());
		}
		try{
			while(bandera){
				try{
					
					System.out.println("Puerto "+port+"->Esperando Conexion");
					if(HayIcono)
					cambiaStatus(true,"C2KtareasT.png","C2KTareas (CT) \nVersión:"+c2kversion+" NC:"+c2kreleased+"\nActivo para "+contadorSistemas+" sistemas.");
					
					// Blocks until a client connects; connections are handled one by one, and each
					// carries a single command line.
					socketServicio = servidor.accept();
					
					if(HayIcono)
					cambiaStatus(true,"C2KtareasT.png","C2KTareas (CT) \nVersión:"+c2kversion+" NC:"+c2kreleased+"\nProcesando...");
					
					
					Br=new BufferedReader(new InputStreamReader(socketServicio.getInputStream())); 
					// A client that closes without sending yields null, which becomes "" and
					// matches no command.
					solicitud = Objects.toString(Br.readLine(), "").trim();
					
					System.out.println("Puerto "+port+"->Procesando->"+solicitud);
					
					
					// Matching uses contains in this order, so a line holding both "ping" and
					// "cerrar" is answered as ping.
					if(solicitud.contains("ping")){
						
						Pw=new PrintWriter(socketServicio.getOutputStream(),true); 
						Pw.println("ok");
						Pw.close();
					}else if(solicitud.contains("cerrar")){
						// Example: 1 after construction, 2 after one "agregar"; the first "cerrar"
						// gives 1 and no reply, the second gives 0 and replies "1|" before
						// stopping.
						contadorSistemas--;
						if(contadorSistemas==0 && TerminalServ==false){
							bandera=false;
							Pw=new PrintWriter(socketServicio.getOutputStream(),true); 
							Pw.println("1|");
							Pw.close();
						}
					}else if(solicitud.contains("agregar")){
						
						contadorSistemas++;	
					}
					else if( solicitud.contains("test")){
						System.out.println("Puerto "+port+"->"+"Solicitando puerto ");
						// The returned port goes back to the client as "1|<port>" and the worker
						// thread listens on it.
						int puerto = ManagerConexion.getSingletonObject().setGetPuertoLibre(0,port);
						Peticion hilo = new Peticion(puerto, imprimirTraza);
						/*Envio desde el metodo run de ServidorSocketMultiHilo*/
						Pw=new PrintWriter(socketServicio.getOutputStream(),true); 
						Pw.println("1|"+puerto);
						Pw.close();
						
						System.out.println("Puerto "+port+"->"+"Devolviendo puerto->"+puerto);
						
						/*El hilo se lanza despues de responder al cliente*/
						hilo.postConstructor();
						hilo.start();
					}
					Br.close();
					
					// Closing here lets the while condition fail, after which System.exit ends the
					// process.
					if(bandera==false)
					servidor.close();
					Pw=null;
					Br=null;
				}catch(Exception e){
					try{
						//Desde el servidor C2kTareas se agrega para que se escriba el log
			 			String PersonalFolder = System.getProperty("user.home");
			 			
			 			// An error in one request is logged and the loop continues with the next
			 			// connection.
			 			FileWriter w = new FileWriter(new File(PersonalFolder+"\\ServidorC2kTareas.txt"));
			            BufferedWriter bw = new BufferedWriter(w);
			            PrintWriter wr = new PrintWriter(bw); 
			            wr.write("Error en Servidor a las " + new Date()+"->"+e.getMessage());
			            wr.close();
			            bw.close();
			 		}catch(Exception err){
			 			//no se pudo guardar log en ServidorC2kTareas
			 		}
					e.printStackTrace();
				}finally{
					// Runs for every connection, whether it succeeded or failed, so each client
					// socket is closed before the next accept.
					if(Pw!=null)
						Pw.close();
					if(socketServicio!=null)
					socketServicio.close();
					System.gc();
					Runtime.getRuntime().gc();
				}
			}
			
			System.exit(0);
		}catch(Exception e){
			e.printStackTrace();
			
			C2KLogs.escribeLog("NO logre obtener el puerto->"+port+" soy->"+this+" traza->"+e.toString());
			// Exceptions that escape the loop body, such as one thrown by a close in the finally
			// block, end up here; every branch exits the JVM.
			if(e instanceof BindException){
				new ClienteSocket().ejecuta("agregar",port);
				C2KLogs.escribeLog("ya infique agregar ahora ejecutare: System.exit(0); soy->"+this);
				System.exit(0);
			}else{
				try{
					//Desde el servidor C2kTareas se agrega para que se escriba el log
		 			String PersonalFolder = System.getProperty("user.home");
		 			
		 			FileWriter w = new FileWriter(new File(PersonalFolder+"\\ConstructorServidorC2kTareas.txt"));
		            BufferedWriter bw = new BufferedWriter(w);
		            PrintWriter wr = new PrintWriter(bw); 
		            wr.write("Error en Servidor a las " + new Date()+"->"+e.getMessage());
		            wr.close();
		            bw.close();
		 		}catch(Exception err){
		 			//no se pudo guardar log en ConstructorServidorC2kTareas
		 		}
				System.exit(0);
			}
		}
		
	}
	

	/**
	 * Needs icoEscritorio to be built; the image is loaded from C2kTareas_lib relative to the
	 * working directory, and popupSalir enables or disables the exit menu item.
	 */
	private void cambiaStatus(boolean popupSalir,String imagen,String mensaje){
		icoEscritorio.popup.salir.setEnabled(popupSalir);
		icoEscritorio.trayIcon.setImage(new ImageIcon("C2kTareas_lib"+File.separator+imagen).getImage());
		icoEscritorio.trayIcon.setToolTip(mensaje);
	}
}
