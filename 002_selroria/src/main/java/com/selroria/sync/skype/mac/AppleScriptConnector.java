/*
 * Talks to the Skype desktop app on a Mac by generating AppleScript text, running it with
 * AppleScriptUtil and parsing the textual replies. Listing contacts first sends SEARCH FRIENDS to
 * get the ids. It then runs one script per id that requests fourteen user properties and returns
 * them one per line. Each line is split into a key and a value and stored in a MapBackedFriend,
 * which is wrapped in a SkypeContact. Every public call goes through invoke, which rethrows any
 * exception as SkypeInvokeException.
 */
package com.selroria.sync.skype.mac;

import com.selroria.common.util.AppleScriptException;
import com.selroria.common.util.AppleScriptUtil;
import com.selroria.common.util.StringUtil;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.skype.ISkypeConnector;
import com.selroria.sync.skype.SkypeInvokeException;
import com.selroria.sync.skype.model.SkypeContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class AppleScriptConnector implements ISkypeConnector {
	
	/**
	 * Holds the script templates; ${...} placeholders are filled with plain String.replace, so
	 * every occurrence is substituted literally, with no escaping.
	 */
	static class Helper {
		
		private static AppleScriptException createInvalidResponseException(String response) {
			return new AppleScriptException("Invalid response: " + response);
		}
		
		private static final String COMMAND_PLACEHOLDER = "${skypeCommand}";
		private static final String SKYPEID_PLACEHOLDER = "${skypeId}";
		private static final String PROPERTY_PLACEHOLDER = "${propertyName}";
		private static final String SCRIPT_PLACEHOLDER = "${appleScript}";
		
		private static final String BASE_SCRIPT_TEMPLATE =
				"tell application \"Skype\"\n" +
				"  ${appleScript}\n" +
				"end tell";
		
		/**
		 * Built at class initialisation with only ${skypeCommand} left open; createScript
		 * substitutes it for each call.
		 */
		private static final String SINGLE_COMMAND_SCRIPT_TEMPLATE =
				BASE_SCRIPT_TEMPLATE.replace(SCRIPT_PLACEHOLDER,
				"  send command \"${skypeCommand}\" script name \"Selroria\"");
		
		private static String execCommand(String command) throws AppleScriptException, IOException, InterruptedException {
			String script = createScript(command);
			return AppleScriptUtil.execScript(script);
		}
		
		private static String createScript(String command) {
			return SINGLE_COMMAND_SCRIPT_TEMPLATE.replace(COMMAND_PLACEHOLDER, command);
		}
		
		private static final String GET_USER_PROPERTY_COMMAND_TEMPLATE =
				"GET USER ${skypeId} ${propertyName}";
		
		/**
		 * One line of the multi-property script. It sends a GET USER command and appends the reply
		 * plus a newline to result, so the final output holds one reply per line, in the order
		 * appended below.
		 */
		private static final String GET_USER_PROPERTY_SCRIPT_TEMPLATE =
				"  set result to result & " +
				"(send command \"" + GET_USER_PROPERTY_COMMAND_TEMPLATE + "\" script name \"Selroria\") & \"\\n\" as text\n";
		
		private static final String GET_USER_PROPERTIES_SCRIPT_TEMPLATE;
		
		static {
			StringBuilder builder = new StringBuilder();
			builder.append("set result to \"\"\n");
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "FULLNAME"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "BIRTHDAY"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "SEX"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "LANGUAGE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "COUNTRY"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "PROVINCE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "CITY"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "PHONE_HOME"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "PHONE_OFFICE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "PHONE_MOBILE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "HOMEPAGE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "ABOUT"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "TIMEZONE"));
			builder.append(GET_USER_PROPERTY_SCRIPT_TEMPLATE.replace(PROPERTY_PLACEHOLDER, "DISPLAYNAME"));
			builder.append("  return result\n");
			
			GET_USER_PROPERTIES_SCRIPT_TEMPLATE =
					BASE_SCRIPT_TEMPLATE.replace(SCRIPT_PLACEHOLDER, builder.toString());
		}
		
		private static String getProperties(String skypeId) throws AppleScriptException, IOException, InterruptedException {
			String query = GET_USER_PROPERTIES_SCRIPT_TEMPLATE.replace(SKYPEID_PLACEHOLDER, skypeId);
			return queryUser(skypeId, query);
		}
		
		/**
		 * Only the start of the whole reply is checked against "USER <id> "; after trimming, every
		 * occurrence of that prefix is removed. For id bob, "USER bob FULLNAME Bob\nUSER bob SEX
		 * MALE\n" becomes "FULLNAME Bob\nSEX MALE". Any other start raises an invalid-response
		 * exception carrying the raw reply.
		 */
		private static String queryUser(String skypeId, String script) throws AppleScriptException, IOException, InterruptedException {
			String response = AppleScriptUtil.execScript(script);
			String expectedPrefix = "USER " + skypeId + " ";
			if (response.startsWith(expectedPrefix)) {
				return response.trim().replace(expectedPrefix, "");
			}
			else {
				throw createInvalidResponseException(response);
			}
		}
		
	}
	
	private interface ISkypeCallable<T> {
		
		T call() throws AppleScriptException, IOException, InterruptedException;
		
	}
	
	private static final Logger logger = Logger.getLogger(AppleScriptConnector.class);

	/**
	 * Any script failure, whether for the id list or for one friend's properties, aborts the whole
	 * call. Only a SkypeInvokeException while building a SkypeContact drops just that friend.
	 */
	public Collection<IExternalContact> getSkypeContacts() throws SkypeInvokeException {
		return invoke(new ISkypeCallable<Collection<IExternalContact>>() {
			public Collection<IExternalContact> call() throws AppleScriptException, IOException, InterruptedException {
				String[] friendIds = getFriendIds();
				Collection<IExternalContact> result = new ArrayList<IExternalContact>(friendIds.length);
				for (String id : friendIds) {
					MapBackedFriend friend = createMapBackedFriend(id);
					SkypeContact contact = createSkypeContact(friend);
					if (contact != null) {
						result.add(contact);
					}
				}
				return result;
			}
		});
	}
	
	private MapBackedFriend createMapBackedFriend(String skypeId) throws AppleScriptException, IOException, InterruptedException {
		MapBackedFriend result = new MapBackedFriend(skypeId);
		
		// Splitting on each CR or LF separately leaves empty strings between a CR and an LF. Lines
		// rejected by StringUtil.isNotNull are skipped, lines that do not parse are ignored, and a
		// repeated key overwrites the earlier value.
		String[] lines = Helper.getProperties(skypeId).split("[\r\n]");
		for (String line : lines) {
			if (StringUtil.isNotNull(line, true)) {
				String[] split = parsePropertyLine(line);
				if (split != null && split.length == 2) {
					result.setProperty(split[0], split[1]);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Splits at the first space only. "FULLNAME Bob Smith" gives FULLNAME and "Bob Smith", "ABOUT
	 * " gives ABOUT and an empty value, and a line with no space or a leading space gives null.
	 */
	private String[] parsePropertyLine(String line) {
		if (line == null) {
			return null;
		}
		int index = line.indexOf(' ');
		if (index > 0) {
			return new String[] { line.substring(0, index), line.substring(index + 1).trim() };
		}
		else {
			return null;
		}
	}
	
	private SkypeContact createSkypeContact(MapBackedFriend rawFriend) {
		if (rawFriend == null) {
			return null;
		}
		
		SkypeContact contact = null;
		try {
			contact = new SkypeContact(rawFriend);
		} catch (SkypeInvokeException e) {
			logger.error("Error parsing " + rawFriend.getId(), e);
		}
		return contact;
	}

	/**
	 * A reply "USERS alice, bob" yields alice and bob, each trimmed. Any reply without the USERS
	 * prefix is logged and treated as having no friends rather than as an error.
	 */
	private String[] getFriendIds() throws AppleScriptException, IOException, InterruptedException {
		String result = Helper.execCommand("SEARCH FRIENDS");
		String expectedPrefix = "USERS ";
		if (result.startsWith(expectedPrefix)) {
			String[] friendNames = result.substring(expectedPrefix.length()).trim().split(",");
			String[] friendIds = new String[friendNames.length];
			for (int i = 0; i < friendIds.length; i++) {
				friendIds[i] = friendNames[i].trim();
			}
			return friendIds;
		}
		else {
			logger.info("No friends found.");
			if (logger.isDebugEnabled()) {
				logger.debug("Response: " + result);
			}
			return new String[0];
		}
	}

	public String getCurrentUserId() throws SkypeInvokeException {
		return invoke(new ISkypeCallable<String>() {
			public String call() throws AppleScriptException, IOException, InterruptedException {
				// A reply like "CURRENTUSERHANDLE jane.doe" yields the id jane.doe.
				String result = Helper.execCommand("GET CURRENTUSERHANDLE ");
				String expectedPrefix = "CURRENTUSERHANDLE ";
				if (result.startsWith(expectedPrefix)) {
					return result.substring(expectedPrefix.length()).trim();
				}
				else {
					throw Helper.createInvalidResponseException(result);
				}
			}
		});
	}
	
	/**
	 * Catches every Exception, runtime ones included, and rethrows it as SkypeInvokeException with
	 * the same message and cause.
	 */
	private <T> T invoke(ISkypeCallable<T> callable) throws SkypeInvokeException {
		try {
			return callable.call();
		} catch (Exception e) {
			throw new SkypeInvokeException(e.getMessage(), e);
		}
	}

}
