/*
 * Serves one task request on a loopback server socket for a single port and then closes it. run
 * opens the socket, waits for one connection, reads one UTF-8 line as either "cerrar" or an
 * interface path optionally followed by "|" and a response file name, processes the task with
 * Tareas and writes the reply to a file and back on the socket. postConstructor starts a watchdog
 * thread that, if no request arrives within about timeLife minutes of the time stored by
 * resetHora, connects to the same port and sends "cerrar" so the blocked accept returns. The flag
 * vivo is shared by both threads: run clears it when a client connects, which stops the watchdog.
 * The finally block hands the port back to ManagerConexion and closes every stream and socket.
 */
package com.c2k.core;

import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.serilizacion.SerializacionXmlTareas;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class Peticion extends Thread {
    private ServerSocket servidor = null;
    private Socket socketServicio = null;
    /**
     * Writer and reader for the single accepted connection; they remain null if accept fails,
     * which the finally block checks.
     */
    private PrintWriter Pw = null;
    private BufferedReader Br = null;
    private String solicitud = "";
    /**
     * Hour and minute of the start of waiting, read from GMT by resetHora; the watchdog reads
     * these fields directly.
     */
    private int hora = 0;
    private int min = 0;
    // Tiempo de vida en minutos de la espera de una petición
    private final int timeLife = 1;
    /**
     * Written by run and by the watchdog and read by the watchdog loop; once false, no later check
     * can close the port.
     */
    boolean vivo = true;
    String CHARSET = "UTF-8";
    private int puerto = 0;
    private SerializacionXmlTareas serXml = null;
    private INTERFAZ tarea = null;    
    private Tareas core = null;
    
    
    /**
     * Each request object builds its own serializer and Tareas, so no state is shared between
     * requests on different ports.
     */
    public Peticion(int puerto, final boolean imprimirTraza) {
    	this.puerto = puerto;
    	serXml = new SerializacionXmlTareas();
    	core = new Tareas(imprimirTraza);
    }

    public void postConstructor(){
    	// The watchdog checks every 30 seconds, so closing happens up to half a minute after the
    	// limit is passed.
    	new Thread() {

            @Override
            public void run() {
                try {
                    while (vivo) {
                        sleep(30000);
                        if (vivo) {
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            int minute = cal.get(Calendar.MINUTE);
                            // Calendar.HOUR is the 12-hour field (0 to 11), so the two branches
                            // compare only the hour within the half-day.
                            int hour = cal.get(Calendar.HOUR);
                            if (hour != hora) {
                                // When the hour has rolled over, the elapsed minutes are counted
                                // as (60 - min) + minute; with min 59 and minute 1 that gives 2,
                                // which exceeds timeLife 1 and closes the port.
                                if ((((min - 60)*-1) + minute) > timeLife) {
                                    vivo = false;
                                    try {                                    
                                        Socket tempo = new Socket("localhost", puerto);
                                        PrintWriter pw = new PrintWriter(tempo.getOutputStream(),true);
                                        // Connecting to its own port makes accept in run return,
                                        // and the "cerrar" line makes run return before processing
                                        // any task.
                                        pw.println("cerrar\r\n");
                                        System.out.println("Cierre de puerto. tiempo excedido "+puerto);
                                        tempo.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                         System.out.println("error al cerrar el puerto "+puerto);
                                    }
                                }
                            } else {
                                // Within the same hour, with min 10 the port closes at minute 12
                                // (12 - 10 = 2 > 1), not at minute 11.
                                if ((minute - min) > timeLife) {
                                    vivo = false;
                                    try {                                
                                        Socket tempo = new Socket("localhost", puerto);
                                        PrintWriter pw = new PrintWriter(tempo.getOutputStream(),true);
                                        pw.println("cerrar\r\n");
                                        System.out.println("Cierre de puerto. tiempo excedido "+puerto);
                                        tempo.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.println("error al cerrar el puerto "+puerto);
                                    }
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void run() {
        try {
            // Stores the start time before the socket opens so the watchdog measures from here.
            resetHora();
            // Bound to the loopback address with a backlog of 50, so only local processes can
            // connect.
            servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
            try {
                System.out.println("Puerto "+puerto+" ->Esperando peticion en puerto " + puerto);
                socketServicio= servidor.accept();                
                System.out.println("Puerto "+puerto+" ->Llegó petición");
                // A connection has arrived, so the watchdog is stopped before the request is read.
                vivo = false;
                try{
                Pw = new PrintWriter(new OutputStreamWriter(socketServicio.getOutputStream(), CHARSET), true);
                Br = new BufferedReader(new InputStreamReader(socketServicio.getInputStream(), CHARSET));
                // A closed stream gives null, which becomes an empty string and so fails the
                // existence check below.
                solicitud = Objects.toString(Br.readLine(), "").trim(); 
                
	                if (solicitud.equals("cerrar")) {
	                    System.out.println("Puerto "+puerto+" Solicitaron Cerrar");
	                    return;
	                }
	                String nombre_archivo_interfazrespuesta = "";
	                
	                //Antes de Procesar intento serializar
	                System.out.println("solicitud->"+solicitud+"<-");
	                // "path|reply" is split into the interface path and a second file name that
	                // also receives the response.
	                if( solicitud.contains("|") || solicitud.contains("\\|") ){
	                    String[] separado = solicitud.split("\\|");
	                    solicitud = separado[0];
	                    nombre_archivo_interfazrespuesta = separado[1];
	                }
	                File comprobarInterfaz = new File(solicitud);
	                // The missing-file error is raised as ExceptionPocoEsperada 1060 so the catch
	                // block answers with the structured XML error.
	                if(!comprobarInterfaz.exists()){
	                    throw new ExceptionPocoEsperada(1060,solicitud,new Exception("El C2kTareas con ruta de ejecucion: "+new File("C2kTareas.jar").getAbsolutePath()+" No encontro el archivo con ruta: "+solicitud));
	                }
	                
	                tarea = serXml.obtenerINTERFAZ( solicitud );
	                boolean noTerminalServ = true;
	                String os = System.getProperty("os.name").toLowerCase();
	                if(os ==null ){ os = "";}
	                // Windows Server names (or any name containing these years or "server") set
	                // both processing flags to false; other systems pass true for both.
	                if(os.contains("2003") ||
	                   os.contains("2008") ||
	                   os.contains("2012") ||
	                   os.contains("2016") ||
	                   os.contains("server") ){
	                	noTerminalServ = false;
	                }
	                String respuesta = core.procesaTarea(tarea, noTerminalServ, noTerminalServ);	                
	                
	                // The response overwrites a file named after the port, so each port keeps only
	                // its last response.
	                FileWriter escribir = new FileWriter(new File("InterfazRespuestaC2kTareas_puerto_"+puerto+".txt"),Charset.forName(CHARSET),false);
	                escribir.write( respuesta );
	                escribir.flush();
	                escribir.close();
	                if(!nombre_archivo_interfazrespuesta.isEmpty()){
	                    FileWriter escribir1 = new FileWriter(new File(nombre_archivo_interfazrespuesta),Charset.forName(CHARSET),false);
	                    escribir1.write( respuesta );
	                    escribir1.flush();
	                    escribir1.close();
	                }
                   
	                // The response goes back to the client only after both files are written; a
	                // write failure sends an XML error instead.
	                Pw.println( respuesta );
	                Pw.flush();
	                
                }catch(Exception h){
                	// ExceptionPocoEsperada returns right after its XML reply, so only other
                	// exceptions are also written to the file in the user's home directory;
                	// finally runs in both cases.
                	if(h instanceof ExceptionPocoEsperada){
                    	ExceptionPocoEsperada p = (ExceptionPocoEsperada)h;
                    	Pw.println(
    		              		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+
    	                        "<RESPUESTA>\n"+
    	                        "    <GENERAL>\n"+
    	                        "        <ERROR proceso=\"Servidor Socket\" numero=\""+p.getClvError()+"\" ayuda=\"\">Ha ocurrido una Excepcion Poco Esperada: "+p.getInfoError()+", detalle: "+(p.getTrows()==null?p.getMessage():p.getTrows().getMessage())+"</ERROR>\n" +
    	                        "    </GENERAL>\n"+
    	                        "</RESPUESTA>\n" );
    					return;
                    }else{
                    	Pw.println(
    		              		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+
    	                        "<RESPUESTA>\n"+
    	                        "    <GENERAL>\n"+
    	                        "        <ERROR proceso=\"Servidor Socket\" numero=\"0\" ayuda=\"\">Ha ocurrido una Excepcion Inesperada, detalle: "+h.getMessage()+"</ERROR>\n" +
    	                        "    </GENERAL>\n"+
    	                        "</RESPUESTA>\n" );
                    }
                	try{
	                	String PersonalFolder = System.getProperty("user.home");
	                	// Not opened in append mode, so each failure replaces the previous record.
	                	FileWriter w = new FileWriter(new File(PersonalFolder+"\\ServidorC2kTareasWhile.txt"));
	                    BufferedWriter bw = new BufferedWriter(w);
	                    PrintWriter wr = new PrintWriter(bw);
	                	wr.write("Error en Servidor a las "+new Date()+"->"+h.getMessage());
	                	h.printStackTrace(wr);
	                	wr.close();bw.close();
                	}catch(Exception e){}	                	
                }finally{
                	// Runs on every exit from the inner try, including the "cerrar" return and
                	// both error paths, so the port is handed back to ManagerConexion even when no
                	// task ran.
                	ManagerConexion.getSingletonObject().setGetPuertoLibre(puerto, 0); // SE CIERRA LA COMUNICACION CON EL SERVIDOR Y SE INDICA LA DISPONIBILIDAD DEL PUERTO
                	if (Br != null) {
	                    Br.close();
	                }
	                if (Pw != null) {
	                    Pw.close();
	                }
	                if (socketServicio != null) {
	                    socketServicio.close();
	                }
	                // Closing the server socket frees the port so a new Peticion can bind it.
	                if (servidor != null) {
	                    servidor.close();
	                }
	                System.gc();
	                Runtime.getRuntime().gc();
	                System.out.println("Puerto "+puerto+" ->Ya entrego Respuesta y Terminó solicitud.");
                }
            } catch (Exception e) {
            	e.printStackTrace();
                System.out.println("Puerto "+puerto+" ->Ocurrio un error en el transcurso de la peticion >"+solicitud);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            System.out.println("Puerto "+puerto+" ->com.c2k.servidor.Peticion.run(), "+e.toString());
        }
    }


    /**
     * Reads hour and minute from the same Calendar instance so the pair describes one moment.
     */
    public void resetHora() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        setHora(cal.get(Calendar.HOUR));
        setMin(cal.get(Calendar.MINUTE));
    }

    /**
     * Accessors are synchronized, but the watchdog reads the fields without them.
     */
    public synchronized int getHora() {
        return hora;
    }

    public synchronized void setHora(int hora) {
        this.hora = hora;
    }

    public synchronized int getMin() {
        return min;
    }

    public synchronized void setMin(int min) {
        this.min = min;
    }
}
