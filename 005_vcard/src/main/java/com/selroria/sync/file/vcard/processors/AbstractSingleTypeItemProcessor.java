/*
 * Maps one internal item type to one vCard type in both directions. On import,
 * transferItems(VCard, ...) walks the vCard lines of vcardItemType, keeps those whose TYPE
 * parameter holds vcardItemTypeParameter when one is set, and asks the subclass for a value. On
 * export, transferItems(IExportableContact, ...) selects items by type, qualifier and exclusion
 * list, then writes each one with createVCardItemValue and getVCardTypeParametersInExport, which
 * subclasses override.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.file.vcard.IVCardDoc;
import com.selroria.sync.file.vcard.VCardUtil;
import com.selroria.sync.file.vcard.model.VCardContact;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import net.sf.vcard4j.java.Parameters;
import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.VCard;

import org.ietf.mimedir.MimeDir;

public abstract class AbstractSingleTypeItemProcessor extends
		AbstractItemProcessor {
	
	/**
	 * Sorted in the constructor; null means no qualifier is excluded.
	 */
	protected final String[] itemQualifiersToExcludeForExport;

	protected final String vcardItemType;
	protected final String vcardItemTypeParameter;

	/**
	 * @param itemType
	 * @param itemQualifier
	 * @param vcardItemType
	 * @param vcardItemTypeParameter
	 */
	public AbstractSingleTypeItemProcessor(String itemType,
			String itemQualifier, String vcardItemType,
			String vcardItemTypeParameter) throws IllegalArgumentException {
		this(itemType, itemQualifier, null, vcardItemType, vcardItemTypeParameter);
	}

	/**
	 * @param itemType
	 * @param itemQualifier
	 * @param itemQualifiersToExcludeForExport
	 * @param vcardItemType
	 * @param vcardItemTypeParameter
	 */
	public AbstractSingleTypeItemProcessor(String itemType,
			String itemQualifier, String[] itemQualifiersToExcludeForExport,
			String vcardItemType,
			String vcardItemTypeParameter) throws IllegalArgumentException {
		super(itemType, itemQualifier);
		// The vCard type is required because it names the lines to read and write. The type
		// parameter may be null, which means no filter on import and no parameter on export.
		if (vcardItemType == null)
			throw new IllegalArgumentException("Null vcard item type param name.");
		//
		// Sorted for binary search on export.
		//
		if (itemQualifiersToExcludeForExport != null) {
			// Sorts the caller's array in place; Arrays.binarySearch in the export filter depends
			// on this order.
			Arrays.sort(itemQualifiersToExcludeForExport);
		}
		//
		this.itemQualifiersToExcludeForExport = itemQualifiersToExcludeForExport;
		//
		this.vcardItemType = vcardItemType;
		this.vcardItemTypeParameter = vcardItemTypeParameter;
	}
	
	/**
	 * 
	 * @param type
	 * @return IContactItemValue
	 * @throws Exception
	 */
	protected abstract IContactItemValue createContactItemValue(Type type) throws Exception;
	
	/**
	 * 
	 * @param type
	 * @throws Exception
	 */
	protected void transferItem(Type type, VCardContact contact) throws Exception {
		// Only a value accepted by IContactItemValue.Helper.isNotNull is attached to the contact.
		IContactItemValue value = createContactItemValue(type);
		if (IContactItemValue.Helper.isNotNull(value)) {
			addItemToContact(contact, value);
		}
	}
	
	/**
	 * 
	 * @param vCard
	 * @param contact
	 */
	public void transferItems(VCard vCard, VCardContact contact) {
		for (Iterator it = vCard.getTypes(vcardItemType); it.hasNext();) {
			// The try covers one vCard line at a time: an exception from one line is printed and
			// the loop goes on with the next.
			try {
				Type type = (Type) it.next();
				// Example: with parameter HOME, a line ADR;TYPE=home passes because names and
				// values compare ignoring case, and ADR;TYPE=WORK is skipped.
				if (vcardItemTypeParameter == null 
					|| containsTypeParamValue(type, vcardItemTypeParameter)) {
					transferItem(type, contact);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected boolean containsAnyTypeParamValue(Type type, String[] paramValues) throws IllegalArgumentException {
		for (String paramValue : paramValues) {
			if (containsTypeParamValue(type, paramValue)) {
				return true;
			}
		}
		return false;
	}
	
	protected boolean containsTypeParamValue(Type type, String paramValue) throws IllegalArgumentException {
		return containsParamValue(type, "type", paramValue);
	}
	
	/**
	 * 
	 * @param type
	 * @param paramName
	 * @param paramValue
	 * @return boolean
	 */
	protected boolean containsParamValue(Type type, String paramName, String paramValue) throws IllegalArgumentException {
		if (type == null) {
			throw new IllegalArgumentException("Null vcard item.");
		}
		if (paramName == null || paramValue == null) {
			new IllegalArgumentException("Null param name or value.");
		}
		// Checks every value of every parameter named paramName, ignoring case; a parameter with
		// several values matches if any one of them does.
		Parameters parameters = type.getParameters();
		for (int i = 0; i < parameters.getParameterCount(); i++) {
			MimeDir.ContentLine.Parameter parameter = parameters.getParameter(i);
			String pName = parameter.getMDCLPName();
			if (paramName.equalsIgnoreCase(pName)) {
				for (int j=0; j<parameter.getMDCLPValueCount(); j++) {
					String pValue = parameter.getMDCLPValue(j);
					if (paramValue.equalsIgnoreCase(pValue)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param exportableContact
	 * @param outputDoc
	 */
	public void transferItems(IExportableContact exportableContact, IVCardDoc outputDoc) {
		IExportableContactItem[] items = exportableContact.getItems();
		for (IExportableContactItem item : items) {
			// An item passes when its type equals itemType exactly, its qualifier equals
			// itemQualifier or itemQualifier is null, and its qualifier is null or not in the
			// exclusion list. Example: with exclusions {home, work}, qualifier home gives index 0
			// and is skipped, while qualifier other gives a negative index and is exported.
			if (itemType.equals(item.getItemType()) && (
					itemQualifier == null 
					|| itemQualifier.equals(item.getItemQualifier()))
				&& (
					itemQualifiersToExcludeForExport == null
					|| item.getItemQualifier() == null
					|| Arrays.binarySearch(itemQualifiersToExcludeForExport, item.getItemQualifier()) < 0
					)
				) {
				// A failure on one item is printed and does not stop the others.
				try {
					transferItem(item, outputDoc);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void transferItem(IExportableContactItem item, IVCardDoc outputDoc) throws IOException {
		IContactItemValue itemValue = item.getItemValue();
		if (IContactItemValue.Helper.isNotNull(itemValue)) {
			String itemValueString = createVCardItemValue(itemValue);
			if (StringUtil.isNotNull(itemValueString)) {
				// Each accepted item becomes its own entry, so two matching items produce two
				// lines of the same vCard type.
				outputDoc.addEntry(vcardItemType, getVCardTypeParametersInExport(), itemValueString);
			}
		}
	}
	
	protected String createVCardItemValue(IContactItemValue value) {
		// By default, writes the value's display text after escaping it with VCardUtil.
		return VCardUtil.escapeSpecialCharacters(value.getDisplayValue());
	}
	
	/**
	 * @return String[]
	 */
	protected String[] getVCardTypeParametersInExport() {
		// Returns a new one-element array on each call; for example, HOME gives {HOME}, which
		// VCardDoc writes as ";HOME" after the type.
		return vcardItemTypeParameter == null ? null : new String[] { vcardItemTypeParameter };
	}
	
	/**
	 * @param buff
	 * @param part
	 */
	protected void safeAppend(StringBuilder buff, String part) {
		// A null part adds nothing, so in a separated value it leaves only its separator.
		if (part != null) {
			buff.append(part);
		}
	}

}
