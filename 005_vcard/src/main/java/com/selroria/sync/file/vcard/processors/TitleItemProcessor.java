/*
 * Maps each vCard TITLE entry to a "jobtitle" item with no qualifier. Export uses the base class's
 * value formatting and type parameters, since neither is overridden here.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.TITLE;

public class TitleItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "jobtitle";
    private static final String VCARD_ITEM_TYPE = "TITLE";

    /**
     * Constructor
     */
    public TitleItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        String titleVal = ((TITLE) vcardItemType).get();
        // The text is unescaped before it is stored, so backslash escapes from the vCard do not
        // reach the contact item.
        titleVal = VCardUtil.unescape(titleVal);
        return this.createDefaultContactItemValue(titleVal);
    }
}
