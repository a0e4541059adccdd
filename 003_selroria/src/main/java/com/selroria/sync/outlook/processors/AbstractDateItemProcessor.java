/*
 * Reads one date-valued contact property, named at construction, and writes it back. Text that
 * parses as yyyy-MM-dd becomes a DateParticulars and anything else is kept as a plain value. On
 * write, a date is formatted with TimeUtil's format while other values are stored by raw identity.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.common.util.TimeUtil;
import com.selroria.core.value.DateParticulars;
import com.selroria.core.value.DefaultContactItemValue;
import com.selroria.core.value.IContactItemValue;
import com.selroria.core.value.IDateParticulars;
import com.selroria.sync.outlook.model.ContactProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbstractDateItemProcessor extends AbstractItemProcessor {
private final String propertyName;

protected AbstractDateItemProcessor(String propertyName) {
    this.propertyName = propertyName;
}

public IContactItemValue getItemValue(ContactProperties contactProps) {
    String data = contactProps.get(propertyName);
    if (data==null) return null;

    Date dataAsDate = parseDate(data);
    // Unparseable text is kept as a DefaultContactItemValue rather than dropped, so it still
    // reaches setItemValue and is written back as its raw identity.
    if (dataAsDate==null) {
        return new DefaultContactItemValue(data);
    }

    return new DateParticulars(dataAsDate);
}

private Date parseDate(String dateStr) {
    Date date = null;
    try {
        // A new formatter per call means no formatter state is shared between calls; it is lenient
        // by default, so "2021-13-01" parses as the first of January 2022, and any parse exception
        // yields null.
        DateFormat dateFormatter = getDateFormat();
        date = dateFormatter.parse(dateStr);
    } catch (Exception pe) {
    }

    return date;
}

private DateFormat getDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd");
}

public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
    if (itemValue==null || itemValue.isNull()) return;

    String valToPut = null;
    if (itemValue instanceof IDateParticulars) {
        valToPut = formatDate(((IDateParticulars) itemValue).getDate());
    } else {
        valToPut = itemValue.getRawIdentity();
    }

    if (valToPut != null) contactProps.put(propertyName, toString(valToPut));
}

private String formatDate(Date date) {
    DateFormat dateFormatter = TimeUtil.getDateFormat();
    return dateFormatter.format(date);
}
}
