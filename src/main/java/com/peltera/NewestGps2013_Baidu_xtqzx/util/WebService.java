/*
 * Calls a SOAP method on the server named by AppData's host setting. The envelope is built from
 * the method name and the property list, with each property as a child element in list order. The
 * envelope is posted to GpsWebService.asmx, and the text of the first element named resultName in
 * the reply is read. Get blocks on the network and opens and closes its own connection on every
 * call.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/*****************************
 * 调用平台 WebService (SOAP 1.1)
 * 失败时返回 "Error"，空结果返回 "anyType{}"
 *****************************/
public class WebService {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final int TIMEOUT = 15000;

	private Context context;
	private String methodName;
	/**
	 * Replaced as a whole by SetProperty, and the list order sets the element order.
	 */
	private List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.context = context;
		this.methodName = methodName;
	}

	public void SetProperty(List<WebServiceProperty> properties) {
		this.properties = properties;
	}

	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			// The application context must be AppData for this cast.
			String host = ((AppData) context.getApplicationContext()).getHost();
			// A bare host:port gets the http scheme, and a host that already starts with "http" is
			// used as is.
			String url = (host.startsWith("http") ? host : "http://" + host) + "/GpsWebService.asmx";
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The action header is the quoted namespace followed by the method name.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			// The whole body is written and closed before the response code is read.
			out.write(envelope().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Error";
			}
			InputStream in = conn.getInputStream();
			try {
				return readResult(in, resultName);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("WebService", methodName + ": " + e);
			return "Error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String envelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append("<").append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (WebServiceProperty p : properties) {
			// Names are trimmed, and values pass through String.valueOf, so a null value is sent
			// as "null".
			String name = p.property.trim();
			sb.append("<").append(name).append(">").append(escape(String.valueOf(p.value)))
					.append("</").append(name).append(">");
		}
		sb.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again, e.g. "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 读取结果节点的文本
	private String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces processed, getName returns the local name without a prefix, so
		// resultName must omit any prefix.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				// nextText reads up to the element's end tag.
				String text = parser.nextText();
				return text.length() == 0 ? "anyType{}" : text;
			}
		}
		return "Error";
	}
}
