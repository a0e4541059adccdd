/*
 * Manual runner that configures console logging, builds a config from the test account and fetches
 * contacts through GmContactsImporter. It then prints each contact numbered, using GmTestUtils for
 * the text.
 */
package com.selroria.sync.gmail.test;

import com.selroria.common.util.NullProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.gmail.GmContactsImporter;
import com.selroria.sync.gmail.model.GmConfig;
import com.selroria.sync.gmail.model.GmContact;

import java.util.Collection;

public class GmailImportPrint {

  public static void main(final String[] args) {
    GmTestUtils.configureLogging();
    final GmConfig config = new GmConfig();
    config.setUserEmail(GmTestUtils.TEST_USER_EMAIL);
    config.setUserPassword(GmTestUtils.TEST_USER_PASSWORD);

    final GmContactsImporter ci = new GmContactsImporter(config);
    try {
      final Collection<GmContact> contacts = ci.fetch(0L, new NullProgressPresenter());
      int cntr = 0;
      for (final GmContact contact : contacts) {
        // The counter is pre-incremented, so numbering starts at 1.
        System.out.println("/*** Gmail contact " + (++cntr) + "  ***/");
        System.out.println(GmTestUtils.toString(contact));
        System.out.println();
      }
    } catch (final FetchException e) {
      // A FetchException prints its stack trace and ends the run without printing any contacts.
      e.printStackTrace();
    }

  }
}
