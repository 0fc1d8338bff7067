/*
 * Sends one cancellation request over HTTP. Callers fill the six fields through the setters;
 * cancelarEnC2k then gets the address from obtenerUrl, posts the fields as a URL-encoded form and
 * returns the raw body, which SerializacionXmlTareas.obtenerRespCanc can parse. Network failures
 * and statuses other than 200 both surface as ExceptionWSDL, with different codes.
 */
package com.c2k.wsdls;

import com.c2k.exceptiones.ExceptionWSDL;
import com.talrerel.C2KProperties;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Cliente del servicio de cancelacion: envia la solicitud firmada como formulario
 * (usuario, password, rfcEmisor, uuid, version, signature) y devuelve la respuesta
 * RespuestaCancelarCfdi en XML.
 */
public class CancelarEnC2K {

	/**
	 * Each field starts empty, so a field that is never set is posted as an empty value.
	 */
	private String rfcEmisor = "";
	private String password = "";
	private String usuario = "";
	private String signature = "";
	private String uuid = "";
	private String version = "";

	/**
	 * Direccion del servicio. El host es wsdl cuando se indica, si no HostCancelacion; puerto y
	 * ruta salen de ini.properties (PuertoCancelacion, RutaCancelacion, RutaCancelacionPruebas).
	 */
	public static String obtenerUrl(boolean pruebas, String wsdl) {
		Properties prop = new C2KProperties().getProp();
		String host = (wsdl == null || wsdl.isEmpty()) ? prop.getProperty("HostCancelacion", "localhost") : wsdl;
		String ruta = pruebas ? prop.getProperty("RutaCancelacionPruebas", "/CancelacionC2KPruebas") : prop.getProperty("RutaCancelacion", "/CancelacionC2K");
		// With no properties set and an empty wsdl, this yields host localhost, port 8085 and path
		// /CancelacionC2K; with pruebas true the path is /CancelacionC2KPruebas. wsdl takes the
		// place of the host, so it must not include a scheme or a port.
		return "http://" + host + ":" + prop.getProperty("PuertoCancelacion", "8085") + ruta;
	}

	public String cancelarEnC2k(boolean pruebas, String wsdl, boolean imprimirTraza) throws ExceptionWSDL {
		String url = obtenerUrl(pruebas, wsdl);
		// Every value passes through cod, so characters such as & or = inside a password cannot
		// split the form into extra fields.
		String solicitud = "usuario=" + cod(usuario) + "&password=" + cod(password) + "&rfcEmisor=" + cod(rfcEmisor)
				+ "&uuid=" + cod(uuid) + "&version=" + cod(version) + "&signature=" + cod(signature);
		HttpResponse<String> resp;
		try {
			// A new HttpClient is created for each request, and the body is always decoded as
			// UTF-8, whatever the response headers say.
			resp = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(solicitud)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (IOException | InterruptedException e) {
			// This case covers failing to reach the service and an interrupted wait. It is the
			// only one that passes true as the last argument; TareaCancelarTest expects documents
			// hit by it to be reported with congelar="true".
			throw new ExceptionWSDL(1040, url + " " + e, e, "", true);
		}
		if (imprimirTraza) {
			// The trace runs before the status check, so error replies are printed in full as
			// well.
			System.out.println("CANCELACION " + url + " -> " + resp.statusCode() + " " + resp.body());
		}
		if (resp.statusCode() != 200) {
			// Any status other than 200 becomes 1041, including other 2xx codes, and the body is
			// kept for the caller.
			throw new ExceptionWSDL(1041, url + " HTTP " + resp.statusCode(), null, resp.body(), false);
		}
		return resp.body();
	}

	private static String cod(String valor) {
		// null is sent as an empty value; for example, a b&c is encoded as a+b%26c.
		return URLEncoder.encode(valor == null ? "" : valor, StandardCharsets.UTF_8);
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
