/*
 * Reads task inputs with JAXB: an INTERFAZ from a file, stamped with the path it came from, and a
 * RespuestaCancelarCfdi from the XML text the cancellation service returns. A new JAXBContext is
 * built on each call. Failures are rethrown as ExceptionPocoEsperada: 1050 for the file and 1051
 * for the text.
 */
package com.c2k.serilizacion;

import com.c2k.cancelacion.objeto.RespuestaCancelarCfdi;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;

import java.io.File;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;

public class SerializacionXmlTareas {

	public INTERFAZ obtenerINTERFAZ(String ruta) throws ExceptionPocoEsperada {
		try {
			INTERFAZ interfaz = (INTERFAZ) JAXBContext.newInstance(INTERFAZ.class).createUnmarshaller().unmarshal(new File(ruta));
			// setRuta records the path that was passed in, because the unmarshalled XML does not
			// carry it.
			interfaz.setRuta(ruta);
			return interfaz;
		} catch (Exception e) {
			// For 1050 the detail is the path, not the file's contents.
			throw new ExceptionPocoEsperada(1050, ruta, e);
		}
	}

	public RespuestaCancelarCfdi obtenerRespCanc(String xml) throws ExceptionPocoEsperada {
		try {
			return (RespuestaCancelarCfdi) JAXBContext.newInstance(RespuestaCancelarCfdi.class).createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (Exception e) {
			// For 1051 the detail is the whole XML text, so a long answer produces a long message.
			throw new ExceptionPocoEsperada(1051, xml, e);
		}
	}
}
