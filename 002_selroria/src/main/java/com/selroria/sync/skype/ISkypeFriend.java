package com.selroria.sync.skype;

import java.util.Date;

/**
 * The restricted interface to representation of a SkypeFriend
 */
public abstract interface ISkypeFriend {

    /**
     * @return the Skype display name
     */
    public abstract String getDisplayName() throws SkypeInvokeException;

    /**
     * @return the Skype full name
     */
    public abstract String getFullName() throws SkypeInvokeException;

    /**
     * @return the Skype user id
     */
    public abstract String getId();

    /**
     * @return the About Me info
     */
    public abstract String getAbout() throws SkypeInvokeException;

    /**
     * birthday
     */
    public abstract Date getBirthDay() throws SkypeInvokeException;

    /**
     * gender
     */
    public abstract String getSex() throws SkypeInvokeException;

    /**
     * Home page address
     */
    public abstract String getHomePageAddress() throws SkypeInvokeException;

    /**
     * Home phone number
     */
    public abstract String getHomePhoneNumber() throws SkypeInvokeException;

    /**
     * Language
     */
    public abstract String getLanguage() throws SkypeInvokeException;

    /**
     * Mobile phone number
     */
    public abstract String getMobilePhoneNumber() throws SkypeInvokeException;

    /**
     * Office phone number
     */
    public abstract String getOfficePhoneNumber() throws SkypeInvokeException;

    /*
     * ******************************
     * methods for Skype Address
     * ****************************
     */

    /**
     * City
     */
    public abstract String getCity() throws SkypeInvokeException;

    /**
     * Province
     */
    public abstract String getProvince() throws SkypeInvokeException;

    /**
     * Country
     */
    public abstract String getCountry() throws SkypeInvokeException;

}
