package com.selroria.xstream;

import com.selroria.common.storage.StorageException;
import com.selroria.core.exchange.schema.ContactData;
import com.selroria.core.identiset.impl.IdentitySet;
import com.selroria.internal.sync.SyncState;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the program's objects into XML text and back: settings, configurations, stored data.
 */
public class XStreamConnector {

	private static final XStreamConnector instance = new XStreamConnector();

	private final XStream xstream;

	private XStreamConnector() {
		// DomDriver parses with the JDK's own DOM, needing no further XML library.
		xstream = new XStream(new DomDriver());
		// The core bundle imports the plug-ins' packages dynamically, so its loader sees them all.
		xstream.setClassLoader(XStreamConnector.class.getClassLoader());
		// Besides XStream's built-in allowed types, only classes under com.selroria may be read
		// back; others fail to deserialize.
		xstream.allowTypesByWildcard(new String[] { "com.selroria.**" });
		// fields nothing read, which files written before they were taken out still hold
		xstream.omitField(ContactData.class, "contactId");
		xstream.omitField(SyncState.class, "sourceId");
		xstream.omitField(IdentitySet.class, "attachments");
	}

	public static XStreamConnector getInstance() {
		return instance;
	}

	public String toXml(Object object) {
		return xstream.toXML(object);
	}

	public Object fromXml(String xml) {
		return xstream.fromXML(xml);
	}

	/**
	 * @return the object kept in the file, or null when there is no such file
	 */
	public Object read(File file) throws StorageException {
		try {
			// Read as UTF-8, the encoding write uses.
			return file.exists() ? fromXml(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					: null;
		} catch (Exception e) {
			throw new StorageException("Cannot read " + file, e);
		}
	}

	/**
	 * @return the list kept in the file, or a new empty one when there is no such file
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> readList(File file) throws StorageException {
		// A file holding something other than a List fails here with ClassCastException; the
		// elements are not checked.
		List<T> list = (List<T>) read(file);
		return list == null ? new ArrayList<T>() : list;
	}

	public void write(File file, Object object) throws StorageException {
		try {
			// getAbsoluteFile gives a bare name like "data.xml" a parent folder, so getParentFile
			// is not null; mkdirs then creates any missing folders.
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), toXml(object).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new StorageException("Cannot write " + file, e);
		}
	}
}
