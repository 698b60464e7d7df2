/*
 * Stand-in for the ads library's Tink KeyData message (obfuscated as io), over Tink's own proto.
 */
package com.google.android.gms.internal.ads;

import com.google.crypto.tink.proto.KeyData;

public final class io {

    /**
     * The key-material type.
     */
    public enum b_2 {
        UNKNOWN_KEYMATERIAL, SYMMETRIC, ASYMMETRIC_PRIVATE, ASYMMETRIC_PUBLIC, REMOTE
    }

    private final KeyData keyData;

    io(KeyData keyData) {
        this.keyData = keyData;
    }

    public b_2 D() {
        KeyData.KeyMaterialType type = keyData.getKeyMaterialType();
        return type == KeyData.KeyMaterialType.UNRECOGNIZED ? b_2.UNKNOWN_KEYMATERIAL : b_2.valueOf(type.name());
    }
}
