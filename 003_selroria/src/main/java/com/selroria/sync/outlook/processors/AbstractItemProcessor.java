/*
 * Holds the item type and qualifier strings shared by every contact-field processor, plus two
 * helpers that turn dates and strings into storable text.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.ItemProcessor;
import com.selroria.sync.outlook.model.ContactProperties;

import java.text.DateFormat;
import java.util.Date;

public abstract class AbstractItemProcessor implements ItemProcessor {
    private String myId;
    private String myQualifier;

    public AbstractItemProcessor() {
    }

    public abstract void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException;

    public void setItemType(String id) {
        this.myId = id;
    }

    public String getItemType() {
        return myId;
    }

    public String getItemQualifier() {
        return myQualifier;
    }

    public void setItemQualifier(String qualifier) {
        this.myQualifier = qualifier;
    }

    protected String toString(Date date) {
        if (date==null) return null;

        // Uses the default locale's short date-and-time style.
        DateFormat dateFormatter = DateFormat.getInstance();

        return dateFormatter.format(date);
    }

    protected String toString(String str) {
        if (str==null) return "";

        // "\r\n" is replaced before a lone "\r" so a Windows line break becomes one space rather
        // than two; " a\r\nb " becomes "a b".
        return str.trim().replace("\r\n"," ").replace("\r"," ").replace("\n"," ");
    }
}
