package com.selroria.sync;

/**
 * A correspondent found in the messages of an external source.
 */
public interface IExternalMessagingContact extends IExternalContact {

	/**
	 * @return the item holding the correspondent's messaging address, or null
	 */
	IExternalContactItem getMessagingAddressItem();

	/**
	 * @return how many messages the address was found in
	 */
	int getCount();
}
