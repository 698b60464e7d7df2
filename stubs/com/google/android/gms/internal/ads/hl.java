/*
 * Stand-in for the ads library's Tink KeysetHandle (obfuscated as hl).
 */
package com.google.android.gms.internal.ads;

public final class hl {

    private final qo keyset;

    private hl(qo keyset) {
        this.keyset = keyset;
    }

    /**
     * Wraps a parsed keyset.
     */
    public static hl a(qo keyset) {
        return new hl(keyset);
    }
}
