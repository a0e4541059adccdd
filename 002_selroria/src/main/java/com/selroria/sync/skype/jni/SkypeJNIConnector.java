/*
 * Reads the signed-in user and the contact list through the Skype Java library and turns each
 * friend into a SkypeContact backed by a FriendProxy. Library failures surface as
 * SkypeInvokeException via SkypeJNIUtil.invoke.
 */
package com.selroria.sync.skype.jni;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.skype.ISkypeConnector;
import com.selroria.sync.skype.ISkypeFriend;
import com.selroria.sync.skype.SkypeInvokeException;
import com.selroria.sync.skype.jni.SkypeJNIUtil.ISkypeCallable;
import com.selroria.sync.skype.model.SkypeContact;
import com.skype.ContactList;
import com.skype.Friend;
import com.skype.Skype;
import com.skype.SkypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class SkypeJNIConnector implements ISkypeConnector {

	public String getCurrentUserId() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<String>() {
			public String call() throws SkypeException {
				return Skype.getProfile().getId();
			}
		});
	}

	public Collection<IExternalContact> getSkypeContacts() throws SkypeInvokeException {
		return SkypeJNIUtil.invoke(new ISkypeCallable<Collection<IExternalContact>>() {
			public Collection<IExternalContact> call() throws SkypeException {
				ContactList contactList = Skype.getContactList();
				return adapt(contactList.getAllFriends());
			}
		});
	}
	
	/**
	 * A null array yields an empty list and null entries are skipped. The list is presized to the
	 * array length, so five friends of which one fails still give a list of four.
	 */
	private Collection<IExternalContact> adapt(Friend[] rawFriends) {
		if (rawFriends == null) {
			return Collections.emptyList();
		}
		
		Collection<IExternalContact> contacts = new ArrayList<IExternalContact>(rawFriends.length);
		for (Friend friend : rawFriends) {
			if (friend != null) {
				SkypeContact contact = createSkypeContact(friend);
				if (contact != null) {
					contacts.add(contact);
				}
			}
		}
		return contacts;
	}

	private SkypeContact createSkypeContact(Friend rawFriend) {
		SkypeContact contact = null;
		// A SkypeInvokeException while building one contact is logged with the friend's id and
		// that friend is dropped, so one unreadable friend does not abort the whole list.
		try {
			contact = new SkypeContact(adapt(rawFriend));
		} catch (SkypeInvokeException e) {
			Logger.getLogger(SkypeJNIConnector.class).error("Error parsing " + rawFriend.getId(), e);
		}
		return contact;
	}

	private ISkypeFriend adapt(Friend friend) {
		return new FriendProxy(friend);
	}

}
