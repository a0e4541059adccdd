package com.selroria.sync.file.vcard;

/**
 * Plug-in id and the element and attribute names of the contacts XML format.
 */
public interface IVCardSyncConstants {
    /**
     * The plug-in identifier of the sync vCard plug-in.
     */
    static final String PLUGIN_ID = "com.selroria.sync.file.vcard"; //$NON-NLS-1$

    /**
     * Root element enclosing all contact elements.
     */
    static final String XML_TAG_CONTACTS = "glynxcontacts"; //$NON-NLS-1$

    static final String XML_TAG_CONTACT = "contact"; //$NON-NLS-1$

    static final String XML_ATTRIBUTE_CONTACT_ID = "id"; //$NON-NLS-1$

    static final String XML_ATTRIBUTE_CONTACT_PERSONAL_ID = "personalid"; //$NON-NLS-1$

    static final String XML_TAG_GROUP = "group"; //$NON-NLS-1$

    static final String XML_TAG_FACET = "facet"; //$NON-NLS-1$

    static final String XML_ATTRIBUTE_FACET_TYPE = "type"; //$NON-NLS-1$

    static final String XML_ATTRIBUTE_FACET_QUALIFIER = "qualifier"; //$NON-NLS-1$

    static final String XML_TAG_VALUE = "value"; //$NON-NLS-1$

    static final String XML_TAG_DESCRIPTION = "description"; //$NON-NLS-1$
}
