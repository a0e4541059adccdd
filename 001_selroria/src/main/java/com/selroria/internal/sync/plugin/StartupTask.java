/*
 * Registers the personal-information, identiset and audience listeners with ContactServices on a
 * pool thread that SyncPlugin.start launches. It first waits 15 seconds. The listeners are kept in
 * the plugin's fields so that stop can remove them.
 */
package com.selroria.internal.sync.plugin;

import com.selroria.core.contact.impl.ContactServices;
import com.selroria.sync.identiset.listener.AudienceListener;
import com.selroria.sync.identiset.listener.IdentisetListener;
import com.selroria.sync.identiset.listener.PersonalInformationListener;

class StartupTask implements Runnable {
    final SyncPlugin plugin;

    StartupTask(final SyncPlugin plugin) {
        this.plugin = plugin;
    }

    public void run() {

        try {
            // Wait before registering the listeners
            Thread.sleep(15000);
            // Comparing the static instance with the captured plugin catches a stop during the
            // wait, because stop nulls the instance.
            if (SyncPlugin.getInstance() != plugin) {
                return; // the plugin was stopped meanwhile
            }

            plugin.personalInformationListener = new PersonalInformationListener();
            ContactServices.getPersonalInformationManager().addListener(plugin.personalInformationListener);

            plugin.identisetListener = new IdentisetListener();
            ContactServices.getIdentisetManager().addListener(plugin.identisetListener);

            plugin.audienceListener = new AudienceListener();
            ContactServices.getAudienceManager().addListener(plugin.audienceListener);

        } catch (Exception e) {
            // Failures, including an interrupted sleep, are only printed, and listeners added
            // before a failure stay registered.
            e.printStackTrace();
        }
    }
}
