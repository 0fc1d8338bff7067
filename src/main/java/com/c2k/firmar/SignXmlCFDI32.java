/*
 * At construction, loads the issuer's encrypted private key and certificate from files and hands
 * both to SellarSencillo. crearSignature then uses those inherited fields to build a cancellation
 * request as a DOM document and sign it with an enveloped XML signature. Loading failures are
 * wrapped in ExceptionPocoEsperada with key 1006, and signing failures with key 1007.
 * getFechaCFDI32 gives a local timestamp without zone offset or milliseconds.
 */
package com.c2k.firmar;

import com.c2k.exceptiones.ExceptionPocoEsperada;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sellador que arma y firma las solicitudes de cancelacion.
 */
public class SignXmlCFDI32 extends SellarSencillo {

	/**
	 * Default namespace of the Cancelacion element; crearSignature switches to NS_RETENCIONES when
	 * retenciones is true.
	 */
	private static final String NS_CFDI = "http://cancelacfd.sat.gob.mx";
	private static final String NS_RETENCIONES = "http://www.sat.gob.mx/esquemas/retencionpago/1";

	/**
	 * @param rutaKey llave privada PKCS#8 DER cifrada con password (PBES1, o PBES2 con DES-EDE3 o AES)
	 * @param rutaCer certificado X.509 DER
	 */
	public SignXmlCFDI32(String rutaKey, String rutaCer, String password) throws ExceptionPocoEsperada {
		// Both helpers are static because they must run before the super call. A failure in either
		// one aborts construction.
		super(leeLlave(rutaKey, password), leeCertificado(rutaCer));
	}

	private static PrivateKey leeLlave(String rutaKey, String password) throws ExceptionPocoEsperada {
		try {
			// Reads the whole file at once. The bytes must be a DER EncryptedPrivateKeyInfo
			// structure, not PEM text.
			PKCS8EncryptedPrivateKeyInfo info = new PKCS8EncryptedPrivateKeyInfo(Files.readAllBytes(Paths.get(rutaKey)));
			// The BouncyCastle decryptor derives the key from the password and from the algorithm
			// named inside the file. A wrong password or an unsupported scheme throws here, and
			// the error ends as 1006.
			PKCS8EncodedKeySpec llave = new PKCS8EncodedKeySpec(info.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder()
					.setProvider(new BouncyCastleProvider()).build(password.toCharArray())).getEncoded());
			// The decrypted PKCS#8 bytes are parsed as an RSA key, so keys of any other algorithm
			// fail at this step.
			return KeyFactory.getInstance("RSA").generatePrivate(llave);
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1006, rutaKey, e);
		}
	}

	private static X509Certificate leeCertificado(String rutaCer) throws ExceptionPocoEsperada {
		try (InputStream in = new FileInputStream(rutaCer)) {
			// Reads one certificate; try-with-resources closes the stream whether or not parsing
			// succeeds.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception e) {
			throw new ExceptionPocoEsperada(1006, rutaCer, e);
		}
	}

	public String getFechaCFDI32() {
		// Creates a new SimpleDateFormat on every call, since that class is not thread-safe. The
		// result has seconds precision, is in the JVM default zone and has no offset.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	/**
	 * La solicitud de cancelacion del uuid, con firma XML envuelta que lleva el certificado.
	 * retenciones elige el espacio de nombres de Retenciones en lugar del de CFDI.
	 */
	public String crearSignature(String rfcEmisor, String uuid, String fecha, boolean retenciones) throws ExceptionPocoEsperada {
		try {
			String ns = retenciones ? NS_RETENCIONES : NS_CFDI;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().newDocument();
			Element cancelacion = doc.createElementNS(ns, "Cancelacion");
			// Declares ns explicitly as the default namespace, so the serialized and canonicalized
			// form carries xmlns on Cancelacion. The signature is computed over that form.
			cancelacion.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", ns);
			cancelacion.setAttribute("RfcEmisor", rfcEmisor);
			cancelacion.setAttribute("Fecha", fecha);
			Element folios = doc.createElementNS(ns, "Folios");
			Element eUuid = doc.createElementNS(ns, "UUID");
			eUuid.setTextContent(uuid);
			folios.appendChild(eUuid);
			cancelacion.appendChild(folios);
			// The tree must be complete before signing, because the digest covers everything under
			// the root.
			doc.appendChild(cancelacion);

			XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
			// The empty URI references the whole document. The enveloped transform removes the
			// Signature element itself before digesting, so appending the signature does not
			// change the digest.
			Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
					Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
			// Uses inclusive canonicalization without comments, and RSA-SHA256 over SignedInfo.
			SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					fac.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
			KeyInfoFactory kif = fac.getKeyInfoFactory();
			// KeyInfo carries the X.509 certificate so that the signature can be checked against
			// its public key. The DOMSignContext parent is cancelacion, so Signature is appended
			// as its last child, after Folios.
			fac.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(certificado)))))
					.sign(new DOMSignContext(llavePrivada, cancelacion));

			StringWriter xml = new StringWriter();
			// The default identity transformer serializes the signed DOM unchanged. Adding
			// indentation would change whitespace inside the signed content and invalidate the
			// signature.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
			return xml.toString();
		} catch (Exception e) {
			// The uuid becomes the detail text, so the error identifies which document failed.
			throw new ExceptionPocoEsperada(1007, uuid, e);
		}
	}
}
