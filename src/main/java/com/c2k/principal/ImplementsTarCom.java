package com.c2k.principal;

import com.c2k.core.BarraProgreso;
import com.c2k.data.DataGenerar;
import com.c2k.interfaz.respuesta.RESPUESTA;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Contrato de las tareas: Tareas entrega los datos con los set y ejecuta la tarea elegida por nombre.
 */
public abstract class ImplementsTarCom {

	public abstract void validaInterfaz() throws Exception;

	public abstract void ejecutaInterfaz();

	public abstract String construyeIni();

	public abstract void setTarea(DataGenerar tarea);

	public abstract void setRespuesta(RESPUESTA respuesta);

	public abstract void setImprimirTraza(boolean imprimirTraza);

	public abstract void setDialog(BarraProgreso dialog);

	/**
	 * La respuesta como texto XML (UTF-8).
	 */
	public static String construyeIni(RESPUESTA respuesta) {
		try {
			Marshaller m = JAXBContext.newInstance(RESPUESTA.class).createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter xml = new StringWriter();
			m.marshal(respuesta, xml);
			return xml.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("NO FUE POSIBLE CONSTRUIR LA RESPUESTA >>> " + e.toString());
		}
	}
}
