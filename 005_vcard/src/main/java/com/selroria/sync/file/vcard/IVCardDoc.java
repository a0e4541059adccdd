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
     * Adds an entry with the given type parameters under the given key.
     */
    public void addEntry(String pKey, String[] pTypeParams, String pValue);

    public boolean contains(String pKey);

    public int size();

    public void dumpText(Writer pWriter) throws IOException;
}
