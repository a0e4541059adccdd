/*
 * Sets the default values of the Outlook merge and contact synchronisation settings, with every
 * key placed under an optional namespace prefix. Call setNamespace before initialise for the
 * prefix to take effect.
 */
package com.selroria.internal.sync.outlook;

import com.selroria.settings.ISelroriaSettings;
import com.selroria.settings.ISelroriaSettingsInitialiser;

public class OutlookMergeBehaviorPreferenceInitializer implements ISelroriaSettingsInitialiser {
    /**
     * The namespace prefixed to the merge behavior preference keys.
     */
    private String namespace;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void initialise(ISelroriaSettings settings) {
        // A null namespace leaves the keys bare, with no leading dot; namespace "a" turns the
        // first key into "a.merge.matchContactByContactItems".
        String ns = namespace == null ? "" : namespace + ".";
        settings.setDefault(ns + "merge.matchContactByContactItems", true); //$NON-NLS-1$
        settings.setDefault(ns + "merge.matchContactByPersonalIdentifier", true); //$NON-NLS-1$
        settings.setDefault(ns + "merge.ignoreFullMatches", true); //$NON-NLS-1$
        settings.setDefault(ns + "merge.defaultBehaviour", "externalPriority"); //$NON-NLS-1$ //$NON-NLS-2$
        settings.setDefault(ns + "merge.deleteNonexistentOwned", true); //$NON-NLS-1$
        settings.setDefault(ns + "synchronise.contacts.update", true); //$NON-NLS-1$
        settings.setDefault(ns + "merge.exportAutomatically", false); //$NON-NLS-1$
        settings.setDefault(ns + "synchronise.contacts.delete.propogate", true); //$NON-NLS-1$
        settings.setDefault(ns + "synchronise.contacts.delete.warn", true); //$NON-NLS-1$
    }
}
