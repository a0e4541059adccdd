/*
 * Maps the birthday item to the vCard BDAY line, with no qualifier and no TYPE parameter. Import
 * reads the date through the vcard4j BDAY type, and export writes it as yyyyMMdd.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.IDateParticulars;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.BDAY;
import net.sf.vcard4j.java.type.util.VDate;

public class BDayItemProcessor extends
		AbstractSingleTypeItemProcessor {

	private static final String SELRORIA_ITEM_TYPE = "birthday";

	private static final String VCARD_ITEM_TYPE = "BDAY";
	
	public BDayItemProcessor() {
		super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
	}

	/**
	 * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
	 */
	protected IContactItemValue createContactItemValue(Type type) throws Exception {
		// A BDAY line whose date cannot be read throws here, and the per-line catch in
		// transferItems skips it.
		VDate vdate = ((BDAY)type).get();
		return new DateParticulars(vdate.getDate());
	}

	protected String createVCardItemValue(IContactItemValue value) {
		if (value instanceof IDateParticulars) {
			Date date = ((IDateParticulars)value).getDate();
			if (date != null) {
				return new SimpleDateFormat("yyyyMMdd").format(date);
			}
		}
		// A value that is not a date, or one with a null date, gives null, which transferItem
		// checks with StringUtil.isNotNull before adding an entry.
		return null;
	}
	
}
