/*
 * Passes info messages straight to Android's Log.i under the given tag.
 */
package com.bravitra.agplove53.y2014.jecheonbus.util;

import android.util.Log;

public class JecheonLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
