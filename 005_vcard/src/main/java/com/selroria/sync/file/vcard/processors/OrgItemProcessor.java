package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.vcard.VCardUtil;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.ORG;

/**
 * Maps vCard ORG to "companyname", joining name and unit with ";".
 */
public class OrgItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "companyname";
    private static final String VCARD_ITEM_TYPE = "ORG";

    /**
     * Constructor
     */
    public OrgItemProcessor() {
        super(SELRORIA_ITEM_TYPE, null, VCARD_ITEM_TYPE, null);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#createContactItemValue(net.sf.vcard4j.java.Type)
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        String encodedOrgValue = encodeOrg((ORG) vcardItemType);
        return this.createDefaultContactItemValue(encodedOrgValue);
    }

    /**
     * @param org
     * @return formatted organization string
     */
    private String encodeOrg(ORG org) {
        String orgName = org.getOrgname();
        // Stays null when the unit cannot be read, so the name alone is kept.
        String orgUnit = null;
        try {
            orgUnit = org.getOrgunit();
        }
        catch (Exception ex) {
            // Ignore
        }

        String orgString = null;
        // With only one part present it is used alone, so no stray ";" appears; with both, e.g.
        // "Acme" and "Sales" give "Acme;Sales".
        if (StringUtil.isNull(orgUnit)) {
            orgString = orgName;
        }
        else if (StringUtil.isNull(orgName)) {
            orgString = orgUnit;
        }
        else {
            orgString = orgName + ";" + orgUnit;
        }
        // Unescaped only after joining, so the ";" separator is added unescaped.
        return VCardUtil.unescape(orgString);
    }

    @Override
    protected String createVCardItemValue(IContactItemValue itemValue) {
        return decodeCompanyName(itemValue.getDisplayValue());
    }

    /**
     * @param encodedCompanyName
     * @return decoded company name
     */
    private String decodeCompanyName(String encodedCompanyName) {
        // The stored value already uses the vCard ORG layout, so only its special characters are
        // escaped.
        if (encodedCompanyName == null) {
            return null;
        }

        // Company name in the encoded format looks like one of the below 3 styles
        // 1) <org name>
        // 2) <organization unit>
        // 3) <org name>;<organization unit>
        // Its special characters are escaped as import unescapes them; the ";" stays the separator.

        return VCardUtil.escapeSpecialCharacters(encodedCompanyName).replace("\\;", ";");
    }
}
