/*
 * Collects the lines of one vCard as type, parameters and value, then writes them out as a version
 * 2.1 card. Processors call addEntry for each field. VCardFileExporter uses size and contains to
 * decide whether to write the card and whether to give it a name. dumpText then writes the card,
 * one entry per line through writeEntry.
 */
package com.selroria.sync.file.vcard.model;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.file.vcard.IVCardDoc;
import com.selroria.sync.file.vcard.VCardUtil;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VCardDoc implements IVCardDoc {
	
	/**
	 * Captured once when the document is built, so REV shows the creation time and every dump of
	 * one document writes the same value.
	 */
	private final long timestamp = System.currentTimeMillis();
	private final List<VCardEntry> entries = new ArrayList<VCardEntry>();
	
	/**
	 * @see com.selroria.sync.file.vcard.IVCardDoc#addEntry(String type, String value)
	 */
	public void addEntry(String type, String value) {
		addEntry(type, null, value);
	}
	
	/**
	 * @see com.selroria.sync.file.vcard.IVCardDoc#addEntry(String type, String[] typeParams, String value)
	 */
	public void addEntry(String type, String[] typeParams, String value) {
		entries.add(new VCardEntry(type, typeParams, value));
	}
	
	/**
	 * @return int
	 */
	public int size() {
		return entries.size();
	}
	
	/**
	 * @param type
	 * @return boolean
	 */
	public boolean contains(String type) {
		// Compares each entry's type exactly and case-sensitively; a null argument throws a
		// NullPointerException.
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
			if (type.equals(((VCardEntry)it.next()).type)) {
				return true;
			}
		}
		return false;
	}
	
	public void dumpText(Writer to) throws IOException {
	    // Every line, including the last one, ends in CRLF.
	    String lineSeparator = "\r\n";
		to.write("BEGIN:VCARD");
        to.write(lineSeparator);
		to.write("VERSION:2.1");
        to.write(lineSeparator);
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
        	VCardEntry entry = (VCardEntry)it.next();
        	// An entry for which StringUtil.isNull is true is skipped whole, so no line holding
        	// only a type is written.
        	if (!StringUtil.isNull(entry.value)) {
                writeEntry(to, entry);
                to.write(lineSeparator);
        	}
        }
		to.write("REV:");
        to.write(createRevisionTimestamp());
        to.write(lineSeparator);
        to.write("END:VCARD");
        to.write(lineSeparator);
	}
	
	/**
	 * Builds "TYPE;P1;P2:VALUE"; for example, type ADR with parameters {HOME} and value V gives
	 * "ADR;HOME:V". The result is passed through VCardUtil.fold, and dumpText adds the line break.
	 */
	private void writeEntry(Writer to, VCardEntry entry) throws IOException {
		StringBuilder out = new StringBuilder();
		out.append(entry.type);
		if (entry.typeParams != null && entry.typeParams.length > 0) {
			for (int i=0; i<entry.typeParams.length; i++) {
				out.append(';');
				out.append(entry.typeParams[i]);
			}
		}
		out.append(':');
		out.append(entry.value);
		to.write(VCardUtil.fold(out.toString()));
	}
	
	private String createRevisionTimestamp() {
		// Formats the fixed timestamp as yyyyMMdd, a literal T, then HHmmss in the default time
		// zone, which gives a 15-character value.
		return new StringBuilder(new SimpleDateFormat("yyyyMMdd").format(new Long(timestamp))).append('T').
			append(new SimpleDateFormat("HHmmss").format(new Long(timestamp))).toString();
	}
	
	private static class VCardEntry {
		
		private final String type;
		private final String[] typeParams;
		private final String value;
		
		private VCardEntry(String type, String[] typeParams, String value) {
			this.type = type;
			this.typeParams = typeParams;
			this.value = value;
		}
		
	}
	
}
