package com.fennolix.util;

/**
 * 系统 ROM 判断
 */
public class RomUtil {

    /**
     * True on a ROM that already keeps the content above the keyboard under adjustResize, where
     * SoftInputAdjuster's padding would be added twice. No ROM is known to do so, so this is
     * false on every device and SoftInputAdjuster pads on API 21 and above.
     */
    public static boolean isSpecialRom() {
        return false;
    }
}
