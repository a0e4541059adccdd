/*
 * Stand-in for Facebook's REST server and sign-in, written for this project (Selroria contact
 * sync, 004_facebook). It is not Facebook code and talks to no Facebook service.
 *
 * RestServer: a small local HTTP server (JDK com.sun.net.httpserver only) that answers the calls
 * com.facebook.api.FacebookXmlRestClient (facebook-java-api 1.8.1 / 2.0.0) makes to
 * restserver.php, in XML, and serves the desktop login page.
 */
package com.selroria.stubs.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Endpoints:
 * <ul>
 * <li>{@code POST|GET /restserver.php} – the REST API: facebook.auth.createToken,
 * facebook.auth.getSession, facebook.friends.get, facebook.users.getInfo. Always HTTP 200 with
 * XML; failures are an
 * {@code <error_response>}.</li>
 * <li>{@code GET /login.php?api_key=KEY&v=1.0&auth_token=TOKEN} – the page the desktop flow opens
 * in a browser; it approves the token and says the user is logged in.</li>
 * </ul>
 * Options: {@code --port N} (8766), {@code --data FILE} (built-in sample when absent),
 * {@code --bind ADDR} (127.0.0.1), {@code --refuse-sessions}, {@code --quiet}. The data file is re-read when it changes on disk.
 */
public final class RestServer {

	static final String NS = "http://api.facebook.com/1.0/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String ROOT_ATTRS = " xmlns=\"" + NS + "\" xmlns:xsi=\"" + XSI + "\" xsi:schemaLocation=\"" + NS + " " + NS
		+ "facebook.xsd\"";

	/** Element names Facebook marks list="true" (the processors descend one level into these). */
	static final Set<String> LIST_FIELDS = Set.of("affiliations", "work_history", "education_history", "concentrations", "meeting_for",
		"meeting_sex", "request_args");
	/** Structured fields Facebook sends as xsi:nil when unset. */
	static final Set<String> NIL_FIELDS = Set.of("current_location", "hometown_location", "hs_info", "status");

	// Facebook's error codes (subset)
	static final int E_UNKNOWN_METHOD = 3;
	static final int E_PARAM = 100;
	static final int E_API_KEY = 101;
	static final int E_SESSION = 102;
	static final int E_SIGNATURE = 104;

	private final Path dataFile;
	private final boolean forceRefuse;
	private final boolean quiet;
	private volatile FacebookData data;
	private volatile long dataStamp;
	/** auth_token → approved (true once login.php was opened for it). */
	private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	RestServer(Path aDataFile, boolean aForceRefuse, boolean aQuiet) throws IOException {
		dataFile = aDataFile;
		forceRefuse = aForceRefuse;
		quiet = aQuiet;
		if (dataFile == null) {
			try (InputStream in = RestServer.class.getResourceAsStream("/facebook-data.xml")) {
				if (in == null) {
					throw new IOException("built-in facebook-data.xml is missing from the jar");
				}
				data = FacebookData.load(in);
			}
		}
		else {
			data = loadFile();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = 8766;
		String bind = "127.0.0.1";
		Path file = null;
		boolean refuse = false;
		boolean quiet = false;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			String v = null;
			int eq = a.indexOf('=');
			if (a.startsWith("--") && eq > 0) {
				v = a.substring(eq + 1);
				a = a.substring(0, eq);
			}
			switch (a) {
				case "--port":
				case "-p":
					port = Integer.parseInt(v != null ? v : args[++i]);
					break;
				case "--data":
				case "-d":
					file = Paths.get(v != null ? v : args[++i]);
					break;
				case "--bind":
					bind = v != null ? v : args[++i];
					break;
				case "--refuse-sessions":
					refuse = true;
					break;
				case "--quiet":
				case "-q":
					quiet = true;
					break;
				case "--help":
				case "-h":
					System.out.println("usage: java -jar facebook-server.jar [--port 8766] [--data facebook-data.xml] [--bind 127.0.0.1]\n"
						+ "       [--refuse-sessions] [--quiet]");
					return;
				default:
					System.err.println("unknown option " + a + " (try --help)");
					System.exit(2);
			}
		}
		RestServer server = new RestServer(file, refuse, quiet);
		HttpServer http = server.start(bind, port);
		int p = http.getAddress().getPort();
		System.out.println("Facebook REST stand-in listening on http://" + bind + ":" + p + "/restserver.php");
		System.out.println("  login page   http://" + bind + ":" + p + "/login.php?api_key=" + server.data.apiKey + "&v=1.0&auth_token=TOKEN");
		System.out.println("  data         " + (file == null ? "(built-in sample)" : file.toAbsolutePath()) + ", " + server.data.friends.size()
			+ " friends, api_key=" + server.data.apiKey + ", session_key=" + server.data.sessionKey);
	}

	HttpServer start(String bind, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 0);
		http.createContext("/restserver.php", this::handleRest);
		http.createContext("/login.php", this::handleLogin);
		http.createContext("/", this::handleOther);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fb-stand-in");
			t.setDaemon(false);
			return t;
		}));
		http.start();
		return http;
	}

	// ---- data file ---------------------------------------------------------------------------

	private FacebookData loadFile() throws IOException {
		long stamp = stamp();
		try (InputStream in = Files.newInputStream(dataFile)) {
			FacebookData d = FacebookData.load(in);
			dataStamp = stamp;
			return d;
		}
	}

	private long stamp() throws IOException {
		return Files.getLastModifiedTime(dataFile).toMillis() * 31 + Files.size(dataFile);
	}

	/** The current snapshot, re-read when the data file has changed; a bad file keeps the old one. */
	private synchronized FacebookData current() {
		if (dataFile != null) {
			try {
				if (stamp() != dataStamp) {
					data = loadFile();
					log("data file re-read: " + data.friends.size() + " friends");
				}
			}
			catch (Exception e) {
				log("data file NOT re-read (keeping the previous data): " + e.getMessage());
			}
		}
		return data;
	}

	// ---- REST endpoint -----------------------------------------------------------------------

	private void handleRest(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			String method = params.getOrDefault("method", "");
			String body;
			try {
				body = dispatch(params);
				log("OK    " + method + " " + brief(params));
			}
			catch (ApiError err) {
				body = errorXml(err, params);
				log("ERROR " + err.code + " " + method + " " + brief(params) + " → " + err.getMessage());
			}
			send(ex, 200, "text/xml; charset=UTF-8", body);
		}
		catch (RuntimeException e) {
			log("failure: " + e);
			send(ex, 500, "text/plain; charset=UTF-8", "internal error: " + e);
		}
	}

	String dispatch(Map<String, String> p) throws ApiError {
		FacebookData d = current();
		String apiKey = p.get("api_key");
		if (apiKey == null || !apiKey.equals(d.apiKey)) {
			throw new ApiError(E_API_KEY, "Invalid API key");
		}
		String method = p.getOrDefault("method", "");
		String m = method.startsWith("facebook.") ? method.substring("facebook.".length()) : method;
		boolean needsSession;
		switch (m) {
			case "auth.createToken":
			case "auth.getSession":
				needsSession = false;
				break;
			case "friends.get":
			case "users.getInfo":
				needsSession = true;
				break;
			default:
				throw new ApiError(E_UNKNOWN_METHOD, "Unknown method");
		}
		checkSignature(p, d, needsSession);
		if (needsSession) {
			String sk = p.get("session_key");
			// Only the one session key from the data file passes, and it passes for every caller.
			// Facebook's API gave each signed-in user a session key of their own.
			if (sk == null || sk.isEmpty() || !sk.equals(d.sessionKey) || d.refuseSessions || forceRefuse) {
				throw new ApiError(E_SESSION, "Session key invalid or no longer valid");
			}
		}
		switch (m) {
			case "auth.createToken":
				return createToken(d);
			case "auth.getSession":
				return getSession(p, d);
			case "friends.get":
				return friendsGet(p, d);
			default:
				return usersGetInfo(p, d);
		}
	}

	/** md5 hex of the sorted "k=v" pairs (all but sig) plus the application secret, or – for
	 * session calls – the session secret (the client signs with it in desktop mode). */
	private static void checkSignature(Map<String, String> p, FacebookData d, boolean needsSession) throws ApiError {
		String sig = p.get("sig");
		if (sig == null) {
			throw new ApiError(E_SIGNATURE, "Incorrect signature");
		}
		List<String> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!"sig".equals(e.getKey())) {
				String k = e.getKey().startsWith("fb_sig_") ? e.getKey().substring(7) : e.getKey();
				pairs.add(k + "=" + e.getValue());
			}
		}
		Collections.sort(pairs);
		StringBuilder base = new StringBuilder();
		pairs.forEach(base::append);
		if (sig.equalsIgnoreCase(md5(base + d.secret))) {
			return;
		}
		if (needsSession && p.containsKey("session_key") && !d.sessionSecret.isEmpty() && sig.equalsIgnoreCase(md5(base + d.sessionSecret))) {
			return;
		}
		throw new ApiError(E_SIGNATURE, "Incorrect signature");
	}

	private String createToken(FacebookData d) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		tokens.put(token, Boolean.FALSE);
		return open("auth_createToken_response", false) + token + "</auth_createToken_response>\n";
	}

	private String getSession(Map<String, String> p, FacebookData d) throws ApiError {
		String token = p.get("auth_token");
		if (token == null || token.isEmpty()) {
			throw new ApiError(E_PARAM, "Invalid parameter: auth_token is missing");
		}
		Boolean approved = tokens.get(token);
		if (approved == null) {
			throw new ApiError(E_PARAM, "Invalid parameter: unknown auth_token");
		}
		// Unless require_login is set, an unapproved token still gets a session in this stub.
		// Facebook's auth.getSession failed until the user had logged in.
		if (d.requireLogin && !approved) {
			throw new ApiError(E_PARAM, "Invalid parameter: auth_token has not been authorized (the user has not logged in yet)");
		}
		StringBuilder sb = new StringBuilder(open("auth_getSession_response", false)).append('\n');
		sb.append("  <session_key>").append(esc(d.sessionKey)).append("</session_key>\n");
		sb.append("  <uid>").append(d.uid).append("</uid>\n");
		sb.append("  <expires>").append(d.sessionExpires).append("</expires>\n");
		sb.append("  <secret>").append(esc(d.sessionSecret.isEmpty() ? d.secret : d.sessionSecret)).append("</secret>\n");
		return sb.append("</auth_getSession_response>\n").toString();
	}

	private String friendsGet(Map<String, String> p, FacebookData d) throws ApiError {
		String forUid = p.get("uid");
		if (forUid != null && !forUid.isEmpty() && !forUid.equals(Long.toString(d.uid))) {
			throw new ApiError(E_PARAM, "Invalid parameter: only the session user's friends are known here");
		}
		if (d.friends.isEmpty()) {
			String o = open("friends_get_response", true);
			return o.substring(0, o.length() - 1) + "/>\n";
		}
		StringBuilder sb = new StringBuilder(open("friends_get_response", true)).append('\n');
		for (String uid : d.friends.keySet()) {
			sb.append("  <uid>").append(uid).append("</uid>\n");
		}
		return sb.append("</friends_get_response>\n").toString();
	}

	private String usersGetInfo(Map<String, String> p, FacebookData d) throws ApiError {
		String uids = p.get("uids");
		String fields = p.get("fields");
		if (uids == null || uids.trim().isEmpty()) {
			throw new ApiError(E_PARAM, "Invalid parameter: uids is missing");
		}
		if (fields == null || fields.trim().isEmpty()) {
			throw new ApiError(E_PARAM, "Invalid parameter: fields is missing");
		}
		Set<String> fieldList = new LinkedHashSet<>();
		for (String f : fields.split(",")) {
			f = f.trim();
			if (!f.isEmpty() && !"uid".equals(f)) {
				if (!f.matches("[A-Za-z_][A-Za-z0-9_]*")) {
					throw new ApiError(E_PARAM, "Invalid parameter: bad field name " + f);
				}
				fieldList.add(f);
			}
		}
		Set<String> uidList = new LinkedHashSet<>();
		for (String u : uids.split(",")) {
			u = u.trim();
			if (!u.isEmpty()) {
				try {
					Long.parseLong(u);
				}
				catch (NumberFormatException e) {
					throw new ApiError(E_PARAM, "Invalid parameter: bad uid " + u);
				}
				uidList.add(u);
			}
		}
		StringBuilder sb = new StringBuilder(open("users_getInfo_response", true)).append('\n');
		for (String uid : uidList) {
			Element stored = d.friends.get(uid);
			if (stored == null && !uid.equals(Long.toString(d.uid))) {
				continue; // not a friend: Facebook leaves such users out
			}
			sb.append("  <user>\n");
			sb.append("    <uid>").append(uid).append("</uid>\n");
			for (String f : fieldList) {
				Element value = (stored != null) ? FacebookData.child(stored, f) : null;
				if (value == null && stored == null && "name".equals(f)) {
					sb.append("    <name>").append(esc(d.name)).append("</name>\n");
				}
				else if (value != null) {
					writeElement(sb, value, "    ");
				}
				else if (LIST_FIELDS.contains(f)) {
					sb.append("    <").append(f).append(" list=\"true\"/>\n");
				}
				else if (NIL_FIELDS.contains(f)) {
					sb.append("    <").append(f).append(" xsi:nil=\"true\"/>\n");
				}
				else {
					sb.append("    <").append(f).append("/>\n");
				}
			}
			sb.append("  </user>\n");
		}
		return sb.append("</users_getInfo_response>\n").toString();
	}

	// ---- XML writing ---------------------------------------------------------------------------

	private static String open(String root, boolean list) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ROOT_ATTRS + (list ? " list=\"true\"" : "") + ">";
	}

	/** Copies a stored element. Text never contains a raw line break: the client glues lines
	 * together and appends "," inside an open text line, so breaks are written as &amp;#10;. */
	static void writeElement(StringBuilder sb, Element e, String indent) {
		String tag = e.getTagName();
		sb.append(indent).append('<').append(tag);
		NamedNodeMap attrs = e.getAttributes();
		boolean hasList = false;
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			hasList |= "list".equals(a.getName());
			sb.append(' ').append(a.getName()).append("=\"").append(esc(a.getValue())).append('"');
		}
		if (!hasList && LIST_FIELDS.contains(tag)) {
			sb.append(" list=\"true\"");
		}
		List<Element> kids = FacebookData.children(e);
		if (!kids.isEmpty()) {
			sb.append(">\n");
			for (Element k : kids) {
				writeElement(sb, k, indent + "  ");
			}
			sb.append(indent).append("</").append(tag).append(">\n");
			return;
		}
		String text = e.getTextContent().trim();
		if (text.isEmpty()) {
			sb.append("/>\n");
		}
		else {
			sb.append('>').append(esc(text)).append("</").append(tag).append(">\n");
		}
	}

	private static String errorXml(ApiError err, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(open("error_response", false)).append('\n');
		sb.append("  <error_code>").append(err.code).append("</error_code>\n");
		sb.append("  <error_msg>").append(esc(err.getMessage())).append("</error_msg>\n");
		sb.append("  <request_args list=\"true\">\n");
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append("    <arg>\n      <key>").append(esc(e.getKey())).append("</key>\n      <value>").append(esc(e.getValue()))
				.append("</value>\n    </arg>\n");
		}
		return sb.append("  </request_args>\n</error_response>\n").toString();
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\n': sb.append("&#10;"); break;
				case '\r': sb.append("&#13;"); break;
				case '\t': sb.append("&#9;"); break;
				default:
					if (c < 0x20) {
						break; // not allowed in XML 1.0
					}
					sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---- login page ----------------------------------------------------------------------------

	private void handleLogin(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		FacebookData d = current();
		String token = p.get("auth_token");
		String apiKey = p.get("api_key");
		int status = 200;
		String msg;
		if (apiKey == null || !apiKey.equals(d.apiKey)) {
			status = 400;
			msg = "Unknown application (api_key " + (apiKey == null ? "missing" : "\"" + apiKey + "\" is not known") + ").";
		}
		else if (token != null && !token.isEmpty() && !tokens.containsKey(token)) {
			status = 400;
			msg = "This login link has an unknown auth_token. Start the login again from the application.";
		}
		else {
			if (token != null && !token.isEmpty()) {
				// Opening the page approves the token without asking for any credentials, unlike
				// Facebook's sign-in page, which made the user log in.
				tokens.put(token, Boolean.TRUE);
			}
			msg = "You are logged in as <b>" + esc(d.name) + "</b>. You can close this window, return to the application and click OK.";
		}
		log("LOGIN " + status + " api_key=" + apiKey + " auth_token=" + token);
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Facebook (local stand-in)</title></head>\n<body>\n<h1>Facebook (local stand-in)</h1>\n<p>"
			+ msg + "</p>\n</body></html>\n";
		send(ex, status, "text/html; charset=UTF-8", html);
	}

	private void handleOther(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=UTF-8", "Facebook REST stand-in: use /restserver.php (API) or /login.php (sign-in page)\n");
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(k, v);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		}
		return sb.toString();
	}

	private static String brief(Map<String, String> p) {
		Map<String, String> t = new TreeMap<>(p);
		t.keySet().removeAll(Set.of("method", "api_key", "v", "format", "call_id", "sig"));
		return t.toString();
	}

	private void log(String s) {
		if (!quiet) {
			System.out.println("[fb-stand-in] " + s);
		}
	}

	/** A Facebook API error, sent as &lt;error_response&gt;. */
	static final class ApiError extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int aCode, String aMsg) {
			super(aMsg);
			code = aCode;
		}
	}
}
