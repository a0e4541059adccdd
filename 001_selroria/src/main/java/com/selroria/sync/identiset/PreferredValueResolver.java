package com.selroria.sync.identiset;

import com.selroria.internal.sync.ValueResolver;

/**
 * This class resolves items of the identitySet by keeping the offered values unchanged.
 */
class PreferredValueResolver implements ValueResolver {
    final IdentisetSync owner;

    PreferredValueResolver(IdentisetSync owner) {
        this.owner = owner;
    }

    /**
     * Returns allValues unchanged; type and priority are not used.
     */
    public String pickValue(final String type, final String allValues, final int priority) {
        return allValues;
    }
}
