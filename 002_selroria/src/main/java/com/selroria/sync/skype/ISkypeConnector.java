package com.selroria.sync.skype;

import com.selroria.sync.IExternalContact;

import java.util.Collection;

/**
 * The interface to the kind of entity that can retrieve contacts from Skype on
 * behalf of the Skype import plug-in
 */
public interface ISkypeConnector {
    /**
     * @return the current users id
     * @throws SkypeInvokeException
     */
    String getCurrentUserId() throws SkypeInvokeException;

    /**
     * get a list of contacts.
     */
    Collection<IExternalContact> getSkypeContacts() throws SkypeInvokeException;
}
