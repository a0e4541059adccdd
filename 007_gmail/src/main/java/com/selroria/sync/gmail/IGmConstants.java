/*
 * Holds the fixed strings that map Gmail contact data onto the application's items. These are the
 * feed address parts that GmUtils.constructFeedURL joins, the item type names and
 * Business/Home/Other qualifiers stored in GmContactItem, and the Gmail rel and protocol fragments
 * that the importer searches for. The lowercase fragments are matched against lowercased rel text,
 * and the uppercase IM names against uppercased protocol text. DEFAULT_MAX_FETCH_SIZE sets the
 * page size of each feed request.
 */
package com.selroria.sync.gmail;

public class IGmConstants {

	/**
	 * Default feed prefix; the URL is this prefix, then the account email, then CONTACTS_BASE,
	 * unless the selroria.gmail.feedBase system property replaces the prefix.
	 */
	public static final String CONTACTS_FEED = "https://www.google.com/m8/feeds/contacts/"; //$NON-NLS-1$
	public static final String CONTACTS_BASE = "/base"; //$NON-NLS-1$
	/**
	 * Item type for the last path segment of a feed entry's id.
	 */
	public static final String CONTACTS_ID = "gmailid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_FULLNAME = "fullname"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_EMAIL = "emailaddress"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_PHONE = "telephonenumber"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_MOBILEPHONE = "mobiletelephonenumber"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_PAGER = "pagernumber"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_FAX = "faxnumber"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_ABOUTME = "aboutme"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_GOOGLE = "googletalkid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_AIM = "aolid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_MSN = "msnmessengerid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_YAHOO = "yahooid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_SKYPE = "skypeid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_ICQ = "icqid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_IM_JABBER = "jabberid"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_ADDRESS = "address"; //$NON-NLS-1$
	public static final String CONTACTS_ITEMTYPE_COMPANYNAME = "CompanyName"; //$NON-NLS-1$

	public static final String CONTACTS_QUALIFIER_BUSINESS = "Business"; //$NON-NLS-1$
	public static final String CONTACTS_QUALIFIER_HOME = "Home"; //$NON-NLS-1$
	public static final String CONTACTS_QUALIFIER_OTHER = "Other"; //$NON-NLS-1$

	/**
	 * The importer searches lowercased rel text for these fragments, so they must stay lowercase.
	 */
	public static final String GMAIL_WORK = "work"; //$NON-NLS-1$
	public static final String GMAIL_HOME = "home"; //$NON-NLS-1$
	public static final String GMAIL_OTHER = "other"; //$NON-NLS-1$
	public static final String GMAIL_PRIMARY = "PRIMARY"; //$NON-NLS-1$
	public static final String GMAIL_FAX = "fax"; //$NON-NLS-1$
	public static final String GMAIL_PAGER = "pager"; //$NON-NLS-1$
	public static final String GMAIL_MOBILE = "mobile"; //$NON-NLS-1$
	/**
	 * Matched with contains against the uppercased text after the last '#' of an IM protocol.
	 */
	public static final String GMAIL_IM_GOOGLE = "GOOGLE_TALK"; //$NON-NLS-1$
	public static final String GMAIL_IM_AIM = "AIM"; //$NON-NLS-1$
	public static final String GMAIL_IM_YAHOO = "YAHOO"; //$NON-NLS-1$
	public static final String GMAIL_IM_MSN = "MSN"; //$NON-NLS-1$
	public static final String GMAIL_IM_ICQ = "ICQ"; //$NON-NLS-1$
	public static final String GMAIL_IM_JABBER = "JABBER"; //$NON-NLS-1$
	public static final String GMAIL_IM_SKYPE = "SKYPE"; //$NON-NLS-1$
	/**
	 * Marks where the importer starts reading a rel or protocol value.
	 */
	public static final String GMAIL_SEPARATOR = "#"; //$NON-NLS-1$
	public static final String GMAIL_PROTOCOL = "protocol"; //$NON-NLS-1$

	/** The default max results to fetch at a time. */
	public static final int DEFAULT_MAX_FETCH_SIZE = 50;
}
