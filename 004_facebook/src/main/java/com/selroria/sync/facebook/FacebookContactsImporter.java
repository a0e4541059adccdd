package com.selroria.sync.facebook;

import com.facebook.api.ExtensibleClient;
import com.facebook.api.FacebookException;
import com.facebook.api.FacebookXmlRestClient;
import com.facebook.api.ProfileField;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.facebook.model.FacebookConfig;
import com.selroria.sync.facebook.model.FacebookContact;
import com.selroria.sync.facebook.model.FacebookContactItem;
import com.selroria.sync.facebook.processors.IItemProcessor;
import com.selroria.sync.facebook.processors.ProcessorRegistry;
import com.selroria.ui.common.util.UIUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the user's Facebook friends with their profile fields, one contact per friend. The
 * session key kept in the config is used when there is one; otherwise the user logs in through
 * the Facebook web site in the browser. The REST server's address, the login page and the
 * application's key and secret are the system properties named below.
 */
public class FacebookContactsImporter implements IExternalContactsImporter {

	/** The address of Facebook's REST server (restserver.php); the library's when unset. */
	public static final String REST_URL_PROPERTY = "selroria.facebook.restUrl";
	/** The address of Facebook's login page (login.php). */
	public static final String LOGIN_URL_PROPERTY = "selroria.facebook.loginUrl";
	/**
	 * The application's key, given to the client and put into the login page's address.
	 */
	public static final String API_KEY_PROPERTY = "selroria.facebook.apiKey";
	/**
	 * The application's secret, given to the client with the key.
	 */
	public static final String SECRET_PROPERTY = "selroria.facebook.secret";

	/**
	 * Used when LOGIN_URL_PROPERTY is unset.
	 */
	private static final String DEFAULT_LOGIN_URL = "http://www.facebook.com/login.php";

	/**
	 * The message of every cancellation, whether the user cancels the login dialog or the monitor
	 * between steps.
	 */
	private static final String ERROR_MSG_OPERATION_CANCELLED = "Facebook import cancelled";

	/** Facebook's error code for a session key it does not accept (or no longer). */
	private static final int ERROR_SESSION_REFUSED = 102;

	/** The profile fields the processors turn into items; the uid always comes too. */
	private static final EnumSet<ProfileField> FIELDS = EnumSet.of(ProfileField.NAME, ProfileField.ABOUT_ME,
		ProfileField.ACTIVITIES, ProfileField.AFFILIATIONS, ProfileField.BIRTHDAY, ProfileField.BOOKS,
		ProfileField.CURRENT_LOCATION, ProfileField.EDUCATION_HISTORY, ProfileField.HOMETOWN_LOCATION,
		ProfileField.HS_INFO, ProfileField.INTERESTS, ProfileField.MOVIES, ProfileField.MUSIC, ProfileField.PIC,
		ProfileField.PIC_BIG, ProfileField.PIC_SMALL, ProfileField.PIC_SQUARE, ProfileField.POLITICAL,
		ProfileField.RELATIONSHIP_STATUS, ProfileField.RELIGION, ProfileField.SEX, ProfileField.TIMEZONE,
		ProfileField.TV, ProfileField.WORK_HISTORY);

	private static final Logger logger = Logger.getLogger(FacebookContactsImporter.class);

	private final FacebookConfig config;
	private boolean isDisposed = false;

	/**
	 * @param config the source's config; null (a config that did not decode) is taken as one
	 *            without a session
	 */
	public FacebookContactsImporter(FacebookConfig config) {
		this.config = (config == null) ? new FacebookConfig() : config;
	}

	/**
	 * Every failure, a cancellation included, leaves as a FetchException, and monitor.done() runs
	 * on every path.
	 */
	public Collection<FacebookContact> fetch(long timeout, IProgressPresenter monitor) throws FetchException {
		// Three units: the session, the friends list, the friends' profiles.
		monitor.beginTask("Fetching Facebook friends", 3);
		try {
			FacebookXmlRestClient client = openSession(monitor);
			monitor.worked(1);
			// Cancellation is checked only between the steps, so a request under way runs to its
			// end first.
			checkCancellation(monitor);

			monitor.subTask("Fetching the friends list...");
			List<Long> uids = new ArrayList<Long>();
			// Every uid element anywhere in the response counts, however deeply it is nested.
			NodeList uidNodes = client.friends_get().getElementsByTagName("uid");
			for (int i = 0; i < uidNodes.getLength(); i++) {
				// Text that is not a number throws NumberFormatException, which the last catch
				// turns into a FetchException.
				uids.add(Long.valueOf(uidNodes.item(i).getTextContent().trim()));
			}
			monitor.worked(1);
			checkCancellation(monitor);

			Collection<FacebookContact> result = new ArrayList<FacebookContact>();
			// Facebook rejects a profile request without uids.
			if (!uids.isEmpty()) {
				monitor.subTask("Loading " + uids.size() + " Facebook friends...");
				Element response = client.users_getInfo(uids, FIELDS).getDocumentElement();
				// Only element children are users; the whitespace text between them is skipped.
				for (Node user = response.getFirstChild(); user != null; user = user.getNextSibling()) {
					if (user.getNodeType() == Node.ELEMENT_NODE) {
						result.add(toContact(user));
					}
				}
			}
			monitor.worked(1);
			return result;
		}
		catch (FetchException exc) {
			// Rethrown as it is, so a cancellation keeps its own message and is not wrapped as an
			// import failure.
			throw exc;
		}
		catch (FacebookException exc) {
			// A refused session is forgotten, so the next import logs in again.
			if (exc.getCode() == ERROR_SESSION_REFUSED) {
				config.setUserSessionKey(null);
			}
			logger.error("Facebook import error", exc);
			throw new FetchException("Facebook import failed: " + exc.getMessage(), exc);
		}
		catch (Exception exc) {
			logger.error("Facebook import error", exc);
			throw new FetchException("Facebook import failed: " + exc.getMessage(), exc);
		}
		finally {
			monitor.done();
		}
	}

	/**
	 * @return a client on the config's session, else on the session of a new login, which the
	 *         config keeps
	 */
	private FacebookXmlRestClient openSession(IProgressPresenter monitor) throws Exception {
		// Read on every fetch, so a property changed between imports takes effect at the next one.
		// A malformed address fails the import.
		String restUrl = System.getProperty(REST_URL_PROPERTY);
		URL serverUrl = (restUrl == null) ? null : new URL(restUrl);
		String apiKey = System.getProperty(API_KEY_PROPERTY);
		String secret = System.getProperty(SECRET_PROPERTY);

		// A config that is not isNull() skips the browser login and uses its stored key as it is.
		if (!config.isNull()) {
			// Not in desktop mode: that signs with the login's session secret, which the config
			// does not keep.
			return new FacebookXmlRestClient(serverUrl, apiKey, secret, config.getUserSessionKey());
		}
		monitor.subTask("Logging in to Facebook...");
		if (serverUrl != null) {
			// A desktop login asks for its session at the secure address: the same server here.
			ExtensibleClient.HTTPS_SERVER_URL = serverUrl;
		}
		FacebookXmlRestClient client = new FacebookXmlRestClient(serverUrl, apiKey, secret, null);
		// Set before the token is created, so that every call of the login runs in desktop mode.
		client.setIsDesktop(true);
		String token = client.auth_createToken();
		String loginUrl = System.getProperty(LOGIN_URL_PROPERTY, DEFAULT_LOGIN_URL) + "?api_key=" + apiKey
			+ "&v=1.0&auth_token=" + token;

		// The session is asked for only after the user says they have logged in. A Cancel leaves
		// the config unchanged.
		if (!confirmLogin(loginUrl)) {
			throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
		}
		// Kept only once auth_getSession returns, so a failed login leaves the config without a
		// session.
		config.setUserSessionKey(client.auth_getSession(token));
		return client;
	}

	/**
	 * Opens the login page in the user's browser and waits for the user to log on there.
	 * @return true when the user clicked OK, false for Cancel
	 */
	private static boolean confirmLogin(final String loginUrl) {
		// An array, because the anonymous Runnable cannot assign a local. syncExec waits for it on
		// the UI thread, so the answer is set when this returns.
		final boolean[] confirmed = new boolean[1];
		UIUtil.getTheDisplay().syncExec(new Runnable() {
			public void run() {
				// launch gives false when no program opens the address, and the user is then shown
				// it to open by hand.
				String opened = Program.launch(loginUrl)
					? "The Facebook web site has opened in your web browser."
					: "Open " + loginUrl.replace("&", "&&") + " in your web browser."; // && shows an &
				confirmed[0] = MessageDialog.openConfirm(UIUtil.getDisplayShell(), "Facebook login", opened
					+ "\n\nLog on to your Facebook account there so that Selroria can retrieve your information, then click OK.");
			}
		});
		return confirmed[0];
	}

	/**
	 * Builds the contact of one user element of the profiles: its name and uid identify it, and
	 * each field the processors know gives an item.
	 */
	private static FacebookContact toContact(Node user) {
		// A user without a uid or name element gets a contact with null for it.
		String uid = null;
		String name = null;
		for (Node field = user.getFirstChild(); field != null; field = field.getNextSibling()) {
			if ("uid".equals(field.getNodeName())) {
				uid = field.getTextContent().trim();
			}
			else if ("name".equals(field.getNodeName())) {
				name = field.getTextContent().trim();
			}
		}
		FacebookContact contact = new FacebookContact(name, uid);
		List<FacebookContactItem> items = new ArrayList<FacebookContactItem>();

		// A second pass, because each item refers to its contact, which must exist first.
		for (Node field = user.getFirstChild(); field != null; field = field.getNextSibling()) {
			if (field.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// The processors take the elements of a list (affiliations, work_history,
			// education_history) one by one.
			if ("true".equals(((Element) field).getAttribute("list"))) {
				for (Node element = field.getFirstChild(); element != null; element = element.getNextSibling()) {
					addItem(contact, items, element);
				}
			}
			else {
				addItem(contact, items, field);
			}
		}
		contact.setItems(items);
		return contact;
	}

	private static void addItem(FacebookContact contact, List<FacebookContactItem> items, Node node) {
		// Skips the whitespace text between the entries of a list.
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		IItemProcessor processor = ProcessorRegistry.getInstance().getItemProcessor(node.getNodeName());

		// Elements with no registered processor give no item.
		if (processor != null) {
			IContactItemValue value = processor.getItemValue(node);

			// An empty element, such as an unset location, gives no item.
			if (IContactItemValue.Helper.isNotNull(value)) {
				items.add(new FacebookContactItem(contact, processor.getItemType(), processor.getItemQualifier(), value));
			}
		}
	}

	private void checkCancellation(IProgressPresenter monitor) throws FetchException {
		if (monitor.isCanceled()) {
			throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
		}
	}

	public void dispose() {
		isDisposed = true;
	}

	public boolean isDisposed() {
		return isDisposed;
	}
}
