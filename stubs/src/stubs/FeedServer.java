package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * STAND-IN for the feed host and the page counter host, which cannot be reached from here.
 * stubs/hosts points both host names of the code's URLs at 127.0.0.1; this server listens there,
 * on port 80, and computes each answer from the plain files of a data folder at request time:
 *
 *   /fr/mobile/xml/NAME.xml.gz   data file NAME.xml, gzipped
 *   /fr/mobile/date/NAME.date    last-modified time of NAME.xml in seconds, bare digits
 *   /hit.xiti?...&p=PAGE             records PAGE (see hits()) and answers 200
 *   any other path               the file itself (vignette images)
 *
 * A missing file answers 404. Run alone: java stubs/src/stubs/FeedServer.java stubs/data
 */
public class FeedServer {

	private static HttpServer server;
	private static final List<String> hits = new CopyOnWriteArrayList<String>();

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start(final File data) throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, data);
			} finally {
				exchange.close();
			}
		});
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
	}

	/** The pages of the hits received so far, oldest first. */
	public static List<String> hits() {
		return hits;
	}

	private static void answer(HttpExchange exchange, File data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/hit.xiti")) {
			String query = exchange.getRequestURI().getRawQuery();
			String page = "";
			for (String param : query == null ? new String[0] : query.split("&"))
				if (param.startsWith("p="))
					page = param.substring(2);
			hits.add(page);
			send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = null;
		if (path.startsWith("/fr/mobile/xml/") && path.endsWith(".xml.gz")) {
			File file = new File(data, path.substring("/fr/mobile/xml/".length(), path.length() - 3));
			if (file.isFile()) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(Files.readAllBytes(file.toPath()));
				}
				body = zipped.toByteArray();
			}
		} else if (path.startsWith("/fr/mobile/date/") && path.endsWith(".date")) {
			String name = path.substring("/fr/mobile/date/".length(), path.length() - ".date".length());
			File file = new File(data, name + ".xml");
			if (file.isFile())
				body = String.valueOf(file.lastModified() / 1000).getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(data, path);
			if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath()))
				body = Files.readAllBytes(file.toPath());
		}
		if (body == null)
			send(exchange, 404, ("introuvable : " + path).getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("feed stand-in on 127.0.0.1:80");
	}
}
