package com.selroria.sync.file.vcard.processors;

import com.selroria.core.value.CompositeFullNameParticulars;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.file.vcard.IVCardDoc;
import com.selroria.sync.file.vcard.VCardUtil;
import com.selroria.sync.file.vcard.model.VCardContact;

import java.io.IOException;
import java.util.Iterator;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.VCard;
import net.sf.vcard4j.java.type.FN;
import net.sf.vcard4j.java.type.N;

/**
 * Imports N, falling back to FN only when no N entry produced a name, and exports both N and FN.
 */
public class NameItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "fullname";
    private static final String VCARD_ITEM_TYPE_N = "N";
    private static final String VCARD_ITEM_TYPE_FN = "FN";

    /**
     * Set by createContactItemValue during super.transferItems; reset before each import so one
     * vCard's result does not carry over to the next.
     */
    private boolean foundN;

    /**
     * Constructor
     */
    public NameItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE_N, null);
    }

    /**
     * First, handles VCARD_ITEM_TYPE_N; and if that returns nothing, tries VCARD_ITEM_TYPE_FN.
     * 
     * @param vcard
     * @param vcardContact
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#transferItems
     *      (net.sf.vcard4j.java.VCard, com.selroria.sync.file.vcard.model.VCardContact)
     */
    @Override
    public void transferItems(VCard vcard, VCardContact vcardContact) {
        // Must be reset before the base import runs, because the flag is only ever written from
        // inside it.
        foundN = false;
        super.transferItems(vcard, vcardContact);
        if (foundN) {
            // If VCARD_ITEM_TYPE_N yields something, bail out:
            return;
        }

        // Otherwise if VCARD_ITEM_TYPE_N doesn't return anything, try and extract
        // name from VCARD_ITEM_TYPE_FN:

        @SuppressWarnings("unchecked")
        Iterator<FN> fnIterator = vcard.getTypes(VCARD_ITEM_TYPE_FN);
        // Every FN entry is parsed; each non-empty result is added, so several FN lines give
        // several names.
        while (fnIterator.hasNext()) {
            String fullNameStr = fnIterator.next().get();
            FullNameParticulars fullName = CompositeFullNameParticulars.parse(fullNameStr);
            if (IContactItemValue.Helper.isNotNull(fullName)) {
                this.addItemToContact(vcardContact, fullName);
            }
        }
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        CompositeFullNameParticulars fullName = this.createFullNameParticulars((N) vcardItemType);
        // Any N that yields a non-empty name suppresses the FN fallback for the whole vCard.
        this.foundN |= IContactItemValue.Helper.isNotNull(fullName);
        return fullName;
    }

    /**
     * NOTE: prefix and suffix may be unavailable; failures reading them are ignored.
     * 
     * @param n
     * @return CompositeFullNameParticulars object
     */
    private CompositeFullNameParticulars createFullNameParticulars(N n) {
        // The "other" component is used as the middle name.
        CompositeFullNameParticulars fullName = new CompositeFullNameParticulars(n.getGiven(), n.getOther(), // middle name
                n.getFamily(), FullNameParticulars.getDefaultNamingStyle());

        // Prefix and suffix are read separately so a failure on one does not lose the other or the
        // core name.
        try {
            fullName.setTitle(n.getPrefix());
        }
        catch (Exception ex) {
            // Ignore.
        }

        try {
            fullName.setSuffix(n.getSuffix());
        }
        catch (Exception ex) {
            // Ignore.
        }
        return fullName;
    }

    /**
     * Exports an FN (full name) entry apart from the N (name particulars) entry.
     * 
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor
     *      #transferItem(com.selroria.sync.IExportableContactItem item, com.selroria.sync.file.vcard.IVCardDoc vcardDocWrapper)
     */
    @Override
    protected void transferItem(IExportableContactItem exportedContactItem, IVCardDoc vcardDocWrapper) throws IOException {
        // The N entry is written first and FN second, from the display value of the same item.
        super.transferItem(exportedContactItem, vcardDocWrapper);
        // also convert full name to a FN entry
        IContactItemValue fullNameParticularsObject = exportedContactItem.getItemValue();
        if (IContactItemValue.Helper.isNotNull(fullNameParticularsObject)) {
            String fn = fullNameParticularsObject.getDisplayValue();
            fn = VCardUtil.escapeSpecialCharacters(fn);
            vcardDocWrapper.addEntry(VCARD_ITEM_TYPE_FN, fn);
        }
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createVCardItemValue(com.selroria.core.value.IContactItemValue)
     */
    @Override
    protected String createVCardItemValue(IContactItemValue itemValue) {
        if (itemValue instanceof FullNameParticulars) {
            return encodeFullName((FullNameParticulars) itemValue);
        }
        return super.createVCardItemValue(itemValue);
    }

    /**
     * @param fullName
     * @return formatted name value
     */
    private String encodeFullName(FullNameParticulars fullName) {
        // Field order is family;given;additional;prefix;suffix, e.g. "Doe;John;Q;Dr;Jr".
        StringBuilder sb = new StringBuilder();
        safeAppend(sb, VCardUtil.escapeSpecialCharacters(fullName.getLastName()));
        sb.append(";"); // Family Name - optional
        safeAppend(sb, VCardUtil.escapeSpecialCharacters(fullName.getFirstName()));
        sb.append(";"); // First or given names
        safeAppend(sb, VCardUtil.escapeSpecialCharacters(fullName.getMiddleName()));
        sb.append(";"); // Additional names
        // Prefix/Suffix only applicable for composite names:
        if (fullName instanceof CompositeFullNameParticulars) {
            safeAppend(sb, VCardUtil.escapeSpecialCharacters(((CompositeFullNameParticulars) fullName).getTitle()));
            sb.append(";"); // Prefixes - optional
            safeAppend(sb, VCardUtil.escapeSpecialCharacters(((CompositeFullNameParticulars) fullName).getSuffix()));
        }
        else {
            sb.append(";"); // Prefixes - optional
        }
        return sb.toString();
    }
}
