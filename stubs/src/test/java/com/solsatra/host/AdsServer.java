/*
 * Ads server stand-in: the game's ads server (host ads.example: rewards query, redirect links, the
 * IGP and welcome pages) is not part of this source. This small HTTP server on 127.0.0.1 answers
 * from the data a test or the start gives it, and the JVM's http.proxyHost/http.proxyPort settings
 * send every http://ads.example/... request here, so no URL in the code changes.
 */
package com.solsatra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsServer
{
	private static HttpServer server;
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

	/** Starts the server once and points the JVM's HTTP proxy settings at it. */
	public static synchronized void start()
	{
		if (server == null)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			server.createContext("/", AdsServer::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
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

	/** The request URIs received so far (path and query), in order. */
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
			requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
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
