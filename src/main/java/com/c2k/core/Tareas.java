/*
 * Looks up the task named by the interface, gives it the interface data and a fresh RESPUESTA,
 * then runs it either directly or under a modal progress dialog. The task's construyeIni turns the
 * answer into XML. Afterwards, two C2KProperties flags decide whether that XML is logged and
 * whether it overwrites the interface file.
 */
package com.c2k.core;

import com.c2k.bitacoraLog.C2KLogs;
import com.c2k.contextos.AllTareasSingleton;
import com.c2k.exceptiones.ArmaMsjException;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.principal.ImplementsTarCom;
import com.talrerel.C2KProperties;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Ejecuta la tarea que nombra la interfaz y devuelve la RESPUESTA como XML.
 */
public class Tareas {

	private boolean imprimirTraza;

	public Tareas(boolean imprimirTraza) {
		this.imprimirTraza = imprimirTraza;
	}

	public String procesaTarea(INTERFAZ interfaz, boolean barra, boolean turbo) throws ExceptionPocoEsperada {
		RESPUESTA respuesta = new RESPUESTA();
		String resultado;
		ImplementsTarCom tarea = AllTareasSingleton.getUnicaInstancia().obtenerTarea(interfaz.getTarea(), turbo);
		if (tarea == null) {
			// An unknown task name still produces an XML answer, carrying error 1052, rather than
			// an exception.
			respuesta.getGENERAL().setERROR(new ArmaMsjException().armaMsjError(1052, "Tarea no implementada->" + interfaz.getTarea(), "Tareas"));
			resultado = ImplementsTarCom.construyeIni(respuesta);
		} else {
			tarea.setTarea(interfaz.getDataGenerar());
			tarea.setRespuesta(respuesta);
			tarea.setImprimirTraza(imprimirTraza);
			if (barra) {
				BarraProgreso dialog = new BarraProgreso(tarea);
				tarea.setDialog(dialog);
				// This call blocks because the dialog is modal, so construyeIni below runs only
				// after the task has finished.
				dialog.ejecuta();
			} else {
				tarea.ejecutaInterfaz();
			}
			resultado = tarea.construyeIni();
		}

		// A new C2KProperties is created on every call. Each option is enabled only by the exact
		// string "true".
		Properties p = new C2KProperties().getProp();
		if ("true".equals(p.getProperty("Generalog"))) {
			C2KLogs.escribeLog(resultado);
		}
		if ("true".equals(p.getProperty("Remplazainterfaz")) && interfaz.getRuta() != null) {
			try (Writer w = new OutputStreamWriter(new FileOutputStream(interfaz.getRuta()), "UTF-8")) {
				w.write(resultado);
			} catch (Exception e) {
				// A write failure raises 1053 after the task has already run, so the caller gets
				// no result string.
				throw new ExceptionPocoEsperada(1053, interfaz.getRuta(), e);
			}
		}
		return resultado;
	}
}
