/*
 * Holds two shared Otto buses: one that accepts posts from any thread, and one that uses Otto's
 * default thread enforcer.
 */
package com.mironix.stickercreator.service;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider {

    private static final Bus mainThreadBus = new Bus(ThreadEnforcer.ANY);
    private static final Bus defaultBus = new Bus();


    public static Bus getMainThreadBus() {
        return mainThreadBus;
    }

    public static Bus getDefaultBus(){
        return defaultBus;
    }

}
