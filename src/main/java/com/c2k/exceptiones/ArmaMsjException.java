/*
 * Builds an ERROR response node from a numeric key, free text and a process name. The help text
 * comes from TablaExcepSingleton and is empty when the key is unknown.
 */
package com.c2k.exceptiones;

import com.c2k.contextos.TablaExcepSingleton;
import com.c2k.interfaz.respuesta.ERROR;

public class ArmaMsjException {

	public ERROR armaMsjError(int clave, String info, String proceso) {
		ERROR error = new ERROR();
		error.setNumero(clave);
		error.setProceso(proceso);
		error.setValue(info);
		error.setAyuda(TablaExcepSingleton.getUnicaInstancia().getAyuda(clave));
		return error;
	}
}
