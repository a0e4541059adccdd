package com.selroria.internal.sync.skype;

import com.selroria.settings.ISelroriaSettings;
import com.selroria.settings.ISelroriaSettingsInitialiser;

/**
 * The initializer of the preferences related to merge behavior for skype
 */
public class SkypeMergeBehaviorPreferenceInitializer implements
    ISelroriaSettingsInitialiser {

    /** Optional namespace for these settings. If not specified, uses default (Selroria) namespace */
    private String namespace;

    /** {@inheritDoc} */
    public void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    /**
     * Initialize settings
     * @param settings
     */
    public void initialise(final ISelroriaSettings settings) {
        // With no namespace the keys stay unprefixed, for example "merge.ignoreFullMatches"; with
        // namespace "x" it becomes "x.merge.ignoreFullMatches".
        final String prefix = (namespace == null ? "" : namespace + ".");

        // Only defaults are set here, so values the user has already stored are left as they are.
        settings.setDefault(prefix + "merge.matchContactByContactItems", true);
        settings.setDefault(prefix + "merge.matchContactByPersonalIdentifier", false);
        settings.setDefault(prefix + "merge.ignoreFullMatches", true);
        settings.setDefault(prefix + "merge.defaultBehaviour",  "externalPriority");
        settings.setDefault(prefix + "merge.deleteNonexistentOwned", false);
        settings.setDefault(prefix + "synchronise.contacts.update", false);
    }

}
