/*
 * Maps vCard NOTE entries to "aboutme" items. On import the text is unescaped and stored as it is.
 * On export the special characters are escaped, each "=" is encoded as "=3D", newlines are
 * escaped, and the ENCODING=QUOTED-PRINTABLE parameter is attached to the entry.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.NOTE;

public class NoteItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "aboutme";
    private static final String VCARD_ITEM_TYPE = "NOTE";

    /**
     * A single shared array is returned for every export, so callers must not change its contents.
     */
    private static final String[] ENCODING_QUOTED_PRINTABLE = { "ENCODING=QUOTED-PRINTABLE" };

    /**
     * Constructor
     */
    public NoteItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        String noteVal = ((NOTE) vcardItemType).get();
        noteVal = VCardUtil.unescape(noteVal);
        return this.createDefaultContactItemValue(noteVal);
    }

    @Override
    protected String createVCardItemValue(IContactItemValue itemValue) {
        // For example, "a=b" leaves this method as "a=3Db", which a quoted-printable decoder
        // reading the ENCODING parameter turns back into "a=b".
        String unformattedAboutMe = itemValue.getDisplayValue();
        // Special characters and the quoted-printable "=" are escaped before newlines.
        unformattedAboutMe = VCardUtil.escapeSpecialCharacters(unformattedAboutMe).replace("=", "=3D"); //$NON-NLS-1$ //$NON-NLS-2$
        return VCardUtil.escapeNewLines(unformattedAboutMe);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#getVCardTypeParametersInExport()
     */
    @Override
    protected String[] getVCardTypeParametersInExport() {
        // This replaces whatever type parameters the base class would add, so NOTE entries carry
        // only the encoding parameter.
        return ENCODING_QUOTED_PRINTABLE;
    }
}
