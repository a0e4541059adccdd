/*
 * Helpers for manual runs against a Gmail account. It provides test credentials, console logging
 * setup, and two ways to render a contact as readable text: one for the IExternalContact adapter
 * and one for a raw Google Data ContactEntry.
 */
package com.selroria.sync.gmail.test;

import com.selroria.sync.IExternalContact;
import com.selroria.sync.IExternalContactItem;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.extensions.Email;
import com.google.gdata.data.extensions.Im;
import com.google.gdata.data.extensions.Organization;
import com.google.gdata.data.extensions.PhoneNumber;
import com.google.gdata.data.extensions.PostalAddress;

import java.util.Arrays;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class GmTestUtils {

  /**
   * GmailImportPrint builds its GmConfig from this account and password.
   */
  public static final String TEST_USER_EMAIL = "sync-tester@mail.example";
  public static final String TEST_USER_PASSWORD = "<password>";

  /**
   * Any existing root appenders are removed rather than added to, so each message prints once. The
   * pattern gives a timestamp, the level padded to five characters, the thread, the short logger
   * name and the message, and Level.ALL lets every level through.
   */
  public static void configureLogging() {
    Logger.getRootLogger().removeAllAppenders();
    Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("%d{ISO8601} %-5p %t [%c{1}] %m%n")));
    Logger.getRootLogger().setLevel(Level.ALL);
  }

  /**
   * The first line holds the contact's toString and its group array, the second the entry id, then
   * one line per item. For example, a contact with two items gives four lines.
   */
  public static String toString(final IExternalContact extContact) {
    final StringBuilder sb = new StringBuilder();
    sb.append(extContact).append(": ").append(Arrays.toString(extContact.getGroups()));
    sb.append("\n").append(extContact.getExtEntryId()).append("\n");
    for (final IExternalContactItem item : extContact.getItems()) {
      sb.append(item).append("\n");
    }
    return sb.toString();
  }

  public static void printContact(final ContactEntry contact) {
    // Only the text after the last slash of the id is printed. If the id has no slash, lastIndexOf
    // returns -1, so the whole id is printed.
    System.out.println("Id: " + contact.getId().substring(contact.getId().lastIndexOf("/") + 1));
    System.out.println("Category:" + contact.getCategories());
    // Title and notes fall back to empty strings when absent.
    String title = "";
    if (contact.getTitle() != null) {
      title = contact.getTitle().getPlainText();
    }
    System.out.println("Contact name: " + title);
    String notes = "";
    if (contact.getContent() != null) {
      notes = contact.getTextContent().getContent().getPlainText();
    }
    System.out.println("Contact notes: " + notes);
    // This line goes to standard error, so in a console it can appear out of order with the
    // surrounding standard output lines.
    System.err.println("Last updated: " + contact.getUpdated().toUiString());
    // For a deleted entry only the label is printed; nothing follows it on the line.
    if (contact.hasDeleted()) {
      System.out.println("Deleted:");
    }

    /* Print email addresses. */
    System.out.println("Email addresses:");
    // Each address goes on its own line: the value first, then rel and label only when set, then a
    // primary marker. The phone, postal address and organization sections below follow the same
    // pattern.
    for (final Email email : contact.getEmailAddresses()) {
      System.out.print("  " + email.getAddress());
      if (email.getRel() != null) {
        System.out.print(" rel:" + email.getRel());
      }
      if (email.getLabel() != null) {
        System.out.print(" label:" + email.getLabel());
      }
      if (email.getPrimary()) {
        System.out.print(" (primary) ");
      }
      System.out.print("\n");
    }

    /* Print IM addresses. */
    System.out.println("IM addresses:");
    // IM entries also show the protocol when one is set.
    for (final Im im : contact.getImAddresses()) {
      System.out.print("  " + im.getAddress());
      if (im.getLabel() != null) {
        System.out.print(" label:" + im.getLabel());
      }
      if (im.getRel() != null) {
        System.out.print(" rel:" + im.getRel());
      }
      if (im.getProtocol() != null) {
        System.out.print(" protocol:" + im.getProtocol());
      }
      if (im.getPrimary()) {
        System.out.print(" (primary) ");
      }
      System.out.print("\n");
    }

    /* Print phone numbers. */
    System.out.println("Phone numbers:");
    for (final PhoneNumber phone : contact.getPhoneNumbers()) {
      System.out.print("  " + phone.getPhoneNumber());
      if (phone.getRel() != null) {
        System.out.print(" rel:" + phone.getRel());
      }
      if (phone.getLabel() != null) {
        System.out.print(" label:" + phone.getLabel());
      }
      if (phone.getPrimary()) {
        System.out.print(" (primary) ");
      }
      System.out.print("\n");
    }

    /* Print addresses. */
    System.out.println("Addressses:");
    for (final PostalAddress address : contact.getPostalAddresses()) {
      System.out.print("  " + address.getValue());
      if (address.getRel() != null) {
        System.out.print(" rel:" + address.getRel());
      }
      if (address.getLabel() != null) {
        System.out.print(" label:" + address.getLabel());
      }
      if (address.getPrimary()) {
        System.out.print(" (primary) ");
      }
      System.out.print("\n");
    }

    /* Print organizations. */
    System.out.println("Organizations:");
    for (final Organization org : contact.getOrganizations()) {
      // The organization name is printed for every entry, while the title is printed only when
      // present.
      System.out.print(" Name: " + org.getOrgName().getValue());
      if (org.getOrgTitle() != null) {
        System.out.print(" Title: " + org.getOrgTitle().getValue());
      }
      if (org.getRel() != null) {
        System.out.print(" rel:" + org.getRel());
      }
      if (org.getLabel() != null) {
        System.out.print(" label:" + org.getLabel());
      }
      if (org.getPrimary()) {
        System.out.print(" (primary) ");
      }
      System.out.print("\n");
    }

    // Self and edit links close the entry, followed by a separator line and a blank line.
    System.out.println("Self link: " + contact.getSelfLink().getHref());
    System.out.println("Edit link: " + contact.getEditLink().getHref());
    System.out.println("-------------------------------------------\n");
  }

}
