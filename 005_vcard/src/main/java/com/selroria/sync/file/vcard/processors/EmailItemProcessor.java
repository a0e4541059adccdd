package com.selroria.sync.file.vcard.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.IContactItemValue;

import net.sf.vcard4j.java.Type;
import net.sf.vcard4j.java.type.EMAIL;

/**
 * Maps vCard EMAIL entries to the "emailaddress" item; an entry is accepted only if it carries
 * vcardItemTypeParam2 (when set) and none of vcardItemTypeParamsToExclude (when set).
 */
public class EmailItemProcessor extends AbstractSingleTypeItemProcessor {

    private static final String SELRORIA_ITEM_TYPE = "emailaddress";
    private static final String VCARD_ITEM_TYPE = "EMAIL";
    private static final String DEFAULT_VCARD_ITEM_TYPE_PARAM = "INTERNET";

    /**
     * Identifier for type parameter 2 in the VCard specification
     */
    private final String vcardItemTypeParam2;

    /**
     * When non-null, entries carrying any of these type parameters are skipped on import, so a
     * catch-all processor can leave WORK and HOME addresses to the qualified ones.
     */
    private final String[] vcardItemTypeParamsToExclude;

    /**
     * Constructor
     * 
     * @param itemTypeQualifier
     * @param vcardItemTypeParam2
     */
    public EmailItemProcessor(String itemTypeQualifier, String vcardItemTypeParam2) {
        // Uses INTERNET as the base type parameter and excludes nothing.
        this(itemTypeQualifier, null, DEFAULT_VCARD_ITEM_TYPE_PARAM, vcardItemTypeParam2);
    }

    /**
     * Constructor
     * 
     * @param itemTypeQualifier
     * @param itemTypeQualifiers
     * @param vcardItemTypeParam2
     */
    public EmailItemProcessor(String itemTypeQualifier, String[] itemTypeQualifiers, String vcardItemTypeParam2) {
        this(itemTypeQualifier, itemTypeQualifiers, DEFAULT_VCARD_ITEM_TYPE_PARAM, vcardItemTypeParam2);
    }

    /**
     * Constructor
     * 
     * @param itemTypeQualifier
     * @param itemTypeQualifiers
     * @param defaultVCardTypeParam
     * @param vcardItemTypeParam2
     */
    public EmailItemProcessor(String itemTypeQualifier, String[] itemTypeQualifiers, String defaultVCardTypeParam,
            String vcardItemTypeParam2) {
        this(itemTypeQualifier, itemTypeQualifiers, defaultVCardTypeParam, vcardItemTypeParam2, null);
    }

    /**
     * Constructor
     * 
     * @param itemTypeQualifier
     * @param itemTypeQualifiers
     * @param vcardItemTypeParam2
     * @param vcardItemTypeParamsToExclude
     */
    public EmailItemProcessor(String itemTypeQualifier, String[] itemTypeQualifiers, String vcardItemTypeParam2,
            String[] vcardItemTypeParamsToExclude) {
        this(itemTypeQualifier, itemTypeQualifiers, DEFAULT_VCARD_ITEM_TYPE_PARAM, vcardItemTypeParam2,
                vcardItemTypeParamsToExclude);
    }

    /**
     * Constructor
     * 
     * @param itemTypeQualifier
     * @param itemTypeQualifiers
     * @param defaultVCardTypeParam
     * @param vcardItemTypeParam2
     * @param vcardItemTypeParamsToExclude
     */
    public EmailItemProcessor(String itemTypeQualifier, String[] itemTypeQualifiers, String defaultVCardTypeParam,
            String vcardItemTypeParam2, String[] vcardItemTypeParamsToExclude) {
        // The base class receives only the default type parameter; param2 and the exclusions are
        // checked here on import and added on export.
        super(SELRORIA_ITEM_TYPE, itemTypeQualifier, itemTypeQualifiers, VCARD_ITEM_TYPE, defaultVCardTypeParam);
        this.vcardItemTypeParam2 = vcardItemTypeParam2;
        this.vcardItemTypeParamsToExclude = vcardItemTypeParamsToExclude;
    }

    /**
     * @param vcardItemType
     * @return contact item value
     */
    @Override
    protected IContactItemValue createContactItemValue(Type vcardItemType) throws Exception {
        // With param2 set, an entry lacking it is rejected, e.g. "Business"/"WORK" takes only
        // EMAIL entries typed WORK.
        if (vcardItemTypeParam2 != null && (!this.containsTypeParamValue(vcardItemType, this.vcardItemTypeParam2))) {
            return null;
        }
        // Exclusion is checked after param2, so an entry matching both is still dropped.
        if (vcardItemTypeParamsToExclude != null && this.containsAnyTypeParamValue(vcardItemType, vcardItemTypeParamsToExclude)) {
            return null;
        }

        // Safe cast as long as the base class passes only EMAIL-typed entries, as set by
        // VCARD_ITEM_TYPE.
        String emailAddress = ((EMAIL) vcardItemType).get();
        // Blank addresses give null, so no empty item is added.
        if (StringUtil.isNotNull(emailAddress, true)) {
            return new EmailAddressParticulars(emailAddress);
        }

        return null;
    }

    /**
     * INTERNET, the default e-mail type, is taken as carried by every entry, so an entry typed
     * WORK or HOME alone is imported too.
     */
    @Override
    protected boolean containsTypeParamValue(Type type, String paramValue) throws IllegalArgumentException {
        return DEFAULT_VCARD_ITEM_TYPE_PARAM.equalsIgnoreCase(paramValue) || super.containsTypeParamValue(type, paramValue);
    }

    /**
     * @see com.selroria.sync.file.vcard.processors.AbstractSingleTypeItemProcessor#getVCardTypeParametersInExport
     *      () For this class, its possible to specify one type parameter (vcardType) and an optional parameter in
     *      vcardItemTypeParam2. Override the base class implementation so that if vcardItemTypeParam2 is set, thats
     *      returned as well.
     */
    @Override
    protected String[] getVCardTypeParametersInExport() {
        // Appends param2 after the base parameters, e.g. {"INTERNET"} plus "WORK" gives
        // {"INTERNET", "WORK"}.
        String[] vcardTypeParametersInExport = super.getVCardTypeParametersInExport();
        // If second parameter is not passed, nothing to do:
        if (this.vcardItemTypeParam2 == null) {
            return vcardTypeParametersInExport;
        }

        if (vcardTypeParametersInExport == null) {
            return new String[] { this.vcardItemTypeParam2 };
        }

        // A new array is built so the array returned by the base class is left unchanged.
        String[] vcardTypeParamsToReturn = new String[vcardTypeParametersInExport.length + 1];
        System.arraycopy(vcardTypeParametersInExport, 0, vcardTypeParamsToReturn, 0, vcardTypeParametersInExport.length);
        vcardTypeParamsToReturn[vcardTypeParamsToReturn.length - 1] = this.vcardItemTypeParam2;
        return vcardTypeParamsToReturn;
    }
}
