package com.mironix.stickercreator.service;

import com.squareup.a.b_2;
import com.squareup.a.i;

/**
 * Holds two process-wide buses; posts on getMainThreadBus are delivered on the main thread.
 */
public class BusProvider {

    private static final b_2 mainThreadBus = new b_2(i.a);
    private static final b_2 defaultBus = new b_2();


    public static b_2 getMainThreadBus() {
        return mainThreadBus;
    }

    public static b_2 getDefaultBus(){
        return defaultBus;
    }

}
