/*
 * Prompts on the console for a Google account email and password, signs in to the Contacts
 * service, and prints each contact's name and first email address, one page at a time. run fixes
 * the order of the steps. collectUserInformation reads both values through getUserInput, and
 * authenticateUser builds the ContactsService and sets its credentials.
 * retrieveAndPrintAllContacts then builds the feed URL with constructFeedURI and pages through the
 * feed with a Query. The system properties selroria.gmail.feedBase and selroria.gmail.authHost can
 * redirect the feed and the sign-in host.
 */
package com.selroria.sync.gmail.test;

import com.google.gdata.client.Query;
import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ListContacts {

    /** The base URL for a user's contact list. */
    public static final String CONTACTS_FEED_BASE = "http://www.google.com/m8/feeds/contacts/";

    /**
     * Application name handed to both ContactsService constructors in authenticateUser.
     */
    public static final String APPLICATION_NAME = "ListContacts-JBv1.0";


    public void run() throws AuthenticationException, IOException,
            ServiceException {
        // Index 0 holds the email and index 1 the password; the email serves both as the sign-in
        // name and as the path segment of the feed URL.
        String[] credentials = collectUserInformation();
        String userName = credentials[0];

        ContactsService service = authenticateUser(credentials);

        retrieveAndPrintAllContacts(service, userName);
    }


    protected void retrieveAndPrintAllContacts(ContactsService service, String userName) 
    throws IOException, ServiceException {
        URL contactListFeedUrl = constructFeedURI(userName);

        Query query = new Query(contactListFeedUrl);
        // Each request asks for at most ten entries, so a large list takes several round trips
        // through the loop below.
        query.setMaxResults(10);
        
        ContactFeed resultFeed = null;
        int totalPrinted = 0;
        System.out.println("Contact List: ");
        // Repeats until a page is empty or the running count equals the total the feed reports.
        do {
            resultFeed = submitRequest(service, query, userName);

            List<ContactEntry> contacts = resultFeed.getEntries();
            for (ContactEntry contact : contacts) {
                // A missing title and an entry without emails both print as empty text; only the
                // first of several addresses is shown.
                String title = contact.getTitle() == null ? "" : contact.getTitle().getPlainText();
                String mainEmail = contact.getEmailAddresses().isEmpty() ? ""
                        : contact.getEmailAddresses().get(0).getAddress();
                System.out.println(" > " + title + ": " + mainEmail);
            }

            totalPrinted += contacts.size();
            // Start indexes are 1-based. With 23 contacts, the pages hold 10, 10 and 3, the next
            // start moves from 11 to 21 to 24, and after the third page totalPrinted equals the
            // reported total of 23.
            query.setStartIndex(totalPrinted + 1);
            //continue until we get all contacts
        } while (!resultFeed.getEntries().isEmpty()
                && totalPrinted != resultFeed.getTotalResults());

        System.out.println("Successfully printed " + totalPrinted + " contacts.");
    }


    protected ContactFeed submitRequest(ContactsService service, String userName) 
    throws IOException,ServiceException {
        URL contactListFeedUrl = constructFeedURI(userName);
        return service.getFeed(contactListFeedUrl, ContactFeed.class);
    }


    /**
     * The query already carries the feed URL, page size and start index, so the request is built
     * from it alone.
     */
    protected ContactFeed submitRequest(ContactsService service, Query query, String userName) 
    throws IOException, ServiceException {
        return service.getFeed(query, ContactFeed.class);
    }


    protected ContactsService authenticateUser(String[] credentials) 
    throws AuthenticationException {
        // the setting selroria.gmail.authHost (host:port) signs in at a local server over http
        String authHost = System.getProperty("selroria.gmail.authHost");
        ContactsService service = authHost == null ? new ContactsService(APPLICATION_NAME)
                : new ContactsService(APPLICATION_NAME, "http", authHost);
        // Sign-in happens here, so a rejected email or password surfaces as
        // AuthenticationException before any feed is requested.
        service.setUserCredentials(credentials[0], credentials[1]);
        return service;
    }


    protected URL constructFeedURI(String userName) {
        String feedUrl = new StringBuilder(System.getProperty("selroria.gmail.feedBase", CONTACTS_FEED_BASE)).append(userName)
                .append("/base").toString();
        URL contactListFeedUrl = null;
        try {
            contactListFeedUrl = new URL(feedUrl);
        } catch (MalformedURLException e) {
            // A feed base without a valid protocol ends here as an unchecked exception that stops
            // the program.
            throw new RuntimeException(
                    "Failed to prepare base feed, bad URL. Existing.", e);
        }
        return contactListFeedUrl;
    }


    protected String[] collectUserInformation() {
        final String[] credentials = new String[2];
        // One reader serves both prompts, so input buffered while reading the email is still
        // available for the password.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        
        // A blank line makes getUserInput return null and the prompt repeats; end of input throws
        // instead, so this cannot loop forever on a closed stream.
        do {
            credentials[0] = getUserInput("Google Email",br);
        } while (credentials[0] == null);
        do {
            credentials[1] = getUserInput("Google Password",br);
        } while (credentials[1] == null);
        return credentials;
    }


    /**
     * Returns the trimmed line. Returns null for a blank line; the end of input is an error.
     */
    protected String getUserInput(String request, BufferedReader br) {
        System.out.print(request + ": ");
        String result = null;
        
        try {
            result = br.readLine();
            // readLine gives null only at end of stream; turning that into EOFException routes it
            // through the same RuntimeException as a read failure.
            if (result == null)
                throw new EOFException();
        } catch (IOException e) {
            throw new RuntimeException(
                    "Error reading from command line, existing.", e);
        }
        
        if (result != null) {
            result = result.trim();
            if (result.length() > 0)
                return result;
        }
        return null;
    }


    public static void main(String[] args) throws AuthenticationException,
            IOException, ServiceException {
        ListContacts runner = new ListContacts();
        runner.run();
    }
}
