package com.selroria.sync.file.vcard;

import java.io.IOException;
import java.io.Writer;

/**
 * (Limited) vCard document representation.
 */
public interface IVCardDoc {

    /**
     * Adds a single-valued entry under the given key.
     */
    public void addEntry(String pKey, String pValue);

    /**
     * Adds a multi-valued entry with the given transfer type.
     */
    public void addEntry(String pKey, String[] pValues, String pTransType);

    public boolean contains(String pKey);

    public int size();

    public void dumpText(Writer pOutputStream) throws IOException;
}
