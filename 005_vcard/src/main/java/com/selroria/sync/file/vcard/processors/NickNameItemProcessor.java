/*
 * Imports NICKNAME entries by taking each of an entry's values, splitting it at commas not
 * preceded by a backslash, and adding every non-blank token, trimmed and unescaped, as its own
 * "nickname" item. Export goes the other way: every "nickname" item's display value is escaped,
 * all of them are joined by StringUtil.array2String, and the result is written as a single
 * NICKNAME entry. Failures are caught per entry, per value and per exported item, so one bad value
 * does not stop the rest. The class keeps no state beyond its constants.
 */
package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;
import com.selroria.sync.file.vcard.IVCardDoc;
import com.selroria.sync.file.vcard.VCardUtil;
import com.selroria.sync.file.vcard.model.VCardContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.sf.vcard4j.java.VCard;
import net.sf.vcard4j.java.type.NICKNAME;

public class NickNameItemProcessor extends AbstractItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "nickname";
    private static final String VCARD_ITEM_TYPE = "NICKNAME";

    /**
     * Default Constructor
     */
    public NickNameItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null);
    }

    /**
     * Two levels of catch are used: a failing value is skipped silently and the entry's other
     * values are still read, while a failure on the entry itself is printed and the loop moves on
     * to the next NICKNAME entry.
     */
    public void transferItems(VCard vcard, VCardContact vcardContact) {

        @SuppressWarnings("unchecked")
        Iterator<NICKNAME> it = vcard.getTypes(VCARD_ITEM_TYPE);
        while (it.hasNext()) {
            try {
                NICKNAME nickNameObj = it.next();
                int multipleValueCount = nickNameObj.getMDMultipleValueCount();

                // A count of zero or less means the entry carries no values, so nothing is added
                // for it.
                if (multipleValueCount <= 0) {
                    continue;
                }
                for (int i = 0; i < multipleValueCount; i++) {
                    try {
                        String nickNameVal = nickNameObj.get(i);
                        this.checkAndAddNickNameToContact(vcardContact, nickNameVal);
                    }
                    catch (Exception ex) {
                        // Ignore.
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void checkAndAddNickNameToContact(VCardContact vcardContact, String nickNameValue) {
        // Null and blank values are dropped here, before the split.
        if (!StringUtil.isNotNull(nickNameValue, true)) {
            return;
        }

        // Each value may itself be a list, so it is split at unescaped commas and every non-empty
        // token becomes its own item, unescaped as the exporter escapes it.
        String[] tokens = nickNameValue.split("(?<!\\\\),");
        if (tokens == null || tokens.length <= 0) {
            return;
        }

        // For example, the value "Bob, Rob\,Jr" splits into "Bob" and " Rob\,Jr", because the
        // escaped comma is not a split point. The second token is trimmed and then passed to
        // VCardUtil.unescape.
        for (String token : tokens) {
            if (StringUtil.isNotNull(token, true)) {
                this.addItemToContact(vcardContact, this.createDefaultContactItemValue(VCardUtil.unescape(token.trim())));
            }
        }
    }

    /**
     * Transfers items from exportable contact to vcard doc.
     * 
     * @see com.selroria.sync.file.vcard.processors.IItemProcessor
     *      #transferItems(com.selroria.sync.IExportableContact, com.selroria.sync.file.vcard.IVCardDoc)
     */
    public void transferItems(IExportableContact exportableContact, IVCardDoc vcardDocWrapper) {
        // Every item of the contact is passed to processItem, which keeps only nickname items, so
        // their values are gathered in item order.
        IExportableContactItem[] exportedContactItemsArray = exportableContact.getItems();
        Collection<String> nickNamesCollection = new ArrayList<String>();
        for (IExportableContactItem exportedContactItem : exportedContactItemsArray) {
            try {
                this.processItem(exportedContactItem, nickNamesCollection);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The entry is written only when at least one nickname was gathered and the joined string
        // is not null. As a result, a contact without nicknames gets no NICKNAME line.
        if (nickNamesCollection.size() > 0) {
            try {
                final String nickNamesVal = StringUtil.array2String(nickNamesCollection.toArray(new String[nickNamesCollection.size()]));
                if (StringUtil.isNotNull(nickNamesVal)) {
                    vcardDocWrapper.addEntry(VCARD_ITEM_TYPE, nickNamesVal);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * If relevant/supported, processes a single exportable item
     * 
     * @param exportableItem
     * @param nickNamesCollection
     */
    private void processItem(IExportableContactItem exportableItem, Collection<String> nickNamesCollection) {
        // Only the item type is compared; the qualifier is ignored, so nicknames with any
        // qualifier are exported together.
        if (!SELRORIA_ITEM_TYPE.equals(exportableItem.getItemType())) {
            // We only support items of this type in this processor.
            return;
        }
        IContactItemValue itemValue = exportableItem.getItemValue();
        if (!IContactItemValue.Helper.isNotNull(itemValue)) {
            return;
        }

        String nickNameVal = itemValue.getDisplayValue();
        // handle special characters
        nickNameVal = VCardUtil.escapeSpecialCharacters(nickNameVal);
        nickNamesCollection.add(nickNameVal);
    }
}
