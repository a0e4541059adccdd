/*
 * Stand-in for the Skype desktop client, written for this project. It plugs into the real
 * skype-java-api 1.7 as its Connector and answers the Skype API text commands from a friends
 * file. It loads no native library and talks to no Skype process.
 */
package com.selroria.stubs.skype;

import com.skype.connector.Connector;
import com.skype.connector.ConnectorException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A {@link Connector} that plays the Skype client. Install it with {@link #install(File)}
 * <b>before</b> anything calls {@code Connector.getInstance()} (otherwise the library picks its
 * native platform connector), e.g. at the start of a test or of the program.
 *
 * <p>Attaching ({@code connect(int)}) reads the friends file (format: see {@link FriendsData}).
 * If the file does not exist the client counts as not running: the status becomes
 * {@code NOT_RUNNING}, and every library call then fails with {@code com.skype.NotAttachedException}
 * (a {@code SkypeException}), which the Skype part turns into its connect error. A
 * {@code client.status} other than {@code ATTACHED} in the file gives the same failure with that
 * status (e.g. {@code NOT_AVAILABLE}, {@code REFUSED}). Creating the file later makes the next
 * call attach, like starting Skype.
 *
 * <p>Commands answered (a leading {@code #<n> } command id is echoed back):
 * <ul>
 * <li>{@code PROTOCOL n} → {@code PROTOCOL min(n, 8)}; {@code NAME x} → {@code OK};
 * {@code PING} → {@code PONG}</li>
 * <li>{@code SEARCH FRIENDS} → {@code USERS a, b, c} ({@code USERS } when there are none);
 * {@code SEARCH USERSWAITINGMYAUTHORIZATION} → {@code USERS }</li>
 * <li>{@code GET CURRENTUSERHANDLE}, {@code GET SKYPEVERSION}, {@code GET USERSTATUS} → from the
 * {@code client.*} keys</li>
 * <li>{@code GET USER id PROP} → {@code USER id PROP value} (the space after PROP is always
 * there, also for an empty value)</li>
 * <li>{@code SET USER id DISPLAYNAME v} (and SPEEDDIAL) → kept in memory for this attach,
 * answered {@code USER id DISPLAYNAME v}</li>
 * <li>anything else → an {@code ERROR <code> <text>} reply with the Skype API error codes
 * (2 unknown command, 3 unknown SEARCH target, 7 unknown GET target, 8 invalid user handle,
 * 9 unknown user, 10 invalid property)</li>
 * </ul>
 * Replies are given synchronously from {@link #sendCommand(String)} through
 * {@link #fireMessageReceived(String)}, as the library's own OSXConnector does.
 */
public class FriendsConnector extends Connector {

	/** Highest Skype API protocol version this stand-in claims to speak. */
	static final int PROTOCOL_VERSION = 8;

	private final File friendsFile;
	/** Data of the current attach; null while not attached. */
	private FriendsData data;
	/** SET USER … values of the current attach, id → (property → value). */
	private final Map<String, Map<String, String>> edits = new LinkedHashMap<>();

	/**
	 * Makes a stand-in reading {@code friendsFile}. A file that exists is read once here, so a
	 * malformed file fails at once (IllegalArgumentException / IOException).
	 */
	public FriendsConnector(File friendsFile) throws IOException {
		if (friendsFile == null) {
			throw new NullPointerException("friendsFile");
		}
		this.friendsFile = friendsFile;
		if (friendsFile.isFile()) {
			FriendsData.load(friendsFile);
		}
	}

	/**
	 * Creates a stand-in for {@code friendsFile} and makes it the library's connector with the
	 * protected {@code Connector.setInstance} (a previously installed connector is disposed).
	 * A missing file installs a Skype client that is "not running".
	 *
	 * @return the installed connector
	 */
	public static FriendsConnector install(File friendsFile) throws IOException, ConnectorException {
		FriendsConnector connector = new FriendsConnector(friendsFile);
		setInstance(connector);
		return connector;
	}

	@Override
	protected void initializeImpl() {
		// Nothing to set up: no window, no D-Bus, no native library.
	}

	/**
	 * Attaches: reads the friends file and reports {@code client.status} (default ATTACHED), or
	 * NOT_RUNNING when the file does not exist. Called by the library after initialize(), so
	 * setStatus may post its events here.
	 */
	@Override
	protected Status connect(int timeout) throws ConnectorException {
		// The timeout is ignored and the answer is immediate, unlike a real Skype client, where
		// attaching can wait up to that many milliseconds for the user to allow access.
		Status status;
		FriendsData loaded = null;
		if (!friendsFile.isFile()) {
			status = Status.NOT_RUNNING;
		} else {
			try {
				loaded = FriendsData.load(friendsFile);
			} catch (IOException | IllegalArgumentException e) {
				throw new ConnectorException("Cannot read Skype friends file " + friendsFile + ": "
						+ e.getMessage(), e);
			}
			status = loaded.clientStatus;
		}
		synchronized (this) {
			data = status == Status.ATTACHED ? loaded : null;
			edits.clear();
		}
		setStatus(status);
		return status;
	}

	@Override
	protected void disposeImpl() {
		synchronized (this) {
			data = null;
			edits.clear();
		}
	}

	@Override
	protected void sendCommand(String command) {
		String prefix = "";
		String body = command;
		if (command.startsWith("#")) {
			int space = command.indexOf(' ');
			if (space > 0) {
				prefix = command.substring(0, space + 1);
				body = command.substring(space + 1);
			}
		}
		fireMessageReceived(prefix + answer(body));
	}

	/** Computes Skype's reply to one command (without command id). */
	synchronized String answer(String command) {
		if (data == null) {
			// Only reachable if a command slips in while detached; Skype answers such clients so.
			return "ERROR 68 Access denied";
		}
		String[] head = command.split(" ", 2);
		String verb = head[0].toUpperCase(Locale.ROOT);
		String rest = head.length > 1 ? head[1] : "";
		switch (verb) {
		case "PROTOCOL":
			return protocol(rest.trim());
		case "NAME":
			return "OK";
		case "PING":
			return "PONG";
		case "SEARCH":
			return search(rest.trim());
		case "GET":
			return get(rest);
		case "SET":
			return set(rest);
		default:
			return "ERROR 2 Unknown command";
		}
	}

	private String protocol(String requested) {
		try {
			return "PROTOCOL " + Math.min(Integer.parseInt(requested), PROTOCOL_VERSION);
		} catch (NumberFormatException e) {
			return "ERROR 1 General syntax error";
		}
	}

	private String search(String target) {
		switch (target.toUpperCase(Locale.ROOT)) {
		case "FRIENDS":
			return "USERS " + String.join(", ", data.friends.keySet());
		case "USERSWAITINGMYAUTHORIZATION":
			// every entry of the file is an authorised friend, so nobody is waiting
			return "USERS ";
		default:
			return "ERROR 3 SEARCH: unknown WHAT";
		}
	}

	private String get(String rest) {
		String[] words = rest.trim().split(" +");
		String what = words[0].toUpperCase(Locale.ROOT);
		switch (what) {
		case "CURRENTUSERHANDLE":
			return words.length == 1 ? clientValue(what, data.currentUser) : "ERROR 7 GET: invalid WHAT";
		case "SKYPEVERSION":
			return words.length == 1 ? clientValue(what, data.version) : "ERROR 7 GET: invalid WHAT";
		case "USERSTATUS":
			return words.length == 1 ? clientValue(what, data.userStatus) : "ERROR 7 GET: invalid WHAT";
		case "USER":
			return getUser(words);
		default:
			return "ERROR 7 GET: invalid WHAT";
		}
	}

	private static String clientValue(String what, String value) {
		return value == null ? "ERROR 7 GET: invalid WHAT" : what + " " + value;
	}

	private String getUser(String[] words) {
		if (words.length < 2 || words[1].isEmpty()) {
			return "ERROR 8 Invalid user handle";
		}
		String id = words[1];
		Map<String, String> friend = data.friends.get(id);
		if (friend == null) {
			return "ERROR 9 Unknown user";
		}
		if (words.length != 3) {
			return "ERROR 10 Invalid PROP";
		}
		String property = words[2];
		String key = property.toUpperCase(Locale.ROOT);
		if (!FriendsData.USER_PROPERTY_DEFAULTS.containsKey(key)) {
			return "ERROR 10 Invalid PROP";
		}
		String value;
		Map<String, String> edited = edits.get(id);
		if (key.equals("HANDLE")) {
			value = id;
		} else if (edited != null && edited.containsKey(key)) {
			value = edited.get(key);
		} else {
			value = friend.getOrDefault(key, FriendsData.USER_PROPERTY_DEFAULTS.get(key));
		}
		// The id and property are echoed as sent: the library waits for exactly that header.
		return "USER " + id + " " + property + " " + value;
	}

	private String set(String rest) {
		// SET USER <id> <PROP> <value…>; the value may contain spaces
		String[] words = rest.split(" ", 4);
		if (words.length < 1 || !words[0].equalsIgnoreCase("USER")) {
			return "ERROR 2 Unknown command";
		}
		if (words.length < 2 || words[1].isEmpty()) {
			return "ERROR 8 Invalid user handle";
		}
		String id = words[1];
		if (!data.friends.containsKey(id)) {
			return "ERROR 9 Unknown user";
		}
		if (words.length < 3) {
			return "ERROR 10 Invalid PROP";
		}
		String property = words[2];
		String key = property.toUpperCase(Locale.ROOT);
		if (!key.equals("DISPLAYNAME") && !key.equals("SPEEDDIAL")) {
			return "ERROR 10 Invalid PROP";
		}
		String value = words.length > 3 ? words[3] : "";
		// These values are never written back to the friends file, so the next attach or a dispose
		// drops them, unlike the Skype client, which keeps a display name that was set.
		edits.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(key, value);
		return "USER " + id + " " + property + " " + value;
	}
}
