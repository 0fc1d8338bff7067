/*
 * A manual proxy check: it builds the production cancellation address, asks the default
 * ProxySelector for it, connects through the first proxy offered and prints the HTTP status.
 */
package pruebas;

import com.c2k.wsdls.CancelarEnC2K;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

/**
 * Prueba de proxy: se conecta al servicio de cancelacion por el proxy que elige el sistema.
 */
public class PruebasProxy {

	public void ejecutaPrueba() throws IOException {
		// Asks the default selector to use the operating system's proxy settings.
		System.setProperty("java.net.useSystemProxies", "true");
		String url = CancelarEnC2K.obtenerUrl(false, null);
		System.out.println("URL >>> " + url);
		List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(url));
		// An empty list means connecting directly.
		Proxy proxy = proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
		System.out.println("PROXY >>> " + proxy);
		HttpURLConnection con = (HttpURLConnection) URI.create(url).toURL().openConnection(proxy);
		// The 10-second limit applies only to connecting; getResponseCode sends the request, a GET
		// by default, and blocks until the status line arrives.
		con.setConnectTimeout(10000);
		System.out.println("ESTATUS HTTP >>> " + con.getResponseCode());
		con.disconnect();
	}
}
