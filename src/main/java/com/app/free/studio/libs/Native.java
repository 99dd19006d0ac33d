package com.app.free.studio.libs;

/**
 * Keypad texts.
 */
public final class Native {
    /**
     * The letters of the keypad keys 2 to 9, comma-separated.
     */
    public static String getIntLet() {
        // There are eight groups, so index 0 belongs to key 2, and keys 0 and 1 have no letters.
        return "ABC,DEF,GHI,JKL,MNO,PQRS,TUV,WXYZ";
    }
}
