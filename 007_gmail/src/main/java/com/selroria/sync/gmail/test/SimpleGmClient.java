/*
 * Signs in to the Contacts service with fixed credentials and prints each entry of the account's
 * contact feed in detail to standard error. setConnection must run first, because it fills the
 * static strUrl and feedUrl that listAllContacts, getContactInternal and addAllContacts read, and
 * it returns the signed-in service. The private helpers delete, retitle or insert one contact
 * under a fixed id and then list the feed again. main calls only setConnection and
 * listAllContacts, printing any exception and exiting with status 1.
 */
package com.selroria.sync.gmail.test;

import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.data.extensions.Email;
import com.google.gdata.data.extensions.Im;
import com.google.gdata.data.extensions.Organization;
import com.google.gdata.data.extensions.PhoneNumber;
import com.google.gdata.data.extensions.PostalAddress;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.URL;

public class SimpleGmClient {
	
	/**
	 * Null until setConnection assigns it; every feed and entry request in this class is built
	 * from it.
	 */
	static URL feedUrl;
	static String strUrl ;
	
	public static void main(String[] args) {
		
		String username="sampleuser@mail.example";
		String password="PASSWORD_PLACEHOLDER";

		try {
			ContactsService myService = setConnection(username, password);
			listAllContacts(myService);
		}
		catch (Exception e){
			e.printStackTrace();
			System.exit(1);
		}
		
		

	}
	
	
	/**
	 * Looks up the entry with id "1b"; when the lookup yields a contact, it is deleted through its
	 * own edit link rather than the feed URL, and then the list is printed again.
	 */
	private static void deleteAllContacts(ContactsService service) throws IOException, ServiceException {
		String id  = "1b";
		ContactEntry contact = null;
		contact = getContactInternal(service,id);
		if(contact==null){
			System.err.println("No contact found with id: 69acc1c60a6a0168");
		}else{
			URL url = new URL(contact.getEditLink().getHref()); 
			service.delete(url);
			listAllContacts(service);
		}
	}

	
	/**
	 * Fetches the entry with id "1", replaces its title with fixed text and writes the whole entry
	 * back to its edit link before relisting.
	 */
	private static void updateAllContacts(ContactsService service) throws IOException, ServiceException {
		String id  = "1";
			
		ContactEntry contact = null;
		contact = getContactInternal(service,id);
		if(contact!=null){
			System.out.println(contact.getEditLink().getHref());
			
			PlainTextConstruct ptc = new PlainTextConstruct("Test Sam Doe");
			contact.setTitle(ptc);
			
			URL url = new URL(contact.getEditLink().getHref()); 
			service.update(url, contact);
			listAllContacts(service);
		}
		
	}	

	private static void addAllContacts(ContactsService service) throws IOException, ServiceException {
		
		String id  = "b1234455565t";			
		// Posts a new entry to the feed URL; the server, not buildContact, assigns the stored
		// entry's id.
		service.insert(feedUrl, buildContact(id));
		listAllContacts(service);	

	}



	/**
	 * The id only shapes the text fields: "b1234455565t" gives title "Testb1234455565t" and
	 * content "Note1234455565t" prefixed the same way; the printed "Set id" line does not set
	 * anything on the entry.
	 */
	private static ContactEntry buildContact(String id) {

		ContactEntry contact = new ContactEntry();
		System.out.println("Set id = http://www.google.com/m8/feeds/contacts/sampleuser%40mail.example/base/"+id);
		contact.setTitle(new PlainTextConstruct("Test"+id));
		contact.setContent(new PlainTextConstruct("Note"+id));
		return contact;

	}
	
	private static ContactsService setConnection(String username, String password)
	throws IOException, ServiceException {
		
		// the settings selroria.gmail.feedBase and selroria.gmail.authHost point at a local server
		strUrl = System.getProperty("selroria.gmail.feedBase", "http://www.google.com/m8/feeds/contacts/")+username+"/base";
		feedUrl = new URL(strUrl);
		String authHost = System.getProperty("selroria.gmail.authHost");
		ContactsService myService = authHost == null ? new ContactsService("example1") : new ContactsService("example1", "http", authHost);
		myService.setUserCredentials(username, password);
	
		return myService;
	}

	public static void listAllContacts (ContactsService service)
			throws ServiceException, IOException{
	
		 
		// A single getFeed call with no Query, so only the entries in this one response are
		// printed, with no paging of the kind ListContacts does.
		ContactFeed resultFeed = service.getFeed(feedUrl, ContactFeed.class);
	
	
		System.out.println(resultFeed.getTitle().getPlainText());
		for (int i = 0; i < resultFeed.getEntries().size(); i++) {
			ContactEntry entry = resultFeed.getEntries().get(i);
			printContact(entry);
		}
	}		
	
	

	
	private static String getNameFromGdata(final ContactEntry contactEntry) {

		if (contactEntry.getTitle() == null) {
			return "";
		}
		return contactEntry.getTitle().getPlainText();
	}
	
	
	private static String getNotesFromGdata(ContactEntry contactEntry) {

		// Entries without content print as empty text instead of failing in getTextContent below.
		if (contactEntry.getContent() == null) {
			return "";
		}
		// TODO proper conversion to handle different text constructs
		return contactEntry.getTextContent().getContent().getPlainText();
	}

	
	private static void printContact(ContactEntry entry){
		System.err.println("ID_ undelete"+entry.getId());
		// Entry ids are URLs; the text after the last "/" is the short id, e.g. ".../base/1b"
		// gives "1b", the same form getContactInternal appends.
		System.err.println("Id: "+entry.getId().substring(entry.getId().lastIndexOf("/")+1));
		System.err.println("Category:"+entry.getCategories());
		System.err.println("testEtag---"+entry.getEtag());
		System.err.println("testPlainTest---"+getNotesFromGdata(entry));
		System.err.println("testVersionId---"+entry.getVersionId());
		System.err.println("testAuthors---"+entry.getAuthors());
		System.err.println("testContributors---"+entry.getContributors());
		System.err.println("testPubControl---"+entry.getPubControl());
		
		final String name = getNameFromGdata(entry);
		System.err.println("Contact name: "+name);
		final String notes = getNotesFromGdata(entry);
		System.err.println("Contact notes: " + notes);
		
		System.err.println("Last updated: " + entry.getUpdated().toUiString());
		
		if(entry.hasDeleted()){
			System.err.println("Deleted:");
		}

		System.err.println("Email addresses:");
		for (Email email : entry.getEmailAddresses()) {
			System.err.print("  " + email.getAddress());
			if (email.getRel() != null) {
				System.err.print(" rel:" + email.getRel());
			}
			if (email.getLabel() != null) {
				System.err.print(" label:" + email.getLabel());
			}
			if (email.getPrimary()) {
				System.err.print(" (primary) ");
			}
			System.err.print("\n");
		}

		System.err.println("IM addresses:");
		for (Im im : entry.getImAddresses()) {
			System.err.print("  " + im.getAddress());
			if (im.getLabel() != null) {
				System.err.print(" label:" + im.getLabel());
			}
			if (im.getRel() != null) {
				System.err.print(" rel:" + im.getRel());
			}
			if (im.getProtocol() != null) {
				System.err.print(" protocol:" + im.getProtocol());
			}
			// Im and Organization primary flags go through Boolean.TRUE.equals, so a flag that is
			// null counts as not primary instead of failing on unboxing.
			if (Boolean.TRUE.equals(im.getPrimary())) {
				System.err.print(" (primary) ");
			}
			System.err.print("\n");
		}

		System.err.println("Phone numbers:");
		for (PhoneNumber phone : entry.getPhoneNumbers()) {
			System.err.print("  " + phone.getPhoneNumber());
			if (phone.getRel() != null) {
				System.err.print(" rel:" + phone.getRel());
			}
			if (phone.getLabel() != null) {
				System.err.print(" label:" + phone.getLabel());
			}
			if (phone.getPrimary()) {
				System.err.print(" (primary) ");
			}
			System.err.print("\n");
		}

		System.err.println("Addressses:");
		for (PostalAddress address : entry.getPostalAddresses()) {
			System.err.print("  " + address.getValue());
			if (address.getRel() != null) {
				System.err.print(" rel:" + address.getRel());
			}
			if (address.getLabel() != null) {
				System.err.print(" label:" + address.getLabel());
			}
			if (address.getPrimary()) {
				System.err.print(" (primary) ");
			}
			System.err.print("\n");
		}

		System.err.println("Organizations:");
		for (Organization organization : entry.getOrganizations()) {
			if(organization.getOrgName()!=null){
				System.err.print(" Name: "+organization.getOrgName().getValue());
			}
			if(organization.getOrgTitle()!=null){
				System.err.print(" Title: "+organization.getOrgTitle().getValue());
			}
			if (organization.getRel() != null) {
				System.err.print(" rel:" + organization.getRel());
			}
			if (organization.getLabel() != null) {
				System.err.print(" label:" + organization.getLabel());
			}
			if (Boolean.TRUE.equals(organization.getPrimary())) {
				System.err.print(" (primary) ");
			}
			System.err.print("\n");
		}

		System.err.println("Self link: " + entry.getSelfLink().getHref());
		System.err.println("Edit link: " + entry.getEditLink().getHref());

		System.err.println("-------------------------------------------\n");

	}

	
	private static ContactEntry getContactInternal(ContactsService myService, String id) throws IOException, ServiceException{
		// The entry URL is the feed URL plus "/" and the id, e.g. ".../base" and "1b" give
		// ".../base/1b", so feedUrl must already be set.
		return myService.getEntry(new URL(feedUrl.toExternalForm()+"/"+id), ContactEntry.class);
	}



}
