/*
 * Builds an external contact from one set of contact properties. The constructor derives a display
 * identifier, an entry ID, category groups and a list of items, each in its own protected step
 * that a subclass may override. Items come from every processor in the shared registry, and each
 * processor reads its own value from the same properties. Because the constructor calls
 * overridable steps, an override runs before the subclass's field initializers and constructor
 * body.
 */
package com.selroria.sync.outlook.model;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.internal.sync.outlook.ContactItemProcessorRegistry;
import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.outlook.ItemEntryIdProcessor;
import com.selroria.sync.outlook.ItemProcessor;
import com.selroria.sync.outlook.processors.CategoriesProcessor;
import com.selroria.sync.outlook.processors.ContactEntryIdProcessor;
import com.selroria.sync.outlook.processors.FullNameProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OutlookContact implements IExternalContact {
	private String myPersonalIdentifier;
	private String myEntryId;
	private Collection<OutlookContactItem> myItems;
	private String[] myGroups;
	/**
	 * Shared by all instances, so each contact with no usable name gets a distinct number: the
	 * first becomes Unnamed_1 and the next Unnamed_2.
	 */
	private static int unknown = 0;

	public OutlookContact(ContactProperties properties, boolean useCategories) {
		myPersonalIdentifier = fetchPersonalIdentifier(properties);
		myEntryId = fetchEntryId(properties);
		// With categories off, groups are an empty array rather than null.
		myGroups = useCategories ? fetchCategories(properties) : new String[0];
		myItems = fetchContactItems(properties);
	}

	/**
	 * Tries FileAs, then CompanyName, then the parsed full name, then a numbered placeholder. Only
	 * a FileAs or CompanyName value is trimmed and has its line breaks turned into separators.
	 */
	protected String fetchPersonalIdentifier(ContactProperties properties) {
		String displayName = properties.get("FileAs");
			
		if (StringUtil.isNull(displayName, true)) {
			displayName = properties.get("CompanyName");
		}
		
		if (StringUtil.isNull(displayName, true)) {
			IContactItemValue fullName = fetchFullName(properties);
			if ((fullName != null) && !fullName.isNull()) {
				displayName = fullName.getDisplayValue();
			}
			
			if (StringUtil.isNull(displayName, true)) {
				displayName = "Unnamed_" + (++unknown);
			}
		} else {
			// The two-character break is replaced first so it yields one separator: Acme\r\nSales
			// becomes Acme - Sales, whereas replacing \r first would leave two separators.
			displayName = displayName.trim().replace("\r\n", " - ").replace("\r", " - ").replace("\n", " - ");
		}
		
		return displayName;
	}

	protected IContactItemValue fetchFullName(ContactProperties properties) {
		FullNameProcessor processor = new FullNameProcessor();
		return processor.getItemValue(properties);
	}

	private String fetchEntryId(ContactProperties properties) {
		ContactEntryIdProcessor processor = new ContactEntryIdProcessor();
		IContactItemValue entryId = processor.getItemValue(properties);
		
		// A missing processor value gives a null entry ID, which toString then leaves out.
		return entryId == null ? null : entryId.getRawIdentity();
	}

	/**
	 * Splits the value on commas, trims each piece and drops blank pieces, so Family, ,Work gives
	 * Family and Work; a missing value gives an empty array.
	 */
	protected String[] fetchCategories(ContactProperties properties) {
		CategoriesProcessor processor = new CategoriesProcessor();
		IContactItemValue categories = processor.getItemValue(properties);

		if ((categories == null) || categories.isNull())
			return new String[0];

		List<String> catList = new ArrayList<String>();
		String[] cats = categories.getRawIdentity().split(",");
		for (int i = 0; i < cats.length; i++) {
			if (cats[i].trim().length() > 0) {
				catList.add(cats[i].trim());
			}
		}

		return catList.toArray(new String[0]);
	}

	protected Collection<OutlookContactItem> fetchContactItems(ContactProperties properties) {
		// Every registered processor is asked for a value, and null results are skipped, so the
		// list holds only items with data, in registry order.
		Collection<ItemProcessor> processors = ContactItemProcessorRegistry.getInstance().getItemProcessors();
		Collection<OutlookContactItem> contactItems = new ArrayList<OutlookContactItem>(processors.size() + 1);

		for (ItemProcessor processor : processors) {
			IContactItemValue itemValue = processor.getItemValue(properties);

			if ((itemValue == null) || itemValue.isNull())
				continue;

			String type = processor.getItemType();
			String qualifier = processor.getItemQualifier();
			OutlookContactItem item = new OutlookContactItem(this, type, qualifier, itemValue);
			
			contactItems.add(item);
			// Only processors that also track a per-item entry ID set one, and only when
			// StringUtil.isNull does not report the ID as null.
			if (processor instanceof ItemEntryIdProcessor) {
				String entryId = ((ItemEntryIdProcessor)processor).getEntryID(properties);
				if (!StringUtil.isNull(entryId)) {
					item.setEntryId(entryId);
				}
			}
		}

		return contactItems;
	}

	public String getPersonalIdentifier() {
		return myPersonalIdentifier;
	}

	public IExternalContactItem[] getItems() {
		// Each call builds a new array over the stored items.
		return myItems.toArray(new IExternalContactItem[0]);
	}
	
	@Override
	public String getExtEntryId() {
		return myEntryId;
	}

	@Override
	public String[] getGroups() {
		// Returns the stored array itself, so changes a caller makes to it show in this contact.
		return myGroups;
	}
	
	@Override
	public String toString() {
		return (myEntryId == null) ? myPersonalIdentifier : myPersonalIdentifier + "-" + myEntryId;
	}
}
