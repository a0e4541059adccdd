/*
 * Imports a Gmail account's contacts through the Google Data contacts API and turns each feed
 * entry into a GmContact holding typed, qualified items. fetch hands authenticateAndFetchContacts
 * to a long-operation runner that shows warn and alarm dialogs while it waits, and the worker
 * fills a result list that fetch returns once the runner finishes. The worker signs in and then
 * pages through the feed, converting each entry with fetchContact. fetchContact calls one setGm*
 * helper per kind of field, and the transfer* helpers map Gmail rel and protocol strings to item
 * types and qualifiers. Progress is reported in three units, and cancellation is checked between
 * steps.
 */
package com.selroria.sync.gmail;

import com.selroria.common.longop.AbortOperationException;
import com.selroria.common.longop.ILongOperation;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.gmail.model.GmConfig;
import com.selroria.sync.gmail.model.GmContact;
import com.selroria.sync.gmail.model.GmContactItem;
import com.selroria.ui.common.util.LongOperationRunnerWithTimeoutDialogs;
import com.google.gdata.client.Query;
import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.data.extensions.Email;
import com.google.gdata.data.extensions.Im;
import com.google.gdata.data.extensions.Organization;
import com.google.gdata.data.extensions.PhoneNumber;
import com.google.gdata.data.extensions.PostalAddress;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class for fetching contacts from gmail.
 * 
 */

public class GmContactsImporter implements IExternalContactsImporter {
  /**
   * Message text of the cancellation FetchException below.
   */
  private static final String                    ERROR_MSG_OPERATION_CANCELLED = "Gmail import cancelled";

  /**
   * A single instance, built when the class loads, is thrown by every cancellation check and by
   * fetch when the runner aborts. Its stack trace is therefore the one captured at class
   * initialisation, not at the point where it is thrown.
   */
  private static final FetchException            OP_CANCELLED_EXCEPTION        = new FetchException(
                                                                                   "sync.operation.cancelled", //$NON-NLS-1$
                                                                                   ERROR_MSG_OPERATION_CANCELLED);

  /**
   * The question shown in both the warn and the alarm dialog customizations.
   */
  private static final String                    DO_YOU_WANT_TO_KEEP_WAITING   = "Do yan want to keep waiting?";

  /**
   * Appended after the warn or alarm task name, with a blank line between, by getWarnDialogMessage
   * and getAlarmDialogMessage.
   */
  private static final String                    IMPORT_LONG_WAIT_MESSAGE      = "  One of possible causes is due to slow internet connections. \n\n" + //$NON-NLS-1$
                                                                                   "If you wish, you can click No to cancel this operation.";                    //$NON-NLS-1$

  private static final String                    OPERATION_NAME                = "Gmail import";                                                             //$NON-NLS-1$

  /**
   * Set by dispose and read only by isDisposed; fetch does not look at it.
   */
  private boolean                                isDisposed                    = false;

  /**
   * Supplies the account email, used both for sign-in and for the feed URL, and the password; it
   * is read again on each fetch.
   */
  private GmConfig                               config;

  private static final Logger                    logger                        = Logger
                                                                                   .getLogger(GmContactsImporter.class);

  public GmContactsImporter(final GmConfig config) {
    this.config = config;

  }

  /**
   * Marks this importer as disposed.
   */
  public void dispose() {
    isDisposed = true;
  }

  /**
   * Task name of the alarm customization passed to the runner, and the first line of its dialog
   * message.
   */
  private final String getAlarmTaskName() {
    return "Gmail import appears to be taking a long time.";
  }

  /**
   * Task name of the warn customization passed to the runner, and the first line of its dialog
   * message.
   */
  private final String getWarnTaskName() {
    return "Gmail import appears to be taking longer than usual.";
  }

  private final String getWarnDialogMessage() {
    return getWarnTaskName() + "\n\n" + IMPORT_LONG_WAIT_MESSAGE; //$NON-NLS-1$
  }

  private final String getAlarmDialogMessage() {
    return getAlarmTaskName() + "\n\n" + IMPORT_LONG_WAIT_MESSAGE; //$NON-NLS-1$
  }

  /**
   * This method is responsible for fetching external contacts, while the
   * provided <code>IProgressPresenter</code> may be used to communicate
   * progress to user.
   */
  @Override
  public Collection<GmContact> fetch(final long timeout,
      final IProgressPresenter monitor) throws FetchException {
    if (logger.isDebugEnabled()) {
      logger.debug("Starting fetch Gmail contacts"); //$NON-NLS-1$
    }

    // Three units: one after sign-in, one after the first feed page arrives, and one after paging
    // ends.
    monitor.beginTask("Fetching Gmail contacts...", 3);

    try {
      final ArrayList<GmContact> result = new ArrayList<GmContact>();

      // The worker adds into result while the runner drives it, so result is complete only after
      // run returns without throwing; every exception it raises is sorted out by the catches
      // below.
      new LongOperationRunnerWithTimeoutDialogs(new ILongOperation() {
        @Override
        public void run() throws Exception {
          authenticateAndFetchContacts(monitor, result);
        }
      }, new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getWarnTaskName(),
          DO_YOU_WANT_TO_KEEP_WAITING, getWarnDialogMessage()),
          new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getAlarmTaskName(),
              DO_YOU_WANT_TO_KEEP_WAITING, getAlarmDialogMessage()))
          .run(monitor);

      return result;

    } catch (final AbortOperationException e) {
      // An abort from the runner is reported as a cancellation: the monitor is flagged and the
      // shared cancellation FetchException is thrown.
      monitor.setCanceled(true);
      throw OP_CANCELLED_EXCEPTION;
    } catch (final FetchException ex) {
      // FetchException must be caught before the generic Exception clause, or it would be logged
      // and wrapped a second time.
      throw ex;
    } catch (final Exception ex) {
      logger.error("Error", ex); //$NON-NLS-1$
      // Anything else, such as an AuthenticationException from sign-in, is logged and wrapped in a
      // FetchException.
      throw new FetchException(ex);
    } finally {
      // Runs on every path, including cancellation and failure, so the monitor is always closed.
      monitor.done();
    }
  }

  private void authenticateAndFetchContacts(final IProgressPresenter presenter,
      final Collection<GmContact> contacts)
      throws AuthenticationException, FetchException {

    if (presenter.isCanceled()) {
      throw OP_CANCELLED_EXCEPTION;
    }

    presenter.subTask("Authenticating user credentials...");

    ContactsService conn = null;
    // This call sits outside the try block below, so an AuthenticationException escapes unwrapped
    // to fetch, which then wraps it.
    conn = GmUtils.authenticateUser(config.getUserEmail(),
        config.getUserPassword());
    presenter.worked(1);

    if (presenter.isCanceled()) {
      throw OP_CANCELLED_EXCEPTION;
    }

    presenter.subTask("Fetching Gmail contact details...");

    final URL feedUrl = GmUtils.constructFeedURL(config.getUserEmail() //$NON-NLS-1$
        );
    // The same Query is reused for every page; only its start index changes between requests.
    final Query contactsQuery = new Query(feedUrl);
    // Page size.
    contactsQuery.setMaxResults(IGmConstants.DEFAULT_MAX_FETCH_SIZE);

    try {
      // Counts the entries received so far from zero, while the feed's start index is one-based,
      // which is why setStartIndex adds one.
      int startIndex = 0;
      boolean done = false;
      ContactFeed feed = null;
      List<ContactEntry> entries = null;

      while (!done) {

        if (presenter.isCanceled()) {
          throw OP_CANCELLED_EXCEPTION;
        }

        // The first request carries no start index, so the server begins at its first entry.
        feed = conn.getFeed(contactsQuery, ContactFeed.class);

        // True only on the first pass: an empty first page leaves startIndex at 0, but that page
        // also ends the loop.
        if (startIndex <= 0) {

          presenter.worked(1);

          if (presenter.isCanceled()) {
            throw OP_CANCELLED_EXCEPTION;
          }

          // A negative total means the feed reported no count, so the sub-task shows no number.
          if (feed.getTotalResults() < 0) {
            presenter.subTask("Loading Gmail contacts...");
          } else {
            presenter.subTask("Loading " + feed.getTotalResults()
                + " Gmail contacts...");
          }
        }

        entries = feed.getEntries();

        for (final ContactEntry contactEntry : entries) {
          contacts.add(fetchContact(contactEntry));
        }

        startIndex += entries.size();
        // Example: with pages of 50, the first page gives startIndex 50, so the next request
        // starts at index 51.
        contactsQuery.setStartIndex(startIndex + 1);

        // Stops at an empty page, or once the received count reaches the feed's reported total
        // (a negative total is no count, so only the empty page ends the loop).
        if (entries.isEmpty()
            || feed.getTotalResults() >= 0 && startIndex >= feed.getTotalResults()) {
          done = true;
        }
      }

      if (presenter.isCanceled()) {
        throw OP_CANCELLED_EXCEPTION;
      }

      // Third and last unit, reported only after paging ends without cancellation.
      presenter.worked(1);

      if (logger.isDebugEnabled()) {
        // contacts.size() also counts anything the collection already held, so it can exceed
        // startIndex.
        logger.debug("Fetched " + startIndex + " contacts from Gmail, " //$NON-NLS-1$ //$NON-NLS-2$
            + "returning " + contacts.size());
      }

    } catch (ServiceException e) {
      // Service, I/O and runtime failures during paging are each logged and wrapped in a
      // FetchException.
      logger.error("Error", e);
      throw new FetchException(e);
    } catch (IOException e) {
      logger.error("Error", e);
      throw new FetchException(e);
    } catch (RuntimeException e) {
      logger.error("Error", e);
      throw new FetchException(e);
    }
  }

  private static GmContact fetchContact(final ContactEntry entry) {

    // The last path segment of the entry id, or the whole id when it has no '/'.
    final String gmContactId = GmUtils.getGmContactId(entry);

    String contactName = GmUtils.getNameFromGdata(entry);

    if (StringUtil.isNull(contactName)) // attempt to get email as her name
    {
      contactName = GmUtils.getEmailFromGdata(entry);

      if (StringUtil.isNull(contactName)) // unnamed
      {
        contactName = "Unnamed" + "__Gmail_" + gmContactId; //$NON-NLS-1$ //$NON-NLS-2$
      }
    }

    final GmContact contact = new GmContact(contactName, gmContactId);

    final ArrayList<GmContactItem> items = new ArrayList<GmContactItem>();

    setGmContactId(entry, items, contact);

    setGmContactName(entry, items, contact);

    setGmContactEmail(entry, items, contact);

    setGmContactPhone(entry, items, contact);

    setGmContactIM(entry, items, contact);

    setGmAddress(entry, items, contact);

    setGmCompany(entry, items, contact);

    contact.setItems(items);

    return contact;
  }

  /**
   * Unlike getGmContactId, this adds no item when the id is empty or contains no '/'. Example: an
   * id ending in "/base/abc" yields the item value "abc".
   */
  private static void setGmContactId(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    if (StringUtil.isNull(entry.getId())) {
      return;
    }

    // Gmail id is the last path component of getId()
    int index = entry.getId().lastIndexOf("/");

    if (index < 0) {
      return;
    }

    String id = entry.getId().substring(index + 1);

    items.add(new GmContactItem(contact, IGmConstants.CONTACTS_ID, null,
        new DefaultContactItemValue(id)));
  }

  private static void setGmContactName(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    final String name = GmUtils.getNameFromGdata(entry);

    // Only a non-empty title becomes a full-name item.
    if (StringUtil.isNotNull(name)) {
      items.add(new GmContactItem(contact, IGmConstants.CONTACTS_ITEMTYPE_FULLNAME,
          null, FullNameParticulars.parse(name)));
    }
  }

  private static void setGmContactEmail(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    final List<Email> emailAddresses = entry.getEmailAddresses();

    if (emailAddresses == null) {
      return;
    }

    // Null entries and blank addresses are skipped; each remaining address becomes its own email
    // item.
    for (final Email emailAddr : emailAddresses) {
      if (emailAddr == null) {
        continue;
      }

      final String emailString = emailAddr.getAddress();
      if (StringUtil.isNull(emailString)) {
        continue;
      }

      final String qualifier = transferEmailQualifier(emailAddr.getRel());

      items.add(new GmContactItem(contact, IGmConstants.CONTACTS_ITEMTYPE_EMAIL, qualifier,
          new EmailAddressParticulars(emailString)));
    }
  }

  private static void setGmContactPhone(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    final List<PhoneNumber> phoneNumbers = entry.getPhoneNumbers();

    for (final PhoneNumber phone : phoneNumbers) {
      if (phone == null) {
        continue;
      }

      final String phoneNumber = phone.getPhoneNumber();

      if (StringUtil.isNull(phoneNumber)) {
        continue;
      }

      // transferPhoneItemType returns null only for an empty rel, so a number without a rel is
      // skipped here.
      final String itemType = transferPhoneItemType(phone.getRel());

      if (itemType == null) {
        continue;
      }

      // Only home or work rels give a qualifier; mobile, pager and other rels leave it null.
      final String qualifier = transferPhoneQualifier(phone.getRel());

      items.add(new GmContactItem(contact, itemType, qualifier,
          new DefaultContactItemValue(phoneNumber)));
    }
  }

  private static void setGmContactIM(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    final List<Im> imAddresses = entry.getImAddresses();

    for (final Im im : imAddresses) {
      if (im == null) {
        continue;
      }

      final String imAddress = im.getAddress();
      if (StringUtil.isNull(imAddress)) {
        continue;
      }

      // An IM with an empty or unrecognized protocol is skipped.
      final String itemType = transferIMItemType(im.getProtocol());
      if (itemType == null) {
        continue;
      }

      final String qualifier = transferIMQualifier(im.getRel());

      items.add(new GmContactItem(contact, itemType, qualifier,
          new DefaultContactItemValue(imAddress)));

    }
  }

  private static void setGmAddress(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {
    // One array is reused for every address. The second loop below resets slots past the split
    // count to null, so pieces of an earlier address never carry into a later one.
    String[] parts = new String[5];

    final List<PostalAddress> addresses = entry.getPostalAddresses();

    for (final PostalAddress address : addresses) {
      if (address == null) {
        continue;
      }

      final String addressString = address.getValue();

      if (StringUtil.isNull(addressString)) {
        continue;
      }

      String[] splittedParts = null;

      // Newlines take precedence over commas. Example: "1 Main St,\nTown" splits on the newline
      // into "1 Main St," and "Town", and the trailing comma is then stripped.
      if (addressString.contains("\n")) {
        splittedParts = addressString.split("\n");
      } else if (addressString.contains(",")) {
        splittedParts = addressString.split(",");
      } else {
        splittedParts = new String[] { addressString };
      }

      int i = 0;
      // At most five pieces are kept; any further lines are dropped.
      final int len = Math.min(splittedParts.length, parts.length);
      for (; i < len; ++i) {
        String part = splittedParts[i];
        part = part.trim();

        if (part.endsWith(",")) {
          // A piece that is only "," becomes null rather than an empty string.
          part = part.length() < 2 ? null : part.substring(0, part.length() - 1);
        }

        parts[i] = part;
      }

      for (; i < parts.length; ++i) {
        parts[i] = null;
      }

      final String addressQualifier = transferAddressQualifier(address.getRel());

      // The five pieces are passed to AddressParticulars by position, in the order the text was
      // split.
      items.add(new GmContactItem(contact, IGmConstants.CONTACTS_ITEMTYPE_ADDRESS,
          addressQualifier, new AddressParticulars(parts[0], parts[1],
              parts[2], parts[3], parts[4])));
    }
  }

  private static void setGmCompany(final ContactEntry entry,
      final Collection<GmContactItem> items, final GmContact contact) {

    final List<Organization> companies = entry.getOrganizations();

    for (final Organization company : companies) {
      // An organization without an org name is skipped before its value is read.
      if (company == null || company.getOrgName() == null) {
        continue;
      }

      final String companyString = company.getOrgName().getValue();

      if (StringUtil.isNull(companyString)) {
        continue;
      }

      items.add(new GmContactItem(contact, IGmConstants.CONTACTS_ITEMTYPE_COMPANYNAME,
          null, new DefaultContactItemValue(companyString)));
    }

  }

  @Override
  public boolean isDisposed() {
    return isDisposed;
  }

  /**
   * Get the Google Contacts feed of the given user.
   * 
   * @return the contacts feed
   */

  protected ContactFeed submitRequest(ContactsService conn, String userName) {

    // Requests the first page only, with no page size or start index set; any failure is wrapped
    // in a RuntimeException.
    URL feedUri = null;
    feedUri = GmUtils.constructFeedURL(userName);

    ContactFeed cFeed = null;

    try {
      cFeed = conn.getFeed(feedUri, ContactFeed.class);
    } catch (Exception e) {
      throw new RuntimeException("Failed to submit contacts query", e);
    }

    return cFeed;
  }

  private static String transferEmailQualifier(final String rel) {
    if (StringUtil.isNull(rel)) {
      return null;
    }

    String transferedQualifier = null;

    // The text from the first '#' on is lowercased and searched. Work is tested before home, so a
    // rel containing both gives Business, and any other rel gives Other. Example: a rel ending in
    // "#home" gives "Home".
    String workingString = rel.toLowerCase().substring(rel.indexOf(IGmConstants.GMAIL_SEPARATOR),
        rel.length());

    if (workingString.contains(IGmConstants.GMAIL_WORK)) {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_BUSINESS;
    } else if (workingString.contains(IGmConstants.GMAIL_HOME)) {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_HOME;
    } else {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_OTHER;
    }

    if (workingString.contains(IGmConstants.GMAIL_PRIMARY)) {
      transferedQualifier += ":" + IGmConstants.GMAIL_PRIMARY;
    }

    return transferedQualifier;
  }

  private static String transferPhoneItemType(final String rel) {
    if (StringUtil.isNull(rel)) {
      return null;
    }

    String dbItemType = IGmConstants.CONTACTS_ITEMTYPE_PHONE;
    String workingString = rel.toLowerCase().substring(rel.indexOf(IGmConstants.GMAIL_SEPARATOR),
        rel.length());

    // Home or work without fax gives a plain phone. Example: "#work_fax" gives faxnumber,
    // "#mobile" gives mobiletelephonenumber, "#pager" gives pagernumber, and anything else gives
    // telephonenumber.
    if ((workingString.contains(IGmConstants.GMAIL_HOME) || workingString.contains(IGmConstants.GMAIL_WORK))
        && !workingString.contains(IGmConstants.GMAIL_FAX)) {
      dbItemType = IGmConstants.CONTACTS_ITEMTYPE_PHONE;
    } else if (workingString.contains(IGmConstants.GMAIL_FAX)) {
      dbItemType = IGmConstants.CONTACTS_ITEMTYPE_FAX;
    } else if (workingString.contains(IGmConstants.GMAIL_MOBILE)) {
      dbItemType = IGmConstants.CONTACTS_ITEMTYPE_MOBILEPHONE;
    } else if (workingString.contains(IGmConstants.GMAIL_PAGER)) {
      dbItemType = IGmConstants.CONTACTS_ITEMTYPE_PAGER;
    } else {
      dbItemType = IGmConstants.CONTACTS_ITEMTYPE_PHONE;
    }

    return dbItemType;
  }

  private static String transferPhoneQualifier(final String rel) {
    if (StringUtil.isNull(rel)) {
      return null;
    }

    String qualifier = null;
    String workingString = rel.toLowerCase().substring(rel.indexOf(IGmConstants.GMAIL_SEPARATOR),
        rel.length());

    // Home is tested before work; a rel matching neither leaves the qualifier null.
    if (workingString.contains(IGmConstants.GMAIL_HOME)) {
      qualifier = IGmConstants.CONTACTS_QUALIFIER_HOME;
    } else if (workingString.contains(IGmConstants.GMAIL_WORK)) {
      qualifier = IGmConstants.CONTACTS_QUALIFIER_BUSINESS;
    }

    return qualifier;

  }

  private static String transferIMQualifier(final String rel) {
    if (StringUtil.isNull(rel)) {
      return null;
    }

    String transferedQualifier = null;

    String workingString = "";

    // Uses the text after the last '#', or the whole rel when it has none. When '#' is the last
    // character, the text stays empty and the qualifier becomes Other.
    if (rel.length() > rel.lastIndexOf(IGmConstants.GMAIL_SEPARATOR) + 1) {
      workingString = rel.toLowerCase().substring(rel.lastIndexOf(IGmConstants.GMAIL_SEPARATOR) + 1,
          rel.length());
    }

    if (workingString.contains(IGmConstants.GMAIL_WORK)) {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_BUSINESS;
    } else if (workingString.contains(IGmConstants.GMAIL_HOME)) {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_HOME;
    } else {
      transferedQualifier = IGmConstants.CONTACTS_QUALIFIER_OTHER;
    }

    if (workingString.contains(IGmConstants.GMAIL_PRIMARY)) {
      transferedQualifier += ":" + IGmConstants.GMAIL_PRIMARY;
    }

    return transferedQualifier;
  }

  /**
   * Compares the upper-cased text after the last '#' against the protocol names. The first match
   * in this order wins; a protocol matching none gives null.
   */
  private static String transferIMItemType(final String protocol) {
    if (StringUtil.isNull(protocol)) {
      return null;
    }

    String transferedItemType = null;

    String workingString = "";

    // protocol names are compared in upper case
    if (protocol.length() > protocol.lastIndexOf(IGmConstants.GMAIL_SEPARATOR) + 1) {
      workingString = protocol.toUpperCase().substring(protocol.lastIndexOf(IGmConstants.GMAIL_SEPARATOR) + 1,
          protocol.length());
    }

    // Example: a protocol ending in "#GOOGLE_TALK" gives googletalkid, and one ending in "#SKYPE"
    // gives skypeid.
    if (workingString.contains(IGmConstants.GMAIL_IM_GOOGLE)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_GOOGLE;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_AIM)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_AIM;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_MSN)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_MSN;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_YAHOO)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_YAHOO;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_SKYPE)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_SKYPE;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_ICQ)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_ICQ;
    } else if (workingString.contains(IGmConstants.GMAIL_IM_JABBER)) {
      transferedItemType = IGmConstants.CONTACTS_ITEMTYPE_IM_JABBER;
    }

    return transferedItemType;
  }

  private static String transferAddressQualifier(final String rel) {
    if (StringUtil.isNull(rel)) {
      return null;
    }

    String qualifier = null;
    String workingString = rel.toLowerCase().substring(rel.indexOf(IGmConstants.GMAIL_SEPARATOR),
        rel.length());

    // Work, then home, then other; a rel matching none of them gives a null qualifier.
    if (workingString.contains(IGmConstants.GMAIL_WORK)) {
      qualifier = IGmConstants.CONTACTS_QUALIFIER_BUSINESS;
    } else if (workingString.contains(IGmConstants.GMAIL_HOME)) {
      qualifier = IGmConstants.CONTACTS_QUALIFIER_HOME;
    } else if (workingString.contains(IGmConstants.GMAIL_OTHER)) {
      qualifier = IGmConstants.CONTACTS_QUALIFIER_OTHER;
    }

    return qualifier;
  }

}
