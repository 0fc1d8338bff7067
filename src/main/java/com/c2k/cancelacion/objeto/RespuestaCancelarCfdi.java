/*
 * JAXB binding for the reply of the cancellation service, read only through getters. getError
 * returns null when the reply had no Error element. In that case getAcuseB64 carries the Base64
 * acknowledgement.
 */
package com.c2k.cancelacion.objeto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta del servicio de cancelacion:
 * &lt;RespuestaCancelarCfdi&gt;&lt;AcuseB64/&gt;&lt;Error&gt;&lt;Mensaje/&gt;&lt;/Error&gt;&lt;/RespuestaCancelarCfdi&gt;.
 * Error solo viene cuando la cancelacion no se acepto.
 */
@XmlRootElement(name = "RespuestaCancelarCfdi")
@XmlAccessorType(XmlAccessType.FIELD)
public class RespuestaCancelarCfdi {

	@XmlElement(name = "AcuseB64")
	private String acuseB64;
	@XmlElement(name = "Error")
	private ErrorCancelacion error;

	public String getAcuseB64() {
		return acuseB64;
	}

	public ErrorCancelacion getError() {
		return error;
	}

	/**
	 * Uses field access, so JAXB maps mensaje to the Mensaje child without a setter.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class ErrorCancelacion {

		@XmlElement(name = "Mensaje")
		private String mensaje;

		public String getMensaje() {
			return mensaje;
		}
	}
}
