/*
 * Stand-in for the ads library's protobuf InvalidProtocolBufferException (obfuscated as vs).
 */
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class vs extends IOException {

    public vs(String message) {
        super(message);
    }
}
