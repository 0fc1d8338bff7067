/*
 * Turns XSLT sheets into reusable Templates in the constructor and applies them later to XML
 * strings. The main sheet is always compiled, and the original-string and TFD sheets only when
 * their names are not empty. With nomina, the constructor reads DiccionarioTrans.xml, keeps the
 * Nomina complement and compiles the sheet it names. Each public transform method goes through
 * aplica. Any read or compile failure is reported as 1070, and any transformation failure as 1071.
 */
package com.c2k.plantillas;

import com.c2k.diccionario.trans.DiccionarioTrans;
import com.c2k.exceptiones.ExceptionPocoEsperada;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXB;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Hojas de estilo compiladas una sola vez: la transformacion (ruta tal cual), la cadena original
 * y la del TFD (bajo C2kTareas_lib, cuando se nombran) y, con nomina, la del complemento de nomina
 * que nombra C2kTareas_lib/DiccionarioTrans.xml. Los Templates se comparten entre hilos.
 */
public class TransformaPreCargadas {

	private static final String CARPETA_LIB = "C2kTareas_lib";
	private static final String COMPLEMENTO_NOMINA = "Nomina";

	private Templates transformacion = null;
	private Templates cadenaOriginal = null;
	private Templates cadenaTfd = null;
	private Templates comNomina = null;
	private DiccionarioTrans.Complementos.Complemento dicComNomina = null;

	/**
	 * nombreCO and nombreTFD must not be null; an empty name leaves its template unset. For
	 * example, with carpetaCO co_cfdi33 the sheet is read from C2kTareas_lib, then co_cfdi33, then
	 * nombreCO, relative to the working directory.
	 */
	public TransformaPreCargadas(String transformacion, String carpetaCO, String nombreCO, String carpetaTFD, String nombreTFD, boolean nomina) throws ExceptionPocoEsperada {
		this.transformacion = compila(transformacion);
		if (!nombreCO.isEmpty()) {
			cadenaOriginal = compila(CARPETA_LIB + File.separator + carpetaCO + File.separator + nombreCO);
		}
		if (!nombreTFD.isEmpty()) {
			cadenaTfd = compila(CARPETA_LIB + File.separator + carpetaTFD + File.separator + nombreTFD);
		}
		if (nomina) {
			String ruta = CARPETA_LIB + File.separator + "DiccionarioTrans.xml";
			try {
				// A later complement named Nomina replaces an earlier match, so the last one in
				// the dictionary wins. A file that cannot be read or parsed lands in the catch as
				// 1070.
				for (DiccionarioTrans.Complementos.Complemento com : JAXB.unmarshal(new File(ruta), DiccionarioTrans.class).getComplementos().getComplemento()) {
					if (COMPLEMENTO_NOMINA.equals(com.getNombre())) {
						dicComNomina = com;
					}
				}
			} catch (Exception e) {
				throw new ExceptionPocoEsperada(1070, "No se pudo leer " + ruta, e);
			}
			// This check runs only after a successful read, so a missing Nomina entry is its own
			// 1070, with no cause attached.
			if (dicComNomina == null) {
				throw new ExceptionPocoEsperada(1070, ruta + " no tiene el complemento " + COMPLEMENTO_NOMINA, null);
			}
			// transformacion is a file name under C2kTareas_lib; for GeneraNomina12.xsl, as the
			// tests expect, the sheet compiled is C2kTareas_lib plus separator plus
			// GeneraNomina12.xsl.
			comNomina = compila(CARPETA_LIB + File.separator + dicComNomina.getTransformacion());
		}
	}

	/**
	 * A new TransformerFactory is created on every call. A relative path resolves against the
	 * working directory, and a missing or invalid sheet becomes 1070 with the path in the message.
	 */
	private Templates compila(String ruta) throws ExceptionPocoEsperada {
		try {
			return TransformerFactory.newInstance().newTemplates(new StreamSource(new File(ruta)));
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1070, "No se pudo compilar la hoja de estilo " + ruta, e);
		}
	}

	/**
	 * Every call builds its own Transformer from the shared Templates and collects the output as
	 * characters. Malformed input, such as the text no es xml in the tests, fails inside the try
	 * and becomes 1071.
	 */
	private String aplica(Templates plantilla, String xml) throws ExceptionPocoEsperada {
		try {
			StringWriter salida = new StringWriter();
			plantilla.newTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(salida));
			return salida.toString();
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1071, "Fallo la transformacion: " + e.getMessage(), e);
		}
	}

	public String transformaCfdi32(String xml) throws ExceptionPocoEsperada {
		return aplica(transformacion, xml);
	}

	public String transCadOrig(String xml) throws ExceptionPocoEsperada {
		return aplica(cadenaOriginal, xml);
	}

	public String transformaCOtfd(String xml) throws ExceptionPocoEsperada {
		return aplica(cadenaTfd, xml);
	}

	public String transformaComNomina(String xml) throws ExceptionPocoEsperada {
		return aplica(comNomina, xml);
	}

	/**
	 * This is null unless the instance was built with nomina true.
	 */
	public DiccionarioTrans.Complementos.Complemento getDicComNomina() {
		return dicComNomina;
	}
}
