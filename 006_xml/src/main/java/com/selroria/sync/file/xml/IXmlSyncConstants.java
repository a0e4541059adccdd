/*
 * Holds the plugin id and the element and attribute names of the contacts XML format that the
 * contacts reader matches: contact elements carry id and personalid attributes and group and facet
 * children.
 */
package com.selroria.sync.file.xml;

public interface IXmlSyncConstants {

	public static final String PLUGIN_ID	= "com.selroria.sync.file.xml";

	/* -- XML format tags and attribute names -- */

	public static final String XML_TAG_CONTACTS = "glynxcontacts";

	public static final String XML_TAG_CONTACT                    = "contact";
	public static final String XML_ATTRIBUTE_CONTACT_ID           = "id";
	public static final String XML_ATTRIBUTE_CONTACT_PERSONAL_ID  = "personalid";
	public static final String XML_TAG_GROUP  = "group";

	/**
	 * A facet element has type and qualifier attributes and value and description child elements.
	 */
	public static final String XML_TAG_FACET      = "facet";
	public static final String XML_ATTRIBUTE_FACET_TYPE = "type";
	public static final String XML_ATTRIBUTE_FACET_QUALIFIER = "qualifier";
	public static final String XML_TAG_VALUE = "value";
	public static final String XML_TAG_DESCRIPTION = "description";

}
