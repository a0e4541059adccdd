/*
 * Maps a contact's e-mail fields to an EmailAddressParticulars and back. For Exchange entries,
 * whose address type is "EX", getItemValue keeps the stored address as the auto-update address and
 * takes the SMTP address from the display name via getSMTPAddressFromX400. setItemValue writes
 * only the address and always sets the type to "SMTP", whatever type the value carried.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.EmailAddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.ItemEntryIdProcessor;
import com.selroria.sync.outlook.model.ContactProperties;

public abstract class AbstractEmailAddressProcessor extends AbstractItemProcessor
            implements ItemEntryIdProcessor {
    static final String EMAIL_TYPE_EXCHANGE="EX";

public AbstractEmailAddressProcessor() {
}

protected abstract String getEmailAddress(ContactProperties contactProps);
protected abstract String getAddressType(ContactProperties contactProps);
protected abstract String getDisplayName(ContactProperties contactProps);
protected abstract void setEmailAddress(ContactProperties contactProps, String value);
protected abstract void setAddressType(ContactProperties contactProps, String value);
protected abstract void setDisplayName(ContactProperties contactProps, String value);

public IContactItemValue getItemValue(ContactProperties contactProps) {
    String address = getEmailAddress(contactProps);
    // An empty address gives no value at all, even when a display name is present.
    if (StringUtil.isNull(address)) return null;

    String addressType = getAddressType(contactProps);
    String autoUpdateAddress = null;

    // Exchange addresses keep the raw X.400 value and take the SMTP address from the display name
    if (EMAIL_TYPE_EXCHANGE.equals(addressType)) {
        autoUpdateAddress = address;
        address = getSMTPAddressFromX400(contactProps);
    }
    return new EmailAddressParticulars(address, addressType, autoUpdateAddress);
}

@Override
public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
    if (itemValue==null || itemValue.isNull()) return;
    try {
        EmailAddressParticulars emailAddr = (EmailAddressParticulars) itemValue;
        setEmailAddress(contactProps, emailAddr.getEmailAddress());
        setAddressType(contactProps, "SMTP");
    } catch (ClassCastException ce) {
        throw new IllegalArgumentException(ce);
    }
}

private String getSMTPAddressFromX400(ContactProperties contactProps) {
    String displayName = getDisplayName(contactProps);
    // A missing display name yields a null address, so an Exchange entry can still produce a value
    // whose address is null.
    if (StringUtil.isNull(displayName)) return null;

    int openBraceInd = displayName.indexOf("(");
    int closeBraceInd = displayName.indexOf(")");
    // indexOf finds the first of each brace; for "Team (box)" the result is "box", while ")x(" or
    // a lone brace falls through to the whole display name.
    if (openBraceInd<0 || closeBraceInd<=0 || openBraceInd>=closeBraceInd) {
        // if no braces found, assume that it is the actual email address without the braces...
        return displayName;
    } else {
        return displayName.substring(openBraceInd+1,closeBraceInd);
    }
}
}
