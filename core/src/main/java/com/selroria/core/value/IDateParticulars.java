package com.selroria.core.value;

import java.util.Date;

/**
 * A date, such as a birthday.
 */
public interface IDateParticulars extends IContactItemValue {

	/**
	 * May be null; DateParticulars then shows null.
	 */
	Date getDate();
}
