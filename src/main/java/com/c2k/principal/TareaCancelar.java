/*
 * Cancels a batch of stamped documents through a remote cancellation service and saves each
 * returned receipt to disk. ejecutaInterfaz first checks the receptor name, derives the service
 * target, validates input, copies the key and certificate files and prepares a signer and client.
 * A failure there goes once to the general section of respuesta. After that, each document gets
 * its own DOCUMENTO entry: it is signed and sent, its decoded receipt is written to every acuse
 * folder, and any failure is stored on that entry before the next one. respuesta must be set
 * beforehand, and so must tarea with the turbo constructor, since both start null.
 */
package com.c2k.principal;

import com.c2k.cancelacion.objeto.RespuestaCancelarCfdi;
import com.c2k.contextos.AllWebServices;
import com.c2k.core.BarraProgreso;
import com.c2k.data.DataDocumento;
import com.c2k.data.DataGenerar;
import com.c2k.encripta.ChuyCifrado;
import com.c2k.exceptiones.ArmaMsjException;
import com.c2k.exceptiones.ExceptionControlada;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.exceptiones.ExceptionWSDL;
import com.c2k.firmar.SignXmlCFDI32;
import com.c2k.interfaz.respuesta.DATOS;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXmlTareas;
import com.c2k.wsdls.CancelarEnC2K;
import com.talrerel.Archivos;

import java.io.File;
import java.io.PrintWriter;
import java.util.Base64;

public class TareaCancelar extends ImplementsTarCom {

    private boolean imprimirTraza = false;
    private DataGenerar tarea;
    private RESPUESTA respuesta = null;
    private static String nombreTarea = "TareaCancelar";
    private SignXmlCFDI32 sellar = null;
    private BarraProgreso dialog = null;
    /**
     * Either the shared instance from AllWebServices (turbo) or a fresh client. The same object
     * serves every document, with its signature, UUID and version overwritten each time.
     */
    private CancelarEnC2K wsdlClient = null;
    private boolean turbo = false;
    private String wsdl = null;

    /**
     * Leaves tarea unset, so setTarea is required before ejecutaInterfaz; turbo can only be
     * switched on here.
     */
    public TareaCancelar(boolean turbo) {
        this.turbo = turbo;
    }

    public TareaCancelar(DataGenerar tarea, boolean imprimirTraza) {
        this.tarea = tarea;
        this.imprimirTraza = imprimirTraza;
    }

    /**
     * Each check throws on the first missing item, so only one problem is reported per run. The
     * password must have at least two characters, and the length test alone already rejects an
     * empty one.
     */
    @Override
    public void validaInterfaz() throws ExceptionControlada {

        if (tarea.getArchivoCer() == null || tarea.getArchivoCer().isEmpty()) {
            throw new ExceptionControlada(1001, "Es necesario indicar la ruta del certificado del Emisor");
        }
        if (tarea.getArchivoKey() == null || tarea.getArchivoKey().isEmpty()) {
            throw new ExceptionControlada(1002, "Es necesario indicar la ruta del archivo key del Emisor");
        }
        if (tarea.getPassword() == null || tarea.getPassword().isEmpty() || tarea.getPassword().length() < 2) {
            throw new ExceptionControlada(1003, "Es necesario indicar la contraseña del archivo key del Emisor");
        }
        if (tarea.getDocumentos().size() == 0) {
            throw new ExceptionControlada(1004, "Es necesario indicar por le menos un Documento a Procesar");
        }
        if (tarea.getCopiaacuse().size() == 0) {
            throw new ExceptionControlada(1057, "Es necesario indicar por lo menos una carpeta de bandeja de acuses.");
        }
    }

    @Override
    public void ejecutaInterfaz() {
        try {
            // The name is upper-cased before being compared with eight accepted names, so
            // c2kPruebas passes. Anything else fails with code 1034 and the name itself as detail.
            // This runs before validaInterfaz, so a bad receptor is reported ahead of missing
            // files.
            if (!tarea.getNombreReceptor().toUpperCase().equals("C2K") && !tarea.getNombreReceptor().toUpperCase().equals("C2KPRUEBAS") && !tarea.getNombreReceptor().toUpperCase().equals("RESPALDO") && !tarea.getNombreReceptor().toUpperCase().equals("RESPALDOPRUEBAS") && !tarea.getNombreReceptor().toUpperCase().equals("C2K46") && !tarea.getNombreReceptor().toUpperCase().equals("C2KPRUEBAS46") && !tarea.getNombreReceptor().toUpperCase().equals("LOCAL") && !tarea.getNombreReceptor().toUpperCase().equals("LOCALPRUEBAS")) {
                throw new ExceptionControlada(1034, tarea.getNombreReceptor());
            }
            // The order of these tests matters. The "46" test is case-sensitive and wins over the
            // others. C2K and C2KPRUEBAS match none of them and leave wsdl null, and that null is
            // passed on to cancelarEnC2k.
            if (tarea.getNombreReceptor().contains("46")) {
                wsdl = "centos46";
            } else if (tarea.getNombreReceptor().toUpperCase().contains("RESPALDO")) {
                wsdl = "control2000";
            } else if (tarea.getNombreReceptor().toUpperCase().contains("LOCAL")) {
                wsdl = "localhost";
            }

            validaInterfaz();

            if (dialog != null) {
                // Setup adds 2 points here and 4 more once the client is ready, so a bar starting
                // at 0 stands at 6 before the first document.
                dialog.avance += 2;
            }

            // CREAR COPIAS DE LOS ARCHIVOS KEY Y CER ANTES DE SELLAR
            creaCopiasSellado();

            // CREAR OBJETO SELLADOR
            sellar = new SignXmlCFDI32(tarea.getArchivoKey(), tarea.getArchivoCer(), new ChuyCifrado().EDC2K2(tarea.getPassword(), false));

            // The client gets the emisor RFC, the user and a password passed through the same
            // ChuyCifrado call that the signer's key password goes through.
            if (turbo) {
                wsdlClient = AllWebServices.getUnicaInstancia().getCan();
            } else {
                wsdlClient = new CancelarEnC2K();
            }
            wsdlClient.setRfcEmisor(tarea.getRfcEmisor());
            wsdlClient.setPassword(new ChuyCifrado().EDC2K2(tarea.getPassReceptor(), false));
            wsdlClient.setUsuario(tarea.getUsuario());

            if (dialog != null) {
                dialog.avance += 4;
            }
        } catch (ExceptionControlada e) {
            if (imprimirTraza) {
                e.printStackTrace();
            }
            // Setup errors end the run before any DOCUMENTO is added, so the response carries only
            // this general error.
            respuesta.getGENERAL().setERROR(new ArmaMsjException().armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionControlada"));
            return;
        } catch (ExceptionPocoEsperada e) {
            if (imprimirTraza) {
                e.getTrows().printStackTrace();
            }
            respuesta.getGENERAL().setERROR(new ArmaMsjException().armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionPocoEsperada"));
            return;
        } catch (Exception e) {
            if (imprimirTraza) {
                e.printStackTrace();
            }
            respuesta.getGENERAL().setERROR(new ArmaMsjException().armaMsjError(0, e.getMessage(), nombreTarea + " Exception"));
            return;
        }

        int i = -1;
        int totDoc = tarea.getDocumentos().size();
        if (dialog != null) {
            // Splits what remains up to 99 across the documents by integer division;
            // validaInterfaz has already ensured there is at least one. Example: avance 6 with 3
            // documents gives max 93 and a share of 31, added as 15 twice per document, so the bar
            // ends at 96.
            int max = 99 - dialog.avance;
            totDoc = max / totDoc;
            dialog.docActual = 1;
        }
        Base64.Encoder b64Encoder = Base64.getMimeEncoder();
        for (DataDocumento archivo : tarea.getDocumentos()) {
            DOCUMENTO docActual = new DOCUMENTO();
            i++;
            // A number of 0 falls back to the zero-based loop index, so the first unnumbered
            // document gets 0.
            docActual.setNumero((archivo.getNumero() == 0 ? i : archivo.getNumero()));
            try {

                // Added before any work is done, so a document that fails still appears with its
                // error.
                respuesta.getDOCUMENTOS().getDOCUMENTO().add(docActual);
                docActual.setReferencia(archivo.getUuid());

                String fecha = "";
                // Only cfdi32, cfdi33 and RetencionesV10 are signed, and RetencionesV10 passes
                // true as the last argument. The signature text is encoded as UTF-8 bytes and then
                // as MIME Base64, which breaks lines every 76 characters. fecha is kept for the
                // DATOS entry.
                if (archivo.getTipo().equals("cfdi32") || archivo.getTipo().equals("cfdi33")) {
                    // CREAR SIGNATURE CANCELACION
                    fecha = sellar.getFechaCFDI32();
                    wsdlClient.setSignature(
                            b64Encoder.encodeToString(sellar.crearSignature(tarea.getRfcEmisor(), archivo.getUuid(), fecha, false).getBytes("UTF-8")));
                } else if (archivo.getTipo().equals("RetencionesV10")) {
                    // CREAR SIGNATURE CANCELACION
                    fecha = sellar.getFechaCFDI32();
                    wsdlClient.setSignature(
                            b64Encoder.encodeToString(sellar.crearSignature(tarea.getRfcEmisor(), archivo.getUuid(), fecha, true).getBytes("UTF-8")));
                } else {
                    // Any other type ends this document with code 0, and the next document is
                    // tried.
                    throw new ExceptionControlada(0, "Cancelacion no implementado->" + archivo.getTipo());
                }

                wsdlClient.setUuid(archivo.getUuid());

                if (archivo.getTipo().equals("sectorPrimario")) {
                    wsdlClient.setVersion("sectorPrimario");
                } else {
                    wsdlClient.setVersion("");
                }

                if (dialog != null) {
                    dialog.avance += totDoc / 2;
                    // A cancel request on the dialog's worker marks the current document and stops
                    // the whole loop, so later documents get no entry; the finally block still
                    // adds the second half-share.
                    if (dialog.getSwingWorker().isCancelled()) {
                        docActual.setERROR(new ArmaMsjException().armaMsjError(1000, "Operacion detenida por el usuario.", nombreTarea + " ExceptionControlada"));
                        return;
                    }
                }
                // EJECUTAR LA CANCELACION EN C2K
                String acuse = "";
                try {
                    // Test mode is chosen when the upper-cased receptor name contains PRUEBAS.
                    acuse = wsdlClient.cancelarEnC2k(tarea.getNombreReceptor().toUpperCase().contains("PRUEBAS"), wsdl, imprimirTraza);
                } catch (ExceptionWSDL e) {
                    // An ExceptionWSDL that still carries a stamp is used as the receipt, and its
                    // error text becomes an alert. Without a stamp it is rethrown to the
                    // per-document handler below.
                    if (e.getTimbre().isEmpty()) {
                        throw e;
                    } else {
                        acuse = e.getTimbre();
                        docActual.setALERTA(e.getInfoError());
                    }
                }

                RespuestaCancelarCfdi respC2k = new SerializacionXmlTareas().obtenerRespCanc(acuse);
                // A parsed error element fails the document with code 1030 and the service's
                // message.
                if (respC2k.getError() != null) {
                    throw new ExceptionControlada(1030, respC2k.getError().getMensaje());
                }

                //RECUPERAR ACUSE Y GUARDARLO
                acuse = new String(Base64.getMimeDecoder().decode(respC2k.getAcuseB64()));

                // Uses the UUID when no name is given, giving AcuseCancelacion_<uuid>.xml. The
                // name is stored back on the document and reused in DATOS.
                if (archivo.getNombreArchivo().isEmpty()) {
                    archivo.setPathPreCFDI("AcuseCancelacion_" + archivo.getUuid() + ".xml");
                } else {
                    archivo.setPathPreCFDI("AcuseCancelacion_" + archivo.getNombreArchivo() + ".xml");
                }

                for (String pathCompleto : tarea.getCopiaacuse()) {
                    try {
                        File procesados = new File(pathCompleto);
                        // Missing folders are created, and an existing file with the same name is
                        // overwritten.
                        if (!procesados.exists()) {
                            procesados.mkdirs();
                        }
                        PrintWriter out = new PrintWriter(procesados.getAbsolutePath() + File.separator + archivo.getPathPreCFDI());
                        out.println(acuse);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        // A write failure in one folder is recorded on the document with code
                        // 1063. The remaining folders are still tried, and DATOS is still set
                        // below.
                        docActual.setERROR(new ArmaMsjException().armaMsjError(1063, e.getMessage() + "", nombreTarea + " ExceptionControlada"));
                    }
                }

                docActual.setDATOS(new DATOS(archivo.getUuid(), archivo.getPathPreCFDI(), fecha));

            } catch (ExceptionControlada e) {
                if (imprimirTraza) {
                    e.printStackTrace();
                }
                docActual.setERROR(new ArmaMsjException().armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionControlada"));
                continue;
            } catch (ExceptionPocoEsperada e) {
                if (imprimirTraza) {
                    e.getTrows().printStackTrace();
                }
                docActual.setERROR(new ArmaMsjException().armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionPocoEsperada"));
                continue;
            } catch (ExceptionWSDL e) {
                if (imprimirTraza) {
                    e.getTrows().printStackTrace();
                }
                docActual.setCongelar(e.isCongelar());
                docActual.setERROR(new ArmaMsjException().armaMsjError(e.getClvError(), e.getInfoError(), nombreTarea + " ExceptionWSDL"));
                continue;
            } catch (Exception e) {
                if (imprimirTraza) {
                    e.printStackTrace();
                }
                docActual.setERROR(new ArmaMsjException().armaMsjError(0, e.getCause() == null ? e.getMessage() : e.getCause().getMessage(), nombreTarea + " Exception"));
                continue;
            } finally {
                // Runs after success, after each caught failure and after the user-stop return. It
                // adds the second half-share and moves the shown document number to i + 1.
                if (dialog != null) {
                    dialog.avance += totDoc / 2;
                    dialog.docActual = i + 1;
                }
            }
        }
    }

    /**
     * Replaces the key and certificate paths in tarea with those returned by Archivos.creaCopias,
     * so the signer built afterwards reads those paths.
     */
    public void creaCopiasSellado() throws ExceptionPocoEsperada {
        Archivos util = new Archivos(true);
        tarea.setArchivoKey(util.creaCopias(tarea.getArchivoKey()));
        tarea.setArchivoCer(util.creaCopias(tarea.getArchivoCer()));
    }

    /**
     * Delegates to the inherited construyeIni with this task's respuesta.
     */
    @Override
    public String construyeIni() {
        return construyeIni(respuesta);
    }

    public RESPUESTA getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(RESPUESTA respuesta) {
        this.respuesta = respuesta;
    }

    public void setDialog(BarraProgreso dialog) {
        this.dialog = dialog;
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
}
