/*
 * Holds the email and password for a Gmail account and turns a whole config into an XML string and
 * back through the shared XStream connector, so it can be stored as text and rebuilt later;
 * GmContactSourceFactory rebuilds it this way.
 */
package com.selroria.sync.gmail.model;

import com.selroria.common.util.StringUtil;
import com.selroria.xstream.XStreamConnector;

/**
 * An encapsulation of configuration params to access Gmail API
 */
public class GmConfig {

  private String userEmail;
  private String userPassword;

  public String getUserEmail() {
    return userEmail;
  }

  public void setUserEmail(final String userEmail) {
    this.userEmail = userEmail;
  }

  public void setUserPassword(final String userPassword) {
    this.userPassword = userPassword;
  }

  public String getUserPassword() {
    return userPassword;
  }

  /**
   * Only the password is checked, so a config with an email but no usable password still counts as
   * null.
   */
  public boolean isNull() {
    return StringUtil.isNull(userPassword, true);
  }

  /**
   * A null config encodes to null rather than to an XML string.
   */
  public static String encode(final GmConfig config) {
    return config == null ? null : XStreamConnector.getInstance().toXml(config);
  }

  /**
   * Null or empty input gives null. If XStream fails, or the result is not a GmConfig, the stack
   * trace is printed and null is returned, so callers must handle null in both cases.
   */
  public static GmConfig decode(final String encoded) {
    if (StringUtil.isNull(encoded, true)) {
      return null;
    }
    GmConfig decoded = null;
    try {
      decoded = (GmConfig) XStreamConnector.getInstance().fromXml(encoded);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return decoded;
  }
}
