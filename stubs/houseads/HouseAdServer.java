// Stand-in for the publisher's house-ad server behind AppHelper's three URLs, which can't be had
// here. A small HTTP server on a loopback port: a GET or POST of /NAME answers the file NAME from
// the folder it is given, and an unknown name gets 404. In a .json file {host} stands for this
// server's own address, so that the lists can name the icons it serves too.
package houseads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class HouseAdServer {

	private final HttpServer server;
	/** This server's address, ending in a slash: url + NAME asks for the file NAME. */
	public final String url;

	public HouseAdServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				if (body != null && file.getName().endsWith(".json"))
					body = new String(body, "UTF-8").replace("{host}", url).getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
