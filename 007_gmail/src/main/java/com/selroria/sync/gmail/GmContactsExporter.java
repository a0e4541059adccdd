/*
 * Exports a collection of local contacts into a Gmail account's contact list through the GData
 * contacts service. deposit runs doDeposit under a long-operation runner that raises warning and
 * alarm dialogs when it is slow, and turns cancellation and failures into DepositException.
 * doDeposit signs in and pages through every existing Gmail contact to collect IDs and names. If
 * the strategy asks, it then deletes Gmail contacts that no exported contact links to, optionally
 * after the user confirms them in a dialog. It then updates each linked contact in place or
 * inserts a new one, and records the Gmail ID against the local contact; the set/parse/toG helpers
 * translate each typed item into GData elements.
 */
package com.selroria.sync.gmail;

import com.selroria.common.longop.AbortOperationException;
import com.selroria.common.longop.ILongOperation;
import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.sync.DepositException;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.gmail.model.GmConfig;
import com.selroria.sync.ui.ContactDeletionWarningDialog;
import com.selroria.ui.common.util.LongOperationRunnerWithTimeoutDialogs;
import com.selroria.ui.common.util.UIUtil;
import com.google.gdata.client.Query;
import com.google.gdata.client.contacts.ContactsService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactFeed;
import com.google.gdata.data.extensions.Email;
import com.google.gdata.data.extensions.Im;
import com.google.gdata.data.extensions.OrgName;
import com.google.gdata.data.extensions.Organization;
import com.google.gdata.data.extensions.PhoneNumber;
import com.google.gdata.data.extensions.PostalAddress;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.LabelProvider;

public class GmContactsExporter implements IExternalContactsExporter
{
	private final static Logger						logger								= Logger
																								.getLogger(GmContactsExporter.class);
	private static final String						OPERATION_NAME						= "Gmail export";
	private static final String						ERROR_MSG_OPERATION_CANCELLED		= "Gmail export cancelled";
	private static final DepositException			OP_CANCELLED_EXCEPTION				= new DepositException(
																								"sync.operation.cancelled",
																								ERROR_MSG_OPERATION_CANCELLED);
	private static final String						DO_YOU_WANT_TO_KEEP_WAITING			= "Do yan want to keep waiting?";
	private static final String						EXPORT_LONG_WAIT_MESSAGE			= "There are several causes for this for you to investigate. \n\n  1. Skype may not be running. \n\n  2. There is an Skype authorization dialogue box open waiting for you to action which has gone behind other windows. \n\n  3. You may need to go to the top of the Skype application to authorize Selroria (for newer versions of Skype). \n\n\nIf after investigating these causes you think there is a problem click No to cancel this import operation. Please let us know by giving us feedback.";
	private static final String						GDATA_SCHEMA_HTTP					= "http://schemas.google.com/g/2005";
	/**
	 * Every rel and protocol value is built as this schema URI plus "#" plus a token, for example
	 * the URI followed by "#work".
	 */
	private static final String						GDATA_PROTOCOL_SCHEMA				= GDATA_SCHEMA_HTTP;

	/**
	 * Supplies both the credentials used to authenticate and the user email that selects the
	 * contacts feed URL.
	 */
	private GmConfig								config;

	public GmContactsExporter(GmConfig config)
	{
		this.config = config;
	}

	private final String getAlarmTaskName()
	{
		return "Gmail export appears to be taking a long time.";
	}

	private final String getWarnTaskName()
	{
		return "Gmail export appears to be taking longer than usual.";
	}

	/**
	 * Dialog text is the task name, one space, then the shared long-wait text;
	 * getAlarmDialogMessage builds the same shape from the alarm name.
	 */
	private final String getWarnDialogMessage()
	{
		return getWarnTaskName() + " " + EXPORT_LONG_WAIT_MESSAGE;
	}

	private final String getAlarmDialogMessage()
	{
		return getAlarmTaskName() + " " + EXPORT_LONG_WAIT_MESSAGE;
	}

	/**
	 * Always returns true, so the strategy is never consulted and export proceeds without a
	 * separate confirmation step.
	 */
	public boolean confirmExport(IExportStrategy exportStrategy)
	{
		return true;
	}

	/**
	 * Runs doDeposit on the long-operation runner, passing first the warning and then the alarm
	 * dialog settings, both asking whether to keep waiting. A DepositException is passed through
	 * unchanged, including the shared cancellation exception. An AbortOperationException marks the
	 * monitor cancelled and becomes a new cancellation DepositException. Any other exception is
	 * logged and wrapped by createExportException. monitor.done runs on every path.
	 */
	public IStatus deposit(final Collection<IExportableContact> contactsToExport,
			final IExportStrategy exportStrategy, final IExtEntryIdRecorder extEntryIdRecorder,
			final IProgressPresenter monitor) throws DepositException
	{
		assert (exportStrategy != null);
		// Two units of work: doDeposit spends one on the deletion phase, either as worked(1) or as
		// a sub-presenter of size 1, and the other on the add/update sub-presenter.
		monitor.beginTask("Exporting contacts to Gmail...", 2);
		// One-element holder, because the anonymous operation cannot assign a local variable of
		// this method but can fill an array slot.
		final IStatus[] ret = new IStatus[1];

		try
		{
			(new LongOperationRunnerWithTimeoutDialogs(new ILongOperation()
			{
				public void run() throws Exception
				{
					ret[0] = doDeposit(contactsToExport, exportStrategy, extEntryIdRecorder, monitor);
				}
			}, new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getWarnTaskName(),
					DO_YOU_WANT_TO_KEEP_WAITING, getWarnDialogMessage()),
					new LongOperationRunnerWithTimeoutDialogs.TimeoutAlertCustomization(getAlarmTaskName(),
							DO_YOU_WANT_TO_KEEP_WAITING, getAlarmDialogMessage()))).run(monitor);
		}
		catch (DepositException e)
		{
			throw e;
		}
		catch (AbortOperationException e)
		{
			monitor.setCanceled(true);
			throw new DepositException("sync.operation.cancelled", OPERATION_NAME + " cancelled");
		}
		catch (Exception e)
		{
			logger.error("Error", e);
			throw createExportException(e);
		}
		finally
		{
			monitor.done();
		}
		return ret[0];
	}

	/**
	 * Runs the actual sync and returns an OK status, checking the monitor's cancel flag between
	 * phases and before each contact. Every exception other than DepositException, authentication
	 * included once inside the try, is wrapped by createExportException.
	 */
	private IStatus doDeposit(Collection<IExportableContact> contactsToExport,
			IExportStrategy exportStrategy, IExtEntryIdRecorder extEntryIdRecorder,
			IProgressPresenter monitor) throws AuthenticationException, DepositException
	{
		monitor.subTask("Authenticating user credentials...");
		// Authentication and building the feed URL happen before the first cancel check, so a
		// cancel requested during sign-in is only noticed afterwards.
		final ContactsService myService = GmUtils.authenticateUser(this.config.getUserEmail(),
				this.config.getUserPassword());
		// Copied into a list so that index i can be paired with entry i of gmIdList during the
		// add/update loop.
		List<IExportableContact> contactsToBeExport = new ArrayList<IExportableContact>(
				contactsToExport);
		URL feedUrl = GmUtils.constructFeedURL(this.config.getUserEmail());

		if (monitor.isCanceled())
		{
			throw OP_CANCELLED_EXCEPTION;
		}

		try
		{
			// Parallel to contactsToBeExport: element i is the stored Gmail ID of contact i, or
			// null when that contact has never been linked.
			List<String> gmIdList = getAllExportContactsID(contactsToBeExport);
			int totalCount = gmIdList.size();
			if (logger.isDebugEnabled())
			{
				logger.debug(new StringBuilder("Exporting ").append(totalCount)
						.append(" contacts to Gmail...").toString());
			}
			List<String> allGmailContactsIDs = new ArrayList<String>();
			HashMap<String, String> mapIdAndName = new HashMap<String, String>();
			// Fills both collections from every page of the feed before any change is made to
			// Gmail.
			fetchAllGmailContactIDsAndNames(myService, feedUrl, allGmailContactsIDs, mapIdAndName);
			if (logger.isDebugEnabled())
			{
				logger.debug(new StringBuilder("Found ").append(allGmailContactsIDs.size())
						.append(" existing Gmail contacts.").toString());
			}
			if (monitor.isCanceled())
			{
				throw OP_CANCELLED_EXCEPTION;
			}
			// Null IDs are dropped and duplicates collapse; this set is used only to decide which
			// Gmail contacts count as linked.
			Set<String> allContactsIDsRegister = new HashSet<String>();
			for (String item : gmIdList)
			{
				if (item == null)
				{
					continue;
				}
				allContactsIDsRegister.add(item);
			}
			if (monitor.isCanceled())
			{
				throw OP_CANCELLED_EXCEPTION;
			}
			int contactDeleteCount = 0;
			int contactAddCount = 0;
			int contactUpdateCount = 0;
			if (exportStrategy.shouldPropagateContactDeletion())
			{
				// Gmail contacts not linked to any exported contact are stale
				List<String> contactDeleteIDList = new ArrayList<String>(allGmailContactsIDs);
				// Example: Gmail holds A, B and C, and the exported contacts carry IDs A, C and
				// null; the register is {A, C}, so only B is left to delete.
				contactDeleteIDList.removeAll(allContactsIDsRegister);
				if (contactDeleteIDList.isEmpty())
				{
					// Spends the deletion unit even when nothing is deleted, so the parent monitor
					// still totals two units.
					monitor.worked(1);
				}
				else
				{
					// The dialog is opened through syncExec, which blocks until it closes. r
					// starts at -1, so any result other than OK, including closing the window,
					// cancels the whole export before anything is deleted.
					if (exportStrategy.shouldWarnDeleteContacts())
					{
						final ContactDeletionWarningDialog dialog = new ContactDeletionWarningDialog(
								null, "Delete Gmail Contacts Warnig",
								"Please de-select contacts that you do not want to delete from this list",
								contactDeleteIDList, new LabelProvider()
								{
									public String getText(Object element)
									{
										return mapIdAndName.get(element);
									}
								});
						final int[] r =
						{ -1 };
						UIUtil.getTheDisplay().syncExec(new Runnable()
						{
							public void run()
							{
								r[0] = dialog.open();
							}
						});
						if (r[0] != IDialogConstants.OK_ID)
						{
							throw OP_CANCELLED_EXCEPTION;
						}
						// The list is replaced by whatever the user left selected; non-String
						// results are skipped, and an empty selection simply deletes nothing.
						contactDeleteIDList.clear();
						for (Object obj : dialog.getResult())
						{
							if (obj != null && obj instanceof String)
							{
								contactDeleteIDList.add((String) obj);
							}
						}
					}
					// One parent unit is subdivided into one step per contact to delete.
					IProgressPresenter contactDeletionSubMonitor = monitor
							.createSubProgressPresenter(1);
					contactDeletionSubMonitor.beginTask("Deleting "
							+ contactDeleteIDList.size() + " stale contacts in Gmail...",
							contactDeleteIDList.size());
					try
					{
						for (String contactID : contactDeleteIDList)
						{
							// Cancellation is checked between deletions, so contacts already
							// deleted stay deleted when the export stops part way.
							if (monitor.isCanceled())
							{
								throw OP_CANCELLED_EXCEPTION;
							}
							deleteGContact(myService, feedUrl, contactID, contactDeletionSubMonitor);
							contactDeleteCount++;
							contactDeletionSubMonitor.worked(1);
						}
					}
					finally
					{
						contactDeletionSubMonitor.done();
					}
				}
			}
			else
			{
				monitor.worked(1);
			}
			if (monitor.isCanceled())
			{
				throw OP_CANCELLED_EXCEPTION;
			}
			IProgressPresenter contactUpdateSubMonitor = monitor.createSubProgressPresenter(1);
			contactUpdateSubMonitor.beginTask("Exporting " + contactsToBeExport.size()
					+ " contacts to Gmail...", contactsToBeExport.size());
			try
			{
				// Snapshot taken before the deletions. That is sound because only IDs absent from
				// the register were deleted, so any ID a contact links to is still in Gmail.
				Set<String> allGmailContactsIDsLookup = new HashSet<String>(allGmailContactsIDs);
				for (int i = 0; i < contactsToBeExport.size(); i++)
				{
					if (monitor.isCanceled())
					{
						throw OP_CANCELLED_EXCEPTION;
					}
					IExportableContact contact = contactsToBeExport.get(i);
					String contactEntryID = gmIdList.get(i);
					// A contact is updated only when it has a stored ID that Gmail still holds.
					// With no ID, or an ID no longer present, it is inserted as a new Gmail
					// contact and relinked under the new ID.
					if (gmIdList.get(i) != null && allGmailContactsIDsLookup.contains(gmIdList.get(i)))
					{
						contactUpdateSubMonitor.subTask("Updating "
								+ contact.getPersonalIdentifier());
						updateGContact(myService, feedUrl, contact, contactEntryID);

						// The link is recorded again after an update, with the same ID.
						extEntryIdRecorder.link(contact.getId(), contactEntryID);
						contactUpdateCount++;
					}
					else
					{
						contactUpdateSubMonitor.subTask("Adding " + contact.getPersonalIdentifier());
						String newID = addGContact(myService, feedUrl, contact);
						extEntryIdRecorder.link(contact.getId(), newID);
						contactAddCount++;
					}
					contactUpdateSubMonitor.worked(1);
				}
			}
			finally
			{
				contactUpdateSubMonitor.done();
			}
			if (logger.isDebugEnabled())
			{
				logger.debug(new StringBuilder().append("Exported contacts to Gmail (deleted=")
						.append(contactDeleteCount).append(", added=").append(contactAddCount)
						.append(", updated=").append(contactUpdateCount).append(")").toString());
			}
			// The message counts the contacts handed in (added plus updated), not the deletions.
			return new Status(IStatus.OK, "com.selroria.sync.gmail", 0, (new StringBuilder())
					.append(totalCount).append(" contacts exported to Gmail.").toString(), null);
		}
		catch (DepositException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw createExportException(e);
		}
	}

	/**
	 * Example: a cause with message "timeout" gives "Failed to export to Gmail: timeout"; a null
	 * message gives just "Failed to export to Gmail".
	 */
	private DepositException createExportException(Exception e)
	{
		String errorMessage = e.getMessage();
		String errorMessagePart = errorMessage == null ? "" : (": " + errorMessage);
		return new DepositException("Failed to export to Gmail" + errorMessagePart, e);
	}

	public void dispose()
	{
	}

	/**
	 * Dispatches on exact, case-sensitive item type strings; any type not listed, including other
	 * capitalisations, is ignored and adds nothing to the entry.
	 */
	private void setGmItem(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemType().equals("fullname"))
		{
			setName(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("aboutme"))
		{
			setContent(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("emailaddress"))
		{
			setEmail(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("faxnumber")
				|| contactItem.getItemType().equals("mobiletelephonenumber")
				|| contactItem.getItemType().equals("pagernumber")
				|| contactItem.getItemType().equals("telephonenumber"))
		{
			setPhone(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("googletalkid")
				|| contactItem.getItemType().equals("aolid")
				|| contactItem.getItemType().equals("yahooid")
				|| contactItem.getItemType().equals("icqid")
				|| contactItem.getItemType().equals("jabberid")
				|| contactItem.getItemType().equals("msnmessengerid"))
		{
			setIM(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("address"))
		{
			setPostalAddress(cEntry, contactItem);
		}
		else if (contactItem.getItemType().equals("CompanyName"))
		{
			setOrganization(cEntry, contactItem);
		}
	}

	/**
	 * Sets the title, so if a contact has several fullname items the last one wins; setContent
	 * behaves the same for aboutme.
	 */
	private void setName(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.setTitle(new PlainTextConstruct(contactItem.getItemValue().getDisplayValue()));
		}
	}

	private void setContent(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.setContent(new PlainTextConstruct(contactItem.getItemValue().getDisplayValue()));
		}
	}

	/**
	 * Items with a null value are skipped. Unlike title and content, this and the other add
	 * methods append, so several emails, phones, IMs, addresses or organisations accumulate.
	 */
	private void setEmail(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.addEmailAddress(parseEmail(contactItem));
		}
	}

	private void setPhone(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.addPhoneNumber(parsePhone(contactItem));
		}
	}

	private void setIM(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.addImAddress(parseIM(contactItem));
		}
	}

	private void setPostalAddress(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.addPostalAddress(parsePostalAddress(contactItem));
		}
	}

	private void setOrganization(ContactEntry cEntry, IExportableContactItem contactItem)
	{
		if (contactItem.getItemValue() != null)
		{
			cEntry.addOrganization(parseOrganization(contactItem));
		}
	}

	/**
	 * The primary flag is set only when a qualifier exists, and is true when that qualifier
	 * contains "PRIMARY" anywhere; with no qualifier the flag is left unset. parseIM, parsePhone,
	 * parsePostalAddress and parseOrganization follow the same rule.
	 */
	private Email parseEmail(IExportableContactItem contactItem)
	{
		Email email = new Email();
		email.setAddress(contactItem.getItemValue().getDisplayValue());
		String grel = toGRel(contactItem.getItemQualifier());
		email.setRel(GDATA_PROTOCOL_SCHEMA + "#" + grel);
		if (contactItem.getItemQualifier() != null)
		{
			if (contactItem.getItemQualifier().contains("PRIMARY"))
			{
				email.setPrimary(true);
			}
			else
			{
				email.setPrimary(false);
			}
		}
		return email;
	}

	/**
	 * Matches the whole qualifier exactly: "Business" gives work, "Home" gives home, and anything
	 * else, or a qualifier StringUtil.isNull accepts, gives other. For a qualifier such as "Home
	 * PRIMARY" this returns other, while toGIMRel and toGPhoneRel return home.
	 */
	private String toGRel(String rel)
	{
		String ret = "";
		if (StringUtil.isNull(rel))
		{
			ret = "other";
		}
		else if (rel.equals("Business"))
		{
			ret = "work";
		}
		else if (rel.equals("Home"))
		{
			ret = "home";
		}
		else
		{
			ret = "other";
		}
		return ret;
	}

	private Im parseIM(IExportableContactItem contactItem)
	{
		Im im = new Im();
		im.setAddress(contactItem.getItemValue().getDisplayValue());
		String grel = toGIMRel(contactItem.getItemQualifier());
		im.setRel(GDATA_PROTOCOL_SCHEMA + "#" + grel);
		String gProtocol = toGIMType(contactItem.getItemType());
		im.setProtocol(GDATA_PROTOCOL_SCHEMA + "#" + gProtocol);
		if (contactItem.getItemQualifier() != null)
		{
			if (contactItem.getItemQualifier().contains("PRIMARY"))
			{
				im.setPrimary(true);
			}
			else
			{
				im.setPrimary(false);
			}
		}
		return im;
	}

	/**
	 * Unlike toGRel, this uses contains, so "Business PRIMARY" maps to work.
	 */
	private String toGIMRel(String rel)
	{
		String ret = "";
		if (StringUtil.isNull(rel))
		{
			ret = "other";
		}
		else if (rel.contains("Business"))
		{
			ret = "work";
		}
		else if (rel.contains("Home"))
		{
			ret = "home";
		}
		else
		{
			ret = "other";
		}
		return ret;
	}

	/**
	 * Matches by substring of the item type; a type matching none of the branches yields an empty
	 * token, so the protocol ends in a bare "#".
	 */
	private String toGIMType(String type)
	{
		String ret = "";
		if (type.contains("googletalkid"))
		{
			ret = "GOOGLE_TALK";
		}
		else if (type.contains("aolid"))
		{
			ret = "AIM";
		}
		else if (type.contains("msnmessengerid"))
		{
			ret = "MSN";
		}
		else if (type.contains("yahooid"))
		{
			ret = "YAHOO";
		}
		else if (type.contains("skypeid"))
		{
			ret = "SKYPE";
		}
		else if (type.contains("icqid"))
		{
			ret = "ICQ";
		}
		else if (type.contains("jabberid"))
		{
			ret = "JABBER";
		}
		return ret;
	}

	private PhoneNumber parsePhone(IExportableContactItem contactItem)
	{
		PhoneNumber number = new PhoneNumber();
		number.setPhoneNumber(contactItem.getItemValue().getDisplayValue());
		String grel = toGPhoneRel(contactItem.getItemType(), contactItem.getItemQualifier());
		number.setRel(GDATA_PROTOCOL_SCHEMA + "#" + grel);
		if (contactItem.getItemQualifier() != null)
		{
			if (contactItem.getItemQualifier().contains("PRIMARY"))
			{
				number.setPrimary(true);
			}
			else
			{
				number.setPrimary(false);
			}
		}
		return number;
	}

	/**
	 * Computes a base rel from the qualifier as toGIMRel does, then lets the type override it.
	 * Examples: a fax with "Home" gives home_fax, a fax with no qualifier gives work_fax, a mobile
	 * or pager number ignores the qualifier, and a plain telephone number keeps the base rel.
	 */
	private String toGPhoneRel(String type, String rel)
	{
		String ret = "";
		if (StringUtil.isNull(rel))
		{
			ret = "other";
		}
		else if (rel.contains("Business"))
		{
			ret = "work";
		}
		else if (rel.contains("Home"))
		{
			ret = "home";
		}
		else
		{
			ret = "other";
		}

		if (type.contains("faxnumber"))
		{
			String workOrHomeRel = ret.equals("home") ? "home" : "work";
			ret = workOrHomeRel + "_" + "fax";
		}
		else if (type.contains("mobiletelephonenumber"))
		{
			ret = "mobile";
		}
		else if (type.contains("pagernumber"))
		{
			ret = "pager";
		}
		return ret;
	}

	private PostalAddress parsePostalAddress(IExportableContactItem contactItem)
	{
		PostalAddress postalAddress = new PostalAddress();
		// The whole display value goes into the single value field; it is not split into street,
		// city or other parts.
		postalAddress.setValue(contactItem.getItemValue().getDisplayValue());
		String grel = toGRel(contactItem.getItemQualifier());
		postalAddress.setRel(GDATA_PROTOCOL_SCHEMA + "#" + grel);
		if (contactItem.getItemQualifier() != null)
		{
			if (contactItem.getItemQualifier().contains("PRIMARY"))
			{
				postalAddress.setPrimary(true);
			}
			else
			{
				postalAddress.setPrimary(false);
			}
		}
		return postalAddress;
	}

	private Organization parseOrganization(IExportableContactItem contactItem)
	{
		Organization organization = new Organization();
		organization.setOrgName(new OrgName(contactItem.getItemValue().getDisplayValue()));
		String grel = toGRel(contactItem.getItemQualifier());
		organization.setRel(GDATA_PROTOCOL_SCHEMA + "#" + grel);
		if (contactItem.getItemQualifier() != null)
		{
			if (contactItem.getItemQualifier().contains("PRIMARY"))
			{
				organization.setPrimary(true);
			}
			else
			{
				organization.setPrimary(false);
			}
		}
		return organization;
	}

	/**
	 * Builds a fresh entry from all items in order, so the later-wins and append rules of the set
	 * methods decide the result.
	 */
	private ContactEntry buildContact(IExportableContact exportableContact)
	{
		ContactEntry cEntry = new ContactEntry();
		for (int i = 0; i < exportableContact.getItems().length; i++)
		{
			IExportableContactItem item = exportableContact.getItems()[i];
			setGmItem(cEntry, item);
		}
		return cEntry;
	}

	/**
	 * The entry URL is the feed URL, a slash, then the bare ID, the form that addGContact returns
	 * and the links record.
	 */
	private ContactEntry getContactInternal(ContactsService myService, URL feedUrl,
			String gContactEntryID) throws IOException, ServiceException
	{
		return myService.getEntry(new URL(feedUrl.toExternalForm() + "/" + gContactEntryID),
				ContactEntry.class);
	}

	/**
	 * The inserted entry's ID is a full URI; only the text after its last slash is kept. Example:
	 * ".../base/abc123" yields "abc123".
	 */
	private String addGContact(ContactsService myService, URL feedUrl,
			IExportableContact exportableContact) throws IOException, ServiceException
	{
		ContactEntry myEntry = buildContact(exportableContact);
		ContactEntry insertedEntry = myService.insert(feedUrl, myEntry);
		String newID = insertedEntry.getId();
		newID = newID.substring(newID.lastIndexOf("/") + 1);
		return newID;
	}

	/**
	 * Fetches the live entry so fields this code does not map, and its edit link, are kept. Title
	 * and content are overwritten, and the five repeated lists are cleared even when the new data
	 * has none, so items removed locally also disappear from Gmail.
	 */
	private void updateGContact(ContactsService myService, URL feedUrl,
			IExportableContact exportableContact, String gContactEntryID) throws IOException,
			ServiceException
	{
		ContactEntry myEntry = buildContact(exportableContact);
		ContactEntry entry = getContactInternal(myService, feedUrl, gContactEntryID);
		entry.setTitle(myEntry.getTitle());
		entry.setContent(myEntry.getContent());

		List<Email> emailList = entry.getEmailAddresses();
		emailList.clear();
		if (myEntry.hasEmailAddresses())
		{
			emailList.addAll(myEntry.getEmailAddresses());
		}

		List<Im> imList = entry.getImAddresses();
		imList.clear();
		if (myEntry.hasImAddresses())
		{
			imList.addAll(myEntry.getImAddresses());
		}

		List<Organization> organizationList = entry.getOrganizations();
		organizationList.clear();
		if (myEntry.hasOrganizations())
		{
			organizationList.addAll(myEntry.getOrganizations());
		}

		List<PhoneNumber> phoneNumberList = entry.getPhoneNumbers();
		phoneNumberList.clear();
		if (myEntry.hasPhoneNumbers())
		{
			phoneNumberList.addAll(myEntry.getPhoneNumbers());
		}

		List<PostalAddress> postalAddressList = entry.getPostalAddresses();
		postalAddressList.clear();
		if (myEntry.hasPostalAddresses())
		{
			postalAddressList.addAll(myEntry.getPostalAddresses());
		}

		// The update goes to the entry's own edit link rather than the plain entry URL.
		myService.update(new URL(entry.getEditLink().getHref()), entry);
	}

	/**
	 * Fetches the entry first to get its display name and edit link; a null result is logged and
	 * skipped without counting as a failure here.
	 */
	private void deleteGContact(ContactsService myService, URL feedUrl, String gContactEntryID,
			IProgressPresenter monitor) throws IOException, ServiceException
	{
		ContactEntry contact = getContactInternal(myService, feedUrl, gContactEntryID);
		if (contact == null)
		{
			logger.error("No contact found with id: " + gContactEntryID);
			return;
		}
		String name = null;
		if (contact.getTitle() != null)
		{
			name = contact.getTitle().getPlainText();
		}
		// The progress subtask is shown only when StringUtil.isNotNull(name, true) accepts the
		// name; otherwise the previous subtask text stays.
		if (StringUtil.isNotNull(name, true))
		{
			monitor.subTask("Deleting " + name);
		}
		myService.delete(new URL(contact.getEditLink().getHref()));
		if (logger.isDebugEnabled())
		{
			String nameSuffix = name == null ? "" : ("-" + name);
			logger.debug("Deleted Gmail contact: " + contact.getId() + nameSuffix);
		}
	}

	/**
	 * Keeps one element per contact in the same order, nulls included, so that doDeposit can pair
	 * the lists by index.
	 */
	private List<String> getAllExportContactsID(List<IExportableContact> contactsToBeExport)
	{
		List<String> gmIdList = new ArrayList<String>(contactsToBeExport.size());
		for (int i = 0; i < contactsToBeExport.size(); i++)
		{
			IExportableContact contact = contactsToBeExport.get(i);
			String gmID = getItemIDValue(contact);
			gmIdList.add(gmID);
		}
		return gmIdList;
	}

	private String getItemIDValue(IExportableContact contact)
	{
		return contact.getExtEntryId();
	}

	private void fetchAllGmailContactIDsAndNames(ContactsService myService, URL feedUrl,
			List<String> allGmailContactsIDs, Map<String, String> mapIdAndName)
			throws ServiceException, IOException
	{
		// Page through the feed, 50 entries per request
		Query myQuery = new Query(feedUrl);
		// Caps each request at the page size defined in IGmConstants; the loop below walks the
		// pages by start index.
		myQuery.setMaxResults(IGmConstants.DEFAULT_MAX_FETCH_SIZE);
		int count = 0;
		ContactFeed resultFeed;
		do
		{
			resultFeed = myService.getFeed(myQuery, ContactFeed.class);
			List<ContactEntry> entries = resultFeed.getEntries();
			for (ContactEntry entry : entries)
			{
				// IDs are appended without removing duplicates, and the map keeps the name of the
				// last entry seen for each ID.
				String gID = GmUtils.getGmContactId(entry);
				allGmailContactsIDs.add(gID);
				mapIdAndName.put(gID, GmUtils.getNameFromGdata(entry));
			}
			count += entries.size();
			// The feed is 1-based, so after 50 entries the next page starts at 51; the loop ends
			// at an empty page, or once the running count reaches the feed's total (a negative
			// total is no count).
			myQuery.setStartIndex(count + 1);
		}
		while (!resultFeed.getEntries().isEmpty()
				&& (count < resultFeed.getTotalResults() || resultFeed.getTotalResults() < 0));
	}
}
