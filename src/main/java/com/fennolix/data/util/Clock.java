/*
 * Static wrapper that returns the system wall-clock time in milliseconds.
 */
package com.fennolix.data.util;

public class Clock {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }


}
