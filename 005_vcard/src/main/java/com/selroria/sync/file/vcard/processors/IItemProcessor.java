package com.selroria.sync.file.vcard.processors;

import com.selroria.sync.IExportableContact;
import com.selroria.sync.file.vcard.IVCardDoc;
import com.selroria.sync.file.vcard.model.VCardContact;

import net.sf.vcard4j.java.VCard;

/**
 * Converts one selroria item type and qualifier in both directions between a vCard and a contact.
 */
public interface IItemProcessor {

    /**
     * @return selroria contact item type
     */
    public String getItemType();

    /**
     * @return selroria contact item qualifier 
     */
    public String getItemQualifier();

    /**
     * Transfers the matching items of the vcard to the selroria contact.
     * 
     * @param vcard
     * @param vcardContact
     */
    public void transferItems(VCard vcard, VCardContact vcardContact);

    /**
     * Transfers the matching items from the exportable contact to the vcard doc.
     * 
     * @param exportableContact
     * @param vcardDoc
     */
    public void transferItems(IExportableContact exportableContact, IVCardDoc vcardDoc);
}
