package com.selroria.sync.gmail;

import com.selroria.common.util.StringUtil;
import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.extensions.Email;
import com.google.gdata.util.AuthenticationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Package-private static helpers for building the feed address, authenticating, and reading fields
 * of contact entries.
 */
final class GmUtils {

    /** The name of this application. */
    private static final String APPLICATION_NAME = "selroria-gmail-connector-0.1";

    static URL constructFeedURL( final String emailAddress ) {
        // The address is the feed prefix, then the user's email, then "/base". The email is
        // inserted as is. The setting selroria.gmail.feedBase points the prefix at a local server.
        final String feedUrl = System.getProperty( "selroria.gmail.feedBase", IGmConstants.CONTACTS_FEED ) + emailAddress + IGmConstants.CONTACTS_BASE;

        URL url = null;
        try {
            url = new URL( feedUrl );
        } catch ( final MalformedURLException e ) {
            // Wrapped as unchecked so callers need no checked-exception handling.
            throw new RuntimeException( "Failed to prepare base feed URL.", e );
        }
        return url;
    }

    /**
     * 
     * @param user
     *            the user's e-mail address
     * @param password
     *            password
     * @return the authenticated contacts service
     * @throws AuthenticationException
     */

    static ContactsService authenticateUser( final String user, final String password )
            throws AuthenticationException {
        // Create a new ContactsService class, passing in the application name; the setting
        // selroria.gmail.authHost (host:port) signs in at a local server over http instead
        final String authHost = System.getProperty( "selroria.gmail.authHost" );
        final ContactsService conn = authHost == null ? new ContactsService( APPLICATION_NAME )
                : new ContactsService( APPLICATION_NAME, "http", authHost );
        conn.setUserCredentials( user, password );
        return conn;
    }

    static String getGmContactId( final ContactEntry entry ) {
        // Unlike the id item in the importer, an id without a slash is returned whole, so the
        // contact always gets an id string.
        int index = entry.getId().lastIndexOf( "/" );

        if ( index < 0 )
            return entry.getId();

        return entry.getId().substring( index + 1 );
    }

    static String getNameFromGdata( final ContactEntry entry ) {
        return ( entry.getTitle() == null ) ? null : entry.getTitle().getPlainText();
    }

    static String getEmailFromGdata( final ContactEntry entry ) {
        final List<Email> emailAddresses = entry.getEmailAddresses();

        if ( emailAddresses == null )
            return null;

        // Returns the first non-empty address, which matches the first email item added for the
        // same contact.
        for ( final Email emailAddr : emailAddresses ) {
            if ( emailAddr == null ) continue;

            final String emailString = emailAddr.getAddress();
            if ( StringUtil.isNotNull( emailString ) ) return emailString;
        }

        return null;
    }
}
