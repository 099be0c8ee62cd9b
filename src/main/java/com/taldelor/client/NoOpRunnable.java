/*
 * Empty task backing the future returned for empty history lookups.
 */
package com.taldelor.client;

final class NoOpRunnable implements Runnable {
    private TaldelorClient client;

    NoOpRunnable(TaldelorClient client) {
        super();
    }

    @Override
    public final void run() {
    }
}
