/*
 * Maps postal addresses to vCard ADR lines. On import, it reads the ADR fields into an
 * AddressParticulars, joining the PO box, extended address and street into one street line, and
 * drops lines that carry an excluded TYPE value. On export, it writes the seven
 * semicolon-separated ADR fields and leaves the PO box and extended address empty. The private
 * constructor sets the import filter and the export parameter separately.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.IAddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.ADR;

public class AddressItemProcessor extends
		AbstractSingleTypeItemProcessor {

	private static final String SELRORIA_ITEM_TYPE = "address";

	private static final String VCARD_ITEM_TYPE = "ADR";
	
	/**
	 * An ADR line with any of these TYPE values yields no item; null turns the check off.
	 */
	private final String[] importVCardTypeParamsToExclude;

	/**
	 * The parameter written on export, kept apart from the import filter held by the superclass.
	 */
	private final String exportVCardTypeParam;
	
	public AddressItemProcessor(String itemQualifier, String vcardItemTypeParameter) {
		// Uses the parameter both to select lines on import and to tag them on export; for
		// example, HOME reads only TYPE=HOME lines and writes ADR;HOME.
		this(itemQualifier, vcardItemTypeParameter, null, vcardItemTypeParameter);
	}
	
	public AddressItemProcessor(String itemQualifier, String vcardItemTypeParameter, 
			String[] importVCardTypeParamsToExclude) {
		// Reads every ADR line except those with an excluded TYPE value, yet still tags exported
		// lines. Example: WORK with exclusions {HOME} imports untyped and WORK lines and writes
		// ADR;WORK.
		this(itemQualifier, null, importVCardTypeParamsToExclude, vcardItemTypeParameter);
	}
	
	private AddressItemProcessor(String itemQualifier, String vcardItemTypeParameter, 
			String[] importVCardTypeParamsToExclude, String exportVCardTypeParam) {
		super(SELRORIA_ITEM_TYPE, itemQualifier, VCARD_ITEM_TYPE, vcardItemTypeParameter);
		this.importVCardTypeParamsToExclude = importVCardTypeParamsToExclude;
		this.exportVCardTypeParam = exportVCardTypeParam;
	}

	protected IContactItemValue createContactItemValue(Type type) throws Exception {
		if (importVCardTypeParamsToExclude != null
			&& containsAnyTypeParamValue(type, importVCardTypeParamsToExclude)) {
			return null;
		}
		return createAddressParticulars((ADR) type);
	}

	/**
	 * 
	 * @param adr
	 * @return AddressParticulars
	 */
	private AddressParticulars createAddressParticulars(ADR adr) {
		AddressParticulars result = null;
		// Each part is read on its own, as in composeStreet, so a missing one loses only itself.
		String[] parts = new String[4];
		try {
			parts[0] = adr.getLocality();
		}catch (Exception e) { }
		try {
			parts[1] = adr.getRegion();
		}catch (Exception e) { }
		try {
			parts[2] = adr.getPcode();
		}catch (Exception e) { }
		try {
			parts[3] = adr.getCountry();
		}catch (Exception e) { }
		// If the value cannot be built, result stays null and is returned to the isNotNull check
		// in transferItem.
		try {
			result = new AddressParticulars(
					VCardUtil.unescape(composeStreet(adr)),
					VCardUtil.unescape(parts[0]),
					VCardUtil.unescape(parts[1]),
					VCardUtil.unescape(parts[2]),
					VCardUtil.unescape(parts[3]));
		}catch (Exception e) {
		}
		return result;
	}
	
	private String composeStreet(ADR adr) {
		String[] street = new String[3];
		try {
			street[0] = adr.getPobox();
		}catch (Exception e) { }
		try {
			street[1] = adr.getExtadd();
		}catch (Exception e) { }
		try {
			street[2] = adr.getStreet();
		}catch (Exception e) { }
		return StringUtil.array2String(street, ", ");
	}
	
	protected String createVCardItemValue(IContactItemValue value) {
		// A value that is not an address falls back to its escaped display text.
		if (value instanceof IAddressParticulars)
			return encodeAddress((IAddressParticulars)value);
		else
			return super.createVCardItemValue(value);
	}
	
	private String encodeAddress(IAddressParticulars addressParticulars) {
		// Produces POB;Ext;Street;City;Region;Code;Country. Example: street S, city C, province P,
		// zip Z and country K give ";;S;C;P;Z;K".
		StringBuilder addressBuff = new StringBuilder();
		// POB
		addressBuff.append(';');
		// Ext
		addressBuff.append(';');
		// Street
		safeAppend(addressBuff, VCardUtil.escapeSpecialCharacters(addressParticulars.getStreet()));
		addressBuff.append(';');
		// City
		safeAppend(addressBuff, VCardUtil.escapeSpecialCharacters(addressParticulars.getCity()));
		addressBuff.append(';');
		// Province
		safeAppend(addressBuff, VCardUtil.escapeSpecialCharacters(addressParticulars.getProvince()));
		addressBuff.append(';');
		// ZIP
		safeAppend(addressBuff, VCardUtil.escapeSpecialCharacters(addressParticulars.getZip()));
		addressBuff.append(';');
		// Country
		safeAppend(addressBuff, VCardUtil.escapeSpecialCharacters(addressParticulars.getCountry()));
		return addressBuff.toString();
	}
	
	protected String[] getVCardTypeParametersInExport() {
		return exportVCardTypeParam == null
				? null
				: new String[] { exportVCardTypeParam };
	}
	
}
