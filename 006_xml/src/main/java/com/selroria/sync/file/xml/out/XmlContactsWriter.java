package com.selroria.sync.file.xml.out;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExportableContactItem;

import java.io.IOException;
import java.io.Writer;

/**
 * The XmlContactsWriter class writes a number of contacts
 * to a file in an XML format.
 *
*/
public class XmlContactsWriter {

	private Writer writer;
	
	// No public constructor - this object is created from within this package.
	XmlContactsWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * create XML header
	 * @throws IOException
	 */
	public void setup(long baseTimestamp) throws IOException {
		writer.write("<?xml version=\"1.0\"?>\n<");
		writer.write("glynxcontacts");
		// The baseTimestamp attribute is written only for a positive value; zero or a negative
		// value leaves the root tag without it.
		if(baseTimestamp > 0) {
			writer.write(new StringBuilder(" ").append("baseTimestamp").append("=\"")
				.append(baseTimestamp).append("\"").toString());
		}
		writer.write(">\n");
	}
	
	/**
	 * generate the XML for a contact
	 */
	public void write(IExportableContact contact) throws IOException {
		// The start tag ends with a newline and tab, so group and facet elements follow indented.
		createContactStartTag(contact.getId(), contact.getPersonalIdentifier());
		
		final String[] groups = contact.getGroups();
		if(groups != null && groups.length > 0) {
			for (String group : groups) {
				// Group entries that StringUtil.isNull rejects are skipped, so no empty group
				// element is written.
				if(!StringUtil.isNull(group)) {
					writeStartTag(writer, "group");
					writeCData(writer, group);
					writeEndTag(writer, "group");
					writer.write("\n\t");
				}
			}
		}
		
		for(IExportableContactItem item : contact.getItems()) {
			final IContactItemValue itemValue = item.getItemValue();
			// An item with no value, or whose value reports isNull, is left out entirely,
			// including its description.
			if (itemValue != null && !itemValue.isNull()) {
				// generate facet start tag with attributes
				createItemStartTag(item.getItemType(), item.getItemQualifier());
				
				// generate value
				writer.write("\n\t\t");
				writeStartTag(writer, "value");
				writeCData(writer, itemValue.toXml());
				writeEndTag(writer, "value");
				
				// optional description
				writer.write("\n\t\t");
				// Only a null description is omitted; an empty one is still written as an empty
				// CDATA section.
				if(item.getDescription() != null) {
					writeStartTag(writer, "description");
					writeCData(writer, item.getDescription());
					writeEndTag(writer, "description");
					writer.write("\n");
				}
				
				// end tag
				writeEndTag(writer, "facet");
				writer.write("\n");
			}
		}
		writeEndTag(writer, "contact");
		writer.write("\n");
	}
	
	/**
	 * generate a contact item start tag
	 */
	private void createItemStartTag(String type, String qualifier) throws IOException {
		writer.write("<");
		writer.write("facet");
		writer.write(" ");
		writer.write("type");
		writer.write("=\"");
		writer.write(escape(type));
		// The qualifier attribute appears only when non-null; the quote written below closes
		// whichever attribute value came last.
		if(qualifier != null) {
			writer.write("\" ");
			writer.write("qualifier");
			writer.write("=\"");
			writer.write(escape(qualifier));
		}
		writer.write("\">");
	}
	
	/**
	 * generate a contact start tag
	 */
	private void createContactStartTag(int id, String personalId) throws IOException {
		writer.write("<");
		writer.write("contact");
		writer.write(" ");
		writer.write("id");
		writer.write("=\"");
		writer.write(Integer.toString(id));
		// The personalid attribute appears only when non-null; the quote written below closes
		// whichever attribute value came last.
		if(personalId != null) {
			writer.write("\" ");
			writer.write("personalid");
			writer.write("=\"");
			writer.write(escape(personalId));
		}
		writer.write("\"");
		writer.write(">");
		writer.write("\n\t");
	}	
	
	/**
	 * end file
	 * @throws IOException
	 */
	public void finishUp() throws IOException {
		writeEndTag(writer, "glynxcontacts");
		writer.write("\n");
		// The writer may be buffered, so without this flush the tail of the document may never
		// reach the file.
		writer.flush();
	}
	
	/**
	 * write out a tag like &lt;foo&gt;.
	 * @throws IOException
	 */
	private void writeStartTag(Writer writer, String name) throws IOException {
		writer.write("<");
		writer.write(name);
		writer.write(">");
	}
	
	/**
	 * write out a tag like &lt;/foo&gt;.
	 * @throws IOException
	 */
	private void writeEndTag(Writer writer, String name) throws IOException {
		writer.write("</");
		writer.write(name);
		writer.write(">");
	}
	
	/**
	 * @return the text made fit for an attribute value
	 */
	private String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
	
	private void writeCData(Writer writer, String text) throws IOException {
		writer.write("<![CDATA[");
		// split any embedded CDATA terminator so the section cannot be closed early
		writer.write(text.replace("]]>", "]]]]><![CDATA[>"));
		writer.write("]]>");
	}
}
