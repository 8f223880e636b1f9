package com.mironix.stickercreator.listeners;

/**
 * Told when the user accepted what a dialog offered.
 */
public interface CompletionCallback {
    /**
     * Called from a dialog's positive button, so it runs on the main thread.
     */
    void onComplete();
}
