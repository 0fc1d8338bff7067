/*
 * Downloads and unpacks TAR files from an FTP server for a receptor found in the connection
 * dictionary. ejecutaInterfaz validates the receptor name, picks a method number from substrings
 * of it and looks up the matching CONEXION. Only method 3 then connects, downloads and unpacks;
 * the other methods do nothing. Success text goes to the DATA section of respuesta and failures to
 * its GENERAL section. nombreTarea is static, so all instances share it and every constructor
 * resets it.
 */
package com.c2k.principal;

import com.c2k.contextos.DiccionarioSingleton;
import com.c2k.core.BarraProgreso;
import com.c2k.data.DataGenerar;
import com.c2k.dic.conexiones.CONEXION;
import com.c2k.dic.conexiones.DICCIONARIO;
import com.c2k.encripta.ChuyCifrado;
import com.c2k.exceptiones.ArmaMsjException;
import com.c2k.exceptiones.ExceptionControlada;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.interfaz.respuesta.ERROR;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.utils.files.Zip;
import com.c2k.utils.ftp.FTPServer;
import com.c2k.utils.util.Constantes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TareaDescargar extends ImplementsTarCom {

    private boolean imprimirTraza;
    private DataGenerar tarea;
    private RESPUESTA respuesta;
    private static String nombreTarea;
    private BarraProgreso dialog;

    public TareaDescargar() {
        inicializa();
    }

    public TareaDescargar(DataGenerar tarea, boolean imprimirTraza) {
        inicializa(tarea,imprimirTraza);
    }

    /**
     * Both constructors create their own RESPUESTA, so calling setRespuesta is optional here.
     */
    private void inicializa(){
        imprimirTraza = false;
        tarea = new DataGenerar();
        respuesta = new RESPUESTA();
        nombreTarea = "TareaDescargar";
        dialog = null;
    }
    
    private void inicializa(DataGenerar tarea, boolean imprimirTraza){
        this.imprimirTraza = imprimirTraza;
        this.tarea = tarea;
        respuesta = new RESPUESTA();
        nombreTarea = "TareaDescargar";
        dialog = null;
    }
    
    @Override
    public void validaInterfaz() throws Exception {
        // A null or empty name fails with code 1031 and empty detail.
        if (tarea.getNombreReceptor() == null || tarea.getNombreReceptor().isEmpty()) {
            throw new ExceptionControlada(1031, "");
        }
    }

    @Override
    public void ejecutaInterfaz() {
        // totDoc and i keep these initial values, so the finally block adds (int)(0 / 2.0f) = 0 to
        // the progress and sets docActual to 1.
        float totDoc = 0;
        int i = 0;
        ERROR er;
        Zip z;
        List<File> tars_procesados;
        
        er = new ERROR();
        z = new Zip();
        tars_procesados = new ArrayList<>();
        try {
            validaInterfaz();
            List<String> extensiones = new ArrayList<>();
            extensiones.add("tar");
            if (this.dialog != null) {
                this.dialog.avance += 2;
            }
            // The tests run in order and later matches win, so a name containing both soriana and
            // vitro gets 2. Only method 3 has a branch below; methods 0, 1 and 2 reach the success
            // message without any download.
            int metodo = 0;
            if(tarea.getNombreReceptor().toLowerCase().contains("soriana")){
                metodo = 1;
            }
            if(tarea.getNombreReceptor().toLowerCase().contains("vitro")){
                metodo = 2;
            }
            if(tarea.getNombreReceptor().toLowerCase().contains("autoarrendadora")){
                metodo = 3;
            }
            CONEXION con = null;
            DICCIONARIO dicc = DiccionarioSingleton.getUnicaInstancia().getDicConexiones();
            // Names match case-insensitively and the first matching entry wins. No match fails
            // with code 1103 and the name as detail.
            for(CONEXION dicCon:dicc.getCONEXION()){
                if(dicCon.getNombre().equalsIgnoreCase(tarea.getNombreReceptor())){
                    con = dicCon;
                    break;
                }
            }
            if(con == null){
                throw new ExceptionControlada(1103, tarea.getNombreReceptor());
            } else {
                switch (metodo){
                    case 3 :
                        // Host and port come from the dictionary entry. The user and the password,
                        // passed through ChuyCifrado, come from tarea.
                        String pass = new ChuyCifrado().EDC2K2(tarea.getPassReceptor(), false);
                        
                        FTPServer server = new FTPServer(con.getHost(), con.getPuerto(),  tarea.getUsuario(), pass);
                        System.out.println("HOST->" + con.getHost()+"<-");
                        System.out.println("PUERTO->" + con.getPuerto()+"<-");
                        System.out.println("USUARIO->" + tarea.getUsuario()+"<-");
                        // Fetches files with the extension tar from a fixed remote folder.
                        File[] downloaded = server.download("httpdocs/facturas/prueba", null, extensiones,false);
                        // When nothing is downloaded, GENERAL gets a new empty ERROR plus an
                        // alert, yet the run still goes on to the success values below.
                        if(downloaded != null && downloaded.length > 0) {
                            for(File arch : downloaded){
                                // Each file is unpacked into the default temporary path before it
                                // is listed. An unpacking failure stops the loop and leaves the
                                // later files untouched.
                                z.descomprimirFile(arch, Constantes.DEFAULT_TEMPORAL_PATH);
                                tars_procesados.add(arch);
                            }
                        } else {
                            respuesta.getGENERAL().setERROR(er);
                            respuesta.getGENERAL().setALERTA("No se descargaron archivos TAR.");
                        }
                    break;
                    default :
                    break;
                }
            }
            if (this.dialog != null) {
                this.dialog.avance += 4;
            }
            // Reached only when nothing above threw.
            respuesta.getDATA().setSaldo("true");
            respuesta.getDATA().setValue("Todos los archivos fueron procesados.");
        } catch (ExceptionControlada e) {
            if (imprimirTraza) {
                e.printStackTrace();
            }
            respuesta.getGENERAL().setERROR(new ArmaMsjException()
                    .armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionControlada"));
            return;
        } catch (ExceptionPocoEsperada e) {
            if (imprimirTraza) {
                // Prints the wrapped throwable when there is one, otherwise this exception's own
                // trace.
                if (e.getTrows() != null) {
                    e.getTrows().printStackTrace();
                } else {
                    e.printStackTrace();
                }
            }
            respuesta.getGENERAL().setERROR(new ArmaMsjException()
                    .armaMsjError(e.getClvError(), e.getInfoError(), 
                            nombreTarea + " ExceptionPocoEsperada"));
            return;
            
        } catch (Exception e) {
            if (imprimirTraza) {
                e.printStackTrace();
            }
            // The origin text appends e.toString(), which includes the exception class name.
            respuesta.getGENERAL().setERROR(new ArmaMsjException()
                    .armaMsjError(0, e.getMessage(), 
                            nombreTarea + " Exception -> "+e.toString()));
            return;
        } finally {
            // Also runs after the early returns in the catch blocks.
            if (this.dialog != null) {
                this.dialog.avance += (int) (totDoc / 2.0f);
                this.dialog.docActual = i + 1;
            }
        }
    }

    @Override
    public String construyeIni() {
        return construyeIni(respuesta);
    }

    public boolean isImprimirTraza() {
        return imprimirTraza;
    }

    public void setImprimirTraza(boolean imprimirTraza) {
        this.imprimirTraza = imprimirTraza;
    }

    public DataGenerar getTarea() {
        return tarea;
    }

    public void setTarea(DataGenerar tarea) {
        this.tarea = tarea;
    }

    public RESPUESTA getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(RESPUESTA respuesta) {
        this.respuesta = respuesta;
    }

    public static String getNombreTarea() {
        return nombreTarea;
    }

    public static void setNombreTarea(String nombreTarea) {
        TareaDescargar.nombreTarea = nombreTarea;
    }

    public BarraProgreso getDialog() {
        return dialog;
    }

    public void setDialog(BarraProgreso dialog) {
        this.dialog = dialog;
    }
}
