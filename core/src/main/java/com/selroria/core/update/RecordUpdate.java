package com.selroria.core.update;

/**
 * An update of a record of the peer network that made contacts be offered for publishing.
 */
public interface RecordUpdate {
}
