/*
 * Sustituto local del servicio web de cancelacion (solo JDK), para pruebas y uso local.
 * Arranque: java stubs/ServicioCancelacion.java PUERTO   (atiende en localhost cualquier ruta)
 * Recibe el formulario de CancelarEnC2K (usuario, password, rfcEmisor, uuid, version, signature en
 * Base64), valida la firma XML de la solicitud con el certificado que trae, revisa que la solicitud
 * firmada nombre el uuid y rfcEmisor enviados y que lleguen usuario y password, y contesta
 * <RespuestaCancelarCfdi><AcuseB64>acuse</AcuseB64></RespuestaCancelarCfdi>, o bien
 * <RespuestaCancelarCfdi><Error><Mensaje>motivo</Mensaje></Error></RespuestaCancelarCfdi>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServicioCancelacion {

	public static void main(String[] args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		servidor.createContext("/", ServicioCancelacion::atiende);
		servidor.start();
		System.out.println("ServicioCancelacion escuchando en el puerto " + args[0]);
	}

	private static void atiende(HttpExchange ex) {
		String respuesta;
		try {
			respuesta = "<AcuseB64>" + Base64.getEncoder().encodeToString(cancela(ex).getBytes(StandardCharsets.UTF_8)) + "</AcuseB64>";
		} catch (Exception e) {
			respuesta = "<Error><Mensaje>" + esc(e.getMessage()) + "</Mensaje></Error>";
		}
		try (OutputStream out = ex.getResponseBody()) {
			byte[] cuerpo = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RespuestaCancelarCfdi>" + respuesta + "</RespuestaCancelarCfdi>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			ex.sendResponseHeaders(200, cuerpo.length);
			out.write(cuerpo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Valida la solicitud y devuelve el acuse. */
	private static String cancela(HttpExchange ex) throws Exception {
		Map<String, String> campos = new HashMap<>();
		for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = par.split("=", 2);
			campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		for (String campo : new String[] {"usuario", "password", "rfcEmisor", "uuid", "signature"}) {
			if (campos.getOrDefault(campo, "").isEmpty()) {
				throw new Exception("Falta el dato " + campo);
			}
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(Base64.getMimeDecoder().decode(campos.get("signature"))));
		NodeList firmas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (firmas.getLength() != 1) {
			throw new Exception("La solicitud no trae firma");
		}
		// La llave publica sale del certificado que trae la firma (KeyInfo/X509Data).
		KeySelector delCertificado = new KeySelector() {
			public KeySelectorResult select(KeyInfo ki, Purpose uso, AlgorithmMethod metodo, XMLCryptoContext c) {
				X509Certificate cer = (X509Certificate) ((X509Data) ki.getContent().get(0)).getContent().get(0);
				return () -> cer.getPublicKey();
			}
		};
		DOMValidateContext ctx = new DOMValidateContext(delCertificado, firmas.item(0));
		if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx)) {
			throw new Exception("La firma de la solicitud no es valida");
		}
		Element raiz = doc.getDocumentElement();
		NodeList uuids = raiz.getElementsByTagNameNS(raiz.getNamespaceURI(), "UUID");
		if (!raiz.getAttribute("RfcEmisor").equals(campos.get("rfcEmisor")) || uuids.getLength() != 1 || !uuids.item(0).getTextContent().equals(campos.get("uuid"))) {
			throw new Exception("La solicitud firmada no corresponde al UUID " + campos.get("uuid") + " del emisor " + campos.get("rfcEmisor"));
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Acuse RfcEmisor=\"" + esc(campos.get("rfcEmisor")) + "\" Fecha=\""
				+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "\"><Folios><UUID>" + esc(campos.get("uuid"))
				+ "</UUID><Estatus>Cancelado</Estatus></Folios></Acuse>";
	}

	private static String esc(String texto) {
		return String.valueOf(texto).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
