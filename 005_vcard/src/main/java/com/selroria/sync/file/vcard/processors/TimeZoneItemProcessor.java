package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.TZ;

/**
 * Maps vCard TZ to the "timezone" item; the value is unescaped, as export escapes it.
 */
public class TimeZoneItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "timezone";
    private static final String VCARD_ITEM_TYPE = "TZ";

    public TimeZoneItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        String timeZoneVal = VCardUtil.unescape(((TZ) vcardItemType).get());
        // The TZ text is stored without any check or conversion of its format.
        return this.createDefaultContactItemValue(timeZoneVal);
    }
}
