/*
 * Maps each vCard URL entry to a "url" item with no qualifier. The text is unescaped on import,
 * and export relies on the base class's default formatting.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.URL;

public class URLItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "url";
    private static final String VCARD_ITEM_TYPE = "URL";

    public URLItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        String urlVal = ((URL) vcardItemType).get();
        // Unescaping applies to the whole value, so any backslash escape inside the link text is
        // resolved before storage.
        urlVal = VCardUtil.unescape(urlVal);
        return this.createDefaultContactItemValue(urlVal);
    }
}
