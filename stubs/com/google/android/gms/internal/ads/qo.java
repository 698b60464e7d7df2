/*
 * Stand-in for the ads library's Tink Keyset message (obfuscated as qo), parsed by Tink's own
 * Keyset proto.
 */
package com.google.android.gms.internal.ads;

import com.google.crypto.tink.proto.Keyset;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public final class qo {

    private final Keyset keyset;

    private qo(Keyset keyset) {
        this.keyset = keyset;
    }

    /**
     * Parses a keyset from its protobuf wire form.
     */
    public static qo B(byte[] bytes) throws vs {
        try {
            return new qo(Keyset.parseFrom(bytes, ExtensionRegistryLite.getEmptyRegistry()));
        } catch (InvalidProtocolBufferException e) {
            throw new vs(e.getMessage());
        }
    }

    /**
     * The keyset's keys.
     */
    public List<b_2> y() {
        List<b_2> keys = new ArrayList<b_2>();
        for (Keyset.Key key : keyset.getKeyList()) {
            keys.add(new b_2(key));
        }
        return keys;
    }

    public static final class b_2 {

        private final Keyset.Key key;

        b_2(Keyset.Key key) {
            this.key = key;
        }

        /**
         * The key's data.
         */
        public io y() {
            return new io(key.getKeyData());
        }
    }
}
