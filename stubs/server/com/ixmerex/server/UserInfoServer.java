/*
 * Stand-in for the service's server (wap.php), for the tests and the start. It answers
 * a=get_userinfo with {"guid": ...}: a device (mobile_sn) that it doesn't know, or that sends an
 * empty guid, gets a new one; users are kept in memory. The app reaches it as its HTTP proxy.
 */
package com.ixmerex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoServer {
	/** The guid that each request sent, in order. */
	public final List<String> sentGuids = new CopyOnWriteArrayList<String>();
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public UserInfoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/wap.php", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		if (!"get_userinfo".equals(params.get("a"))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String sentGuid = params.getOrDefault("guid", "");
		sentGuids.add(sentGuid);
		String guid = users.compute(params.getOrDefault("mobile_sn", ""),
				(sn, known) -> known == null || sentGuid.isEmpty() ? UUID.randomUUID().toString() : known);
		byte[] body = ("{\"guid\":\"" + guid + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
