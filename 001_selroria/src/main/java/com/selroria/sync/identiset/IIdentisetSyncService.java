package com.selroria.sync.identiset;

import com.selroria.core.exchange.IIdentisetExchange;

/**
 * The identiset exchange as the identiset listener looks it up: registered under the same id.
 */
public interface IIdentisetSyncService extends IIdentisetExchange {
}
