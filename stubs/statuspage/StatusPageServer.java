/*
 * Stand-in for the app maker's status web page (ConfigUrls.statusUrl), which can't be had here:
 * a small HTTP server on 127.0.0.1, built on the JDK's com.sun.net.httpserver, serving an HTML
 * page whose <meta property="og:description"> carries the status it is given, or no such tag
 * when the status is null.
 */
package statuspage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatusPageServer implements AutoCloseable {
	private final HttpServer server;

	public StatusPageServer(String status) throws IOException {
		String tag = status == null ? "" : "<meta property=\"og:description\" content=\"" + status + "\">";
		byte[] page = ("<!DOCTYPE html><html><head><meta property=\"og:title\" content=\"Status\">" + tag
				+ "</head><body></body></html>").getBytes(StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/status.html";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
