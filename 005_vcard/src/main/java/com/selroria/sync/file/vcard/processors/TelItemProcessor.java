package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.TEL;

/**
 * Maps TEL entries to telephone-like items, filtered by a required second type parameter and
 * excluded subtypes.
 */
public class TelItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String VCARD_ITEM_TYPE = "TEL";
    private static final String DEFAULT_SELRORIA_ITEM_TYPE = "telephonenumber";

    /**
     * Keeps fax and pager numbers out of the plain telephone processors, which have their own.
     */
    private static final String[] DEFAULT_VCARD_SUBTYPES_TO_EXCLUDE = { "FAX", // fax
            "PAGER" // pager
    };

    /**
     * Identifier for type parameter 2 in the VCard specification - e.g. WORK, HOME, etc
     */
    private final String vcardItemTypeParam2;

    private final String[] vcardItemTypeParamsToExclude;

    /**
     * Constructor
     * 
     * @param qualifier
     * @param defaultVCardTypeParam
     */
    public TelItemProcessor(String qualifier, String defaultVCardTypeParam) {
        // The plain phone processors always exclude FAX and PAGER.
        this(DEFAULT_SELRORIA_ITEM_TYPE, qualifier, defaultVCardTypeParam, null, DEFAULT_VCARD_SUBTYPES_TO_EXCLUDE);
    }

    /**
     * Constructor
     * 
     * @param selroriaItemType
     * @param qualifier
     * @param defaultVCardTypeParam
     */
    public TelItemProcessor(String selroriaItemType, String qualifier, String defaultVCardTypeParam) {
        this(selroriaItemType, qualifier, defaultVCardTypeParam, null, DEFAULT_VCARD_SUBTYPES_TO_EXCLUDE);
    }

    /**
     * Constructor
     * 
     * @param selroriaItemType
     * @param itemTypeQualifier
     * @param defaultVCardTypeParam
     * @param vcardItemTypeParam2
     */
    public TelItemProcessor(String selroriaItemType, String itemTypeQualifier, String defaultVCardTypeParam,
            String vcardItemTypeParam2) {
        // Passes null exclusions, so FAX and PAGER entries are accepted here.
        this(selroriaItemType, itemTypeQualifier, defaultVCardTypeParam, vcardItemTypeParam2, null);
    }

    /**
     * Constructor
     * 
     * @param selroriaItemType
     * @param itemTypeQualifier
     * @param defaultVCardTypeParam
     * @param vcardItemTypeParam2
     * @param vcardItemTypeParamsToExclude
     */
    private TelItemProcessor(String selroriaItemType, String itemTypeQualifier, String defaultVCardTypeParam,
            String vcardItemTypeParam2,
            String[] vcardItemTypeParamsToExclude) {
        super(selroriaItemType, itemTypeQualifier, VCARD_ITEM_TYPE, defaultVCardTypeParam);
        this.vcardItemTypeParam2 = vcardItemTypeParam2;
        this.vcardItemTypeParamsToExclude = vcardItemTypeParamsToExclude;
    }

    /**
     * @param vcardItemType
     * @return contact item value
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        // With param2 set, e.g. FAX with WORK, only entries carrying WORK are accepted.
        if (vcardItemTypeParam2 != null && (!this.containsTypeParamValue(vcardItemType, this.vcardItemTypeParam2))) {
            return null;
        }
        if (vcardItemTypeParamsToExclude != null && this.containsAnyTypeParamValue(vcardItemType, vcardItemTypeParamsToExclude)) {
            return null;
        }

        String telNumber = ((TEL) vcardItemType).get();
        // Empty numbers give null and are not added.
        if (StringUtil.isNotNull(telNumber)) {
            return this.createDefaultContactItemValue(telNumber);
        }
        return null;
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#getVCardTypeParametersInExport
     *      ()
     * 
     *      For this class, its possible to specify one type parameter (vcardType) and an optional parameter in
     *      vcardItemTypeParam2. Override the base class implementation so that if vcardItemTypeParam2 is set, thats
     *      returned as well.
     */
    @Override
    protected String[] getVCardTypeParametersInExport() {
        // Appends param2 after the base parameters, e.g. {"FAX"} plus "HOME" gives {"FAX",
        // "HOME"}.
        String[] vcardTypeParametersInExport = super.getVCardTypeParametersInExport();
        // If second parameter is not passed, nothing to do:
        if (this.vcardItemTypeParam2 == null) {
            return vcardTypeParametersInExport;
        }

        if (vcardTypeParametersInExport == null) {
            return new String[] { this.vcardItemTypeParam2 };
        }

        // A new array is built so the base class array is left unchanged.
        String[] vcardTypeParamsToReturn = new String[vcardTypeParametersInExport.length + 1];
        System.arraycopy(vcardTypeParametersInExport, 0, vcardTypeParamsToReturn, 0, vcardTypeParametersInExport.length);
        vcardTypeParamsToReturn[vcardTypeParamsToReturn.length - 1] = this.vcardItemTypeParam2;
        return vcardTypeParamsToReturn;
    }
}
