/*
 * Wraps an IdentisetExchange as a Runnable so that offer can submit its run to the thread pool.
 */
package com.selroria.sync.identiset;

class ExchangeTask implements Runnable {
    final IdentisetExchange exchange;

    ExchangeTask(IdentisetExchange exchange) {
        this.exchange = exchange;
    }

    public void run() {
        exchange.run();
    }
}
