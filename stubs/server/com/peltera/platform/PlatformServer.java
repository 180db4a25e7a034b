// Stand-in for the tracking platform's SOAP web service (an ASP.NET .asmx service, namespace http://tempuri.org/):
// SOAP 1.1 over HTTP on a loopback port, any path. Each call's parameters go to Platform, whose answer comes back
// as <MethodResult>; an unknown method or a failing call is answered with HTTP 500 and a SOAP Fault.
package com.peltera.platform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
			+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	static final String TAIL = "</soap:Body></soap:Envelope>";

	private final Platform platform;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private PlatformServer(int port, Platform platform) throws IOException {
		this.platform = platform;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with the data file. */
	public static PlatformServer start(int port, File data) throws IOException {
		try (InputStream in = new FileInputStream(data)) {
			return start(port, in);
		}
	}

	public static PlatformServer start(int port, InputStream data) throws IOException {
		try {
			return new PlatformServer(port, new Platform(new JSONObject(new String(data.readAllBytes(), StandardCharsets.UTF_8))));
		} catch (org.json.JSONException e) {
			throw new IOException("bad data file: " + e.getMessage(), e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = "";
		int code = 200;
		String body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
			Element call = firstChild((Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
			if (call == null)
				throw new IllegalArgumentException("no call in the SOAP body");
			// The stub picks the method from the local name of the body's first element, whatever
			// its namespace, and never reads the SOAPAction header or the request path; an ASP.NET
			// .asmx service, by contrast, routes on SOAPAction by default and answers only at its
			// own .asmx path.
			method = call.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element e = firstChild(call); e != null; e = next(e))
				params.put(e.getLocalName().trim(), e.getTextContent());
			String result = platform.call(method, params);
			if (result == null) {
				code = 500;
				body = fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + method + ".");
			} else {
				String r = result.isEmpty() ? "<" + method + "Result />" : "<" + method + "Result>" + escape(result) + "</" + method + "Result>";
				body = HEAD + "<" + method + "Response xmlns=\"http://tempuri.org/\">" + r + "</" + method + "Response>" + TAIL;
			}
		} catch (Exception e) {
			code = 500;
			body = fault("soap:Server", method + ": " + e);
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String fault(String code, String text) {
		return HEAD + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault>" + TAIL;
	}

	private static Element firstChild(Element e) {
		if (e == null)
			return null;
		Node n = e.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Element e) {
		Node n = e.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** java ... PlatformServer <port> <data.json> */
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: PlatformServer <port> <data.json>");
			System.exit(2);
		}
		PlatformServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Platform web service on http://127.0.0.1:" + s.port() + "/GpsWebService.asmx");
	}
}
