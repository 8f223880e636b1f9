/*
 * Stand-in for the app's billing key provider. The app's key is not in these sources and none is
 * made here: the billing stand-in needs none.
 */
package com.mironix.stickercreator.billing;

public class KeyProvider {

    public static String getKey() {
        return "";
    }
}
