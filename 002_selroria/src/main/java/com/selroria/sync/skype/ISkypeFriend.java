package com.selroria.sync.skype;

import java.util.Date;

/**
 * The restricted interface to representation of a SkypeFriend
 */
public interface ISkypeFriend {

    /**
     * @return the Skype display name
     */
    public String getDisplayName() throws SkypeInvokeException;

    /**
     * @return the Skype full name
     */
    public String getFullName() throws SkypeInvokeException;

    /**
     * @return the Skype user id
     */
    public String getId();

    /**
     * @return the About Me info
     */
    public String getAbout() throws SkypeInvokeException;

    /**
     * birthday
     */
    public Date getBirthDay() throws SkypeInvokeException;

    /**
     * gender
     */
    public String getSex() throws SkypeInvokeException;

    /**
     * Home page address
     */
    public String getHomePageAddress() throws SkypeInvokeException;

    /**
     * Home phone number
     */
    public String getHomePhoneNumber() throws SkypeInvokeException;

    /**
     * Language
     */
    public String getLanguage() throws SkypeInvokeException;

    /**
     * Mobile phone number
     */
    public String getMobilePhoneNumber() throws SkypeInvokeException;

    /**
     * Office phone number
     */
    public String getOfficePhoneNumber() throws SkypeInvokeException;

    /*
     * ******************************
     * methods for Skype Address
     * ****************************
     */

    /**
     * City
     */
    public String getCity() throws SkypeInvokeException;

    /**
     * Province
     */
    public String getProvince() throws SkypeInvokeException;

    /**
     * Country
     */
    public String getCountry() throws SkypeInvokeException;

}
