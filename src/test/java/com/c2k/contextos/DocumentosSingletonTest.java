/*
 * Tests the shared DocumentosSingleton end to end. It covers generating CFDI 3.3 and 3.2 from
 * simplified pre-documents, the pipe-delimited original strings of the comprobante and of the
 * timbre, the HTML previews, and extracting the payroll complement. It also checks the error codes
 * for a sheet that cannot be compiled and for bad input, and how a sellador is kept per key. Each
 * test uses the same instance from getUnicaInstancia.
 */
package com.c2k.contextos;

import static org.junit.jupiter.api.Assertions.*;

import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.firmar.SellarSencillo;
import com.c2k.plantillas.TransformaPreCargadas;

import org.junit.jupiter.api.Test;

class DocumentosSingletonTest {

	/**
	 * The input says Version 3.0, but the output is expected to say Version 3.3. The double space
	 * in the Emisor Nombre is expected to come out as a single space in the original string.
	 */
	private static final String PRE33 = "<Comprobante Version=\"3.0\" Folio=\"7\" Fecha=\"2017-07-01T10:00:00\" NoCertificado=\"300\" SubTotal=\"100.00\" Moneda=\"MXN\" Total=\"116.00\" TipoDeComprobante=\"I\" LugarExpedicion=\"06300\">"
			+ "<Emisor Rfc=\"AAA010101AAA\" Nombre=\"Emisor  Uno\" RegimenFiscal=\"601\"/><Receptor Rfc=\"XAXX010101000\" Nombre=\"Cliente\" UsoCFDI=\"G03\"/>"
			+ "<Conceptos><Concepto ClaveProdServ=\"01010101\" Cantidad=\"1\" ClaveUnidad=\"H87\" Descripcion=\"Caja\" ValorUnitario=\"100.00\" Importe=\"100.00\"/></Conceptos>"
			+ "<Impuestos TotalImpuestosTrasladados=\"16.00\"><Traslados><Traslado Impuesto=\"002\" TipoFactor=\"Tasa\" TasaOCuota=\"0.160000\" Importe=\"16.00\"/></Traslados></Impuestos></Comprobante>";

	/**
	 * A 3.2 pre-document with lowercase attributes and no version attribute; its Nomina complement
	 * is the input for calculaComNom.
	 */
	private static final String PRE32 = "<Comprobante fecha=\"2016-01-01T10:00:00\" formaDePago=\"UNA\" subTotal=\"100.00\" total=\"116.00\" tipoDeComprobante=\"ingreso\" metodoDePago=\"01\" LugarExpedicion=\"CDMX\">"
			+ "<Emisor rfc=\"AAA010101AAA\" nombre=\"Emisor Uno\"><RegimenFiscal Regimen=\"General\"/></Emisor><Receptor rfc=\"XAXX010101000\" nombre=\"Cliente\"/>"
			+ "<Conceptos><Concepto cantidad=\"1\" unidad=\"pieza\" descripcion=\"Caja\" valorUnitario=\"100.00\" importe=\"100.00\"/></Conceptos>"
			+ "<Impuestos totalImpuestosTrasladados=\"16.00\"><Traslados><Traslado impuesto=\"IVA\" tasa=\"16.00\" importe=\"16.00\"/></Traslados></Impuestos>"
			+ "<Complemento><Nomina TipoNomina=\"O\"><Percepciones TotalGravado=\"1\"/></Nomina></Complemento></Comprobante>";

	/**
	 * Only the opening of a tfd element; each test appends its own attributes and the closing />.
	 */
	private static final String TFD = "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" ";

	@Test
	void generaYCadenaOriginal33() throws Exception {
		DocumentosSingleton doc = DocumentosSingleton.getUnicaInstancia();
		String cfdi = doc.calculaCfdi33(PRE33);
		assertTrue(cfdi.contains("<cfdi:Comprobante") && cfdi.contains("Version=\"3.3\"") && cfdi.contains("<cfdi:Emisor"), cfdi);
		// The expected order is the comprobante attributes, then emisor, receptor, concepto and
		// the traslado, with TotalImpuestosTrasladados last, all wrapped in || at both ends.
		assertEquals("||3.3|7|2017-07-01T10:00:00|300|100.00|MXN|116.00|I|06300|AAA010101AAA|Emisor Uno|601|XAXX010101000|Cliente|G03"
				+ "|01010101|1|H87|Caja|100.00|100.00|002|Tasa|0.160000|16.00|16.00||", doc.calculaCO_33(cfdi));
		// Timbre 1.1 lists Version, UUID, FechaTimbrado, RfcProvCertif, SelloCFD and
		// NoCertificadoSAT, in that order.
		assertEquals("||1.1|U-1|2017-07-01T10:01:00|SAT970701NN3|sello|200||", doc.calculaCO_tfd_11(TFD
				+ "Version=\"1.1\" UUID=\"U-1\" FechaTimbrado=\"2017-07-01T10:01:00\" RfcProvCertif=\"SAT970701NN3\" SelloCFD=\"sello\" NoCertificadoSAT=\"200\"/>"));
	}

	@Test
	void generaYCadenaOriginal32() throws Exception {
		DocumentosSingleton doc = DocumentosSingleton.getUnicaInstancia();
		String cfdi = doc.calculaCfdi32(PRE32);
		assertTrue(cfdi.contains("<cfdi:Comprobante") && cfdi.contains("version=\"3.2\""), cfdi);
		// In 3.2, tipoDeComprobante and formaDePago come right after fecha, and the 1 after
		// Cliente is the concepto cantidad. The three final 16.00 values are the traslado tasa,
		// its importe and the total of transferred taxes.
		assertEquals("||3.2|2016-01-01T10:00:00|ingreso|UNA|100.00|116.00|01|CDMX|AAA010101AAA|Emisor Uno|General|XAXX010101000|Cliente"
				+ "|1|pieza|Caja|100.00|100.00|IVA|16.00|16.00|16.00||", doc.calculaCO_32(cfdi));
		// Timbre 1.0 has no RfcProvCertif and uses lowercase selloCFD and noCertificadoSAT.
		assertEquals("||1.0|U-2|2016-01-01T10:01:00|sello|200||", doc.calculaCO_tfd_10(TFD
				+ "version=\"1.0\" UUID=\"U-2\" FechaTimbrado=\"2016-01-01T10:01:00\" selloCFD=\"sello\" noCertificadoSAT=\"200\"/>"));
	}

	@Test
	void previsualizaNominaYDocumentos() throws Exception {
		DocumentosSingleton doc = DocumentosSingleton.getUnicaInstancia();
		// The timbre string ends with the comprobante's closing tag, so replace places the tfd
		// element inside a cfdi:Complemento just before the end; the 3.3 preview can then show
		// UUID U-3.
		String timbre = "<cfdi:Complemento>" + TFD + "UUID=\"U-3\"/></cfdi:Complemento></cfdi:Comprobante>";
		String html33 = doc.previsualizaCfdi33(doc.calculaCfdi33(PRE33).replace("</cfdi:Comprobante>", timbre));
		String html32 = doc.previsualizaCfdi32(doc.calculaCfdi32(PRE32));
		for (String html : new String[] { html33, html32 }) {
			for (String texto : new String[] { "AAA010101AAA", "Cliente", "Caja", "116.00" }) {
				assertTrue(html.contains(texto), texto + " en " + html);
			}
		}
		assertTrue(html33.contains("U-3"));

		// Given the whole pre-document, calculaComNom must return only the nomina12 element, with
		// its namespace declared and without the surrounding Comprobante.
		String nomina = doc.calculaComNom(PRE32);
		assertTrue(nomina.contains("<nomina12:Nomina") && nomina.contains("xmlns:nomina12=\"http://www.sat.gob.mx/nomina12\"")
				&& nomina.contains("<nomina12:Percepciones") && !nomina.contains("Comprobante"), nomina);
		// Both values come from the loaded configuration: the Nomina entry of the dictionary and
		// the setup of the cfdi33 document.
		assertEquals("GeneraNomina12.xsl", doc.getDicComNomina().getTransformacion());
		assertEquals("co_cfdi33", doc.getDocumento("cfdi33").getcO_carpeta());
	}

	@Test
	void hojaFaltanteOTransformacionFallida() throws Exception {
		// A sheet that cannot be compiled fails in the constructor with 1070, while input that is
		// not XML fails during transformation with 1071.
		ExceptionPocoEsperada e = assertThrows(ExceptionPocoEsperada.class,
				() -> new TransformaPreCargadas("C2kTareas_lib/NoExiste.xsl", "", "", "", "", false));
		assertEquals(1070, e.getClvError());
		e = assertThrows(ExceptionPocoEsperada.class, () -> DocumentosSingleton.getUnicaInstancia().calculaCO_33("no es xml"));
		assertEquals(1071, e.getClvError());
	}

	@Test
	void selladorGuardadoSeEntregaCopiado() throws Exception {
		DocumentosSingleton doc = DocumentosSingleton.getUnicaInstancia();
		// The first call, which passes a sellador, stores it under key 77 and returns null. A
		// later call with null returns a different object, so the caller never receives the stored
		// instance itself.
		SellarSencillo sellador = new SellarSencillo(null, null);
		assertNull(doc.obtenerSellador(77, sellador));
		SellarSencillo copia = doc.obtenerSellador(77, null);
		assertNotNull(copia);
		assertNotSame(sellador, copia);
	}
}
