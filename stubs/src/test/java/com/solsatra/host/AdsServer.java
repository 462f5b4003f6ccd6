/*
 * Ads server stand-in: the game's ads server (host ads.example: rewards query, redirect links, the
 * IGP and welcome pages) is not part of this source. This small HTTP server on 127.0.0.1 answers
 * from the data a test or the start gives it, and the JVM's http.proxyHost/http.proxyPort settings
 * send every http://ads.example/... request here, so no URL in the code changes. The same answers
 * come over HTTPS (the rewards query): https.proxyHost/https.proxyPort point at a tunnel that
 * joins CONNECT ads.example:443 to an HTTPS server whose certificate, made by keytool for
 * ads.example at the first start, is the one the JVM's HTTPS connections trust.
 */
package com.solsatra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsServer
{
	private static HttpServer server;
	private static HttpsServer secureServer;
	private static ServerSocket tunnel;
	private static SSLContext tls;
	private static final Map<String, String> pages = new HashMap<String, String>();
	private static final Map<String, String> redirects = new HashMap<String, String>();
	private static final Map<String, List<String>> items = new HashMap<String, List<String>>();
	private static final List<String> requests = new ArrayList<String>();
	private static String messageTitle = "";
	private static String messageContent = "";
	private static int nextItemId = 1;

	private AdsServer()
	{
	}

	/** Starts the servers once and points the JVM's HTTP and HTTPS proxy settings and trust at them. */
	public static synchronized void start()
	{
		if (server == null)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				tls = certificate();
				secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
				tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			server.createContext("/", AdsServer::handle);
			server.start();
			secureServer.createContext("/", AdsServer::handle);
			secureServer.start();
			daemon(AdsServer::acceptTunnels);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** A TLS context with a new key and certificate for ads.example, trusting that certificate. */
	private static SSLContext certificate() throws Exception
	{
		char[] password = "ads-stand-in".toCharArray();
		File store = File.createTempFile("ads", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "ads", "-keyalg", "RSA", "-dname", "CN=ads.example", "-ext", "SAN=dns:ads.example",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store))
		{
			keys.load(in, password);
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("ads", keys.getCertificate("ads"));
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return context;
	}

	private static void acceptTunnels()
	{
		try
		{
			while (true)
			{
				Socket client = tunnel.accept();
				daemon(() -> connect(client));
			}
		}
		catch (IOException e)
		{
		}
	}

	/** Joins a CONNECT to ads.example:443 to the HTTPS server; any other host is refused. */
	private static void connect(Socket client)
	{
		try
		{
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n"))
			{
				int b = in.read();
				if (b < 0)
					break;
				head.append((char) b);
			}
			OutputStream out = client.getOutputStream();
			if (!head.toString().startsWith("CONNECT ads.example:443 "))
			{
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.close();
				return;
			}
			Socket target = new Socket("127.0.0.1", secureServer.getAddress().getPort());
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			daemon(() -> pipe(target, client));
			pipe(client, target);
		}
		catch (IOException e)
		{
		}
	}

	private static void pipe(Socket from, Socket to)
	{
		try
		{
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		}
		catch (IOException e)
		{
		}
	}

	private static void daemon(Runnable task)
	{
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	/** Serves body with 200 for that path, whatever the query. */
	public static synchronized void page(String path, String body)
	{
		pages.put(path, body);
	}

	/** Answers /redir/?from=&lt;from&gt;... (and /redir/index.php) with a redirect to location. */
	public static synchronized void redirect(String from, String location)
	{
		redirects.put(from, location);
	}

	/** Puts a reward item waiting for that user; the rewards query hands it out once. */
	public static synchronized void item(String user, int amount, String destGameCode)
	{
		JSONObject item = new JSONObject();
		try
		{
			item.put("id", nextItemId++).put("type", "cash").put("amount", amount).put("isInstall", 1)
					.put("destGameCode", destGameCode).put("creation", "2024-01-01 00:00:00");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		items.computeIfAbsent(user, k -> new ArrayList<String>()).add(item.toString());
	}

	/** The message the rewards query sends with the items. */
	public static synchronized void message(String title, String content)
	{
		messageTitle = title;
		messageContent = content;
	}

	/**
	 * The request URIs received so far (path and query), in order; those that came over HTTPS begin
	 * with https://ads.example.
	 */
	public static synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	/** Forgets pages, redirects, items, the message and the requests. */
	public static synchronized void reset()
	{
		pages.clear();
		redirects.clear();
		items.clear();
		requests.clear();
		messageTitle = "";
		messageContent = "";
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		int status = 404;
		String body = "";
		String location = null;
		synchronized (AdsServer.class)
		{
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = query(uri.getRawQuery());
			String request = uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
			requests.add(exchange instanceof HttpsExchange ? "https://ads.example" + request : request);
			if (pages.containsKey(path))
			{
				status = 200;
				body = pages.get(path);
			}
			else if (path.equals("/redir/rewards.php") && "retrieveitems".equals(query.get("action")))
			{
				status = 200;
				body = rewards(query.get("user"));
			}
			else if ((path.equals("/redir/") || path.equals("/redir/index.php")) && redirects.containsKey(query.get("from")))
			{
				status = 302;
				location = redirects.get(query.get("from"));
			}
		}
		if (location != null)
			exchange.getResponseHeaders().set("Location", location);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String rewards(String user)
	{
		try
		{
			JSONArray waiting = new JSONArray();
			List<String> list = items.remove(user);
			if (list != null)
				for (String item : list)
					waiting.put(new JSONObject(item));
			return new JSONObject().put("status", 0).put("items", waiting)
					.put("message", new JSONObject().put("title", messageTitle).put("content", messageContent)).toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String rawQuery)
	{
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}
}
