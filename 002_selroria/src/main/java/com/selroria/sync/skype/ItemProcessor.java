package com.selroria.sync.skype;

import com.selroria.core.value.IContactItemValue;

/**
 * Interface to be implemented by processors for skype personal information
 */
public interface ItemProcessor {
    /**
     * @param itemType
     */
    public void setItemType(String itemType);

    /**
     * @return the item type
     */
    public String getItemType();

    /**
     * @param itemQualifier
     */
    public void setItemQualifier(String itemQualifier);

    /**
     * @return the item qualifier
     */
    public String getItemQualifier();

    /**
     * Extract a ContactItem to be processed
     *
     * @param skypeFriend
     *          the entry
     * @return the extracted and possibly processed item
     * @throws SkypeInvokeException
     *           propagated from ISkypeFriend methods
     */
    public IContactItemValue getItemValue(final ISkypeFriend skypeFriend)
        throws SkypeInvokeException;
}
