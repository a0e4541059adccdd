/*
 * Stand-in for Facebook's REST server and sign-in, written for this project (Selroria contact
 * sync, 004_facebook). It is not Facebook code and talks to no Facebook service.
 *
 * FacebookData: one immutable snapshot of the data file (account + friends).
 */
package com.selroria.stubs.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Data file layout (XML, UTF-8):
 *
 * <pre>
 * &lt;facebook-data&gt;
 *   &lt;account&gt;
 *     &lt;api_key&gt;…&lt;/api_key&gt;  &lt;secret&gt;…&lt;/secret&gt;      (application key and secret)
 *     &lt;uid&gt;…&lt;/uid&gt;  &lt;name&gt;…&lt;/name&gt;                 (the user who signs in)
 *     &lt;session_key&gt;…&lt;/session_key&gt;                    (handed out by auth.getSession)
 *     &lt;session_secret&gt;…&lt;/session_secret&gt;              (desktop-mode session secret)
 *     &lt;session_expires&gt;0&lt;/session_expires&gt;            (0 = never)
 *     &lt;refuse_sessions&gt;false&lt;/refuse_sessions&gt;        (true: every session call gets error 102)
 *     &lt;require_login&gt;false&lt;/require_login&gt;            (true: auth.getSession needs login.php first)
 *   &lt;/account&gt;
 *   &lt;friends&gt;
 *     &lt;user&gt; &lt;uid&gt;…&lt;/uid&gt; &lt;name&gt;…&lt;/name&gt; …any users.getInfo field, in Facebook's layout… &lt;/user&gt;
 *   &lt;/friends&gt;
 * &lt;/facebook-data&gt;
 * </pre>
 */
final class FacebookData {

	final String apiKey;
	final String secret;
	final long uid;
	final String name;
	final String sessionKey;
	final String sessionSecret;
	final long sessionExpires;
	final boolean refuseSessions;
	final boolean requireLogin;
	/** Friends by uid (as text), in file order; each value is the stored &lt;user&gt; element. */
	final Map<String, Element> friends;

	private FacebookData(Element root) {
		Element account = child(root, "account");
		if (account == null) {
			throw new IllegalArgumentException("data file: <account> is missing");
		}
		apiKey = required(account, "api_key");
		secret = required(account, "secret");
		uid = Long.parseLong(required(account, "uid"));
		name = text(account, "name", "");
		sessionKey = required(account, "session_key");
		sessionSecret = text(account, "session_secret", "");
		sessionExpires = Long.parseLong(text(account, "session_expires", "0"));
		refuseSessions = Boolean.parseBoolean(text(account, "refuse_sessions", "false"));
		requireLogin = Boolean.parseBoolean(text(account, "require_login", "false"));

		Map<String, Element> map = new LinkedHashMap<>();
		Element friendsEl = child(root, "friends");
		if (friendsEl != null) {
			for (Element user : children(friendsEl)) {
				if (!"user".equals(user.getTagName())) {
					throw new IllegalArgumentException("data file: <friends> may hold only <user>, found <" + user.getTagName() + ">");
				}
				String fuid = text(user, "uid", null);
				if (fuid == null) {
					throw new IllegalArgumentException("data file: a friend <user> has no <uid>");
				}
				Long.parseLong(fuid); // must be numeric, like Facebook uids
				if (map.put(fuid, user) != null) {
					throw new IllegalArgumentException("data file: friend uid " + fuid + " appears twice");
				}
			}
		}
		friends = Collections.unmodifiableMap(map);
	}

	static FacebookData load(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			f.setExpandEntityReferences(false);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder b = f.newDocumentBuilder();
			Document doc = b.parse(in);
			Element root = doc.getDocumentElement();
			if (!"facebook-data".equals(root.getTagName())) {
				throw new IllegalArgumentException("data file: root element must be <facebook-data>");
			}
			return new FacebookData(root);
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new IOException("cannot read data file: " + e.getMessage(), e);
		}
	}

	boolean isKnownUser(String aUid) {
		return friends.containsKey(aUid) || Long.toString(uid).equals(aUid);
	}

	// ---- small DOM helpers -------------------------------------------------------------

	static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static Element child(Element parent, String tag) {
		for (Element e : children(parent)) {
			if (tag.equals(e.getTagName())) {
				return e;
			}
		}
		return null;
	}

	static String text(Element parent, String tag, String dflt) {
		Element e = child(parent, tag);
		if (e == null) {
			return dflt;
		}
		String t = e.getTextContent().trim();
		return t.isEmpty() ? dflt : t;
	}

	private static String required(Element parent, String tag) {
		String t = text(parent, tag, null);
		if (t == null) {
			throw new IllegalArgumentException("data file: <account><" + tag + "> is missing or empty");
		}
		return t;
	}
}
