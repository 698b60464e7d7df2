/*
 * Exercises two classes of the ads package from a test in that same package. Serialized Tink
 * keysets built here are passed to ll.a, and the test asserts which ones come back or throw. A
 * subclass of o00 receives parcels so the tests can check which transactions reach
 * dispatchTransaction.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.Keyset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalTest {

    private static byte[] keyset(KeyData.KeyMaterialType... types) {
        // Keys get ids 1, 2 and so on in argument order, key 1 is named primary, and every key
        // carries the same fixed type URL.
        Keyset.Builder keyset = Keyset.newBuilder().setPrimaryKeyId(1);
        for (int i = 0; i < types.length; i++) {
            keyset.addKey(Keyset.Key.newBuilder().setKeyId(i + 1)
                    .setKeyData(KeyData.newBuilder().setTypeUrl("type.googleapis.com/test.Key").setKeyMaterialType(types[i])));
        }
        return keyset.build().toByteArray();
    }

    private static void assertRefused(byte[] bytes, String message) {
        try {
            // A GeneralSecurityException with exactly the given message is expected; a normal
            // return fails the test.
            ll.a(bytes);
            fail("accepted");
        } catch (GeneralSecurityException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void keysetsWithoutSecretsAreWrapped() throws Exception {
        assertNotNull(ll.a(keyset(KeyData.KeyMaterialType.ASYMMETRIC_PUBLIC, KeyData.KeyMaterialType.REMOTE)));
    }

    @Test
    public void keysetsWithSecretsOrBadBytesAreRefused() {
        for (KeyData.KeyMaterialType secret : new KeyData.KeyMaterialType[]{KeyData.KeyMaterialType.SYMMETRIC,
                KeyData.KeyMaterialType.ASYMMETRIC_PRIVATE, KeyData.KeyMaterialType.UNKNOWN_KEYMATERIAL}) {
            // For each of the three types tried, one secret-typed key beside a public one is
            // expected to be enough for refusal.
            assertRefused(keyset(KeyData.KeyMaterialType.ASYMMETRIC_PUBLIC, secret), "keyset contains secret key material");
        }
        // Bytes that do not parse as a keyset are expected to fail with a different message.
        assertRefused("not a keyset".getBytes(StandardCharsets.UTF_8), "invalid keyset");
    }

    static class Probe extends o00 {
        int code;

        Probe() {
            // Per the tests below, this descriptor must match the token a parcel carries before
            // dispatch happens.
            super("test.IProbe");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            // Records the code and echoes the parcel's string back, so a test can tell whether
            // dispatch happened.
            reply.writeString(data.readString());
            return true;
        }
    }

    @Test
    public void transactionsWithTheTokenAreDispatched() throws Exception {
        Probe probe = new Probe();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("test.IProbe");
        data.writeString("ping");
        // Rewinds so that reading starts at the interface token written first.
        data.setDataPosition(0);

        assertTrue(probe.onTransact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));

        assertEquals(IBinder.FIRST_CALL_TRANSACTION, probe.code);
        reply.setDataPosition(0);
        assertEquals("ping", reply.readString());
    }

    @Test
    public void transactionsWithoutTheTokenAreRefused() throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.IOther");
        data.setDataPosition(0);
        try {
            // A mismatched token must raise SecurityException before any dispatch.
            new Probe().onTransact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0);
            fail("dispatched");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void codesAboveLastCallGoToBinder() throws Exception {
        Probe probe = new Probe();
        Parcel reply = Parcel.obtain();

        assertTrue(probe.onTransact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));

        // INTERFACE_TRANSACTION lies above LAST_CALL_TRANSACTION. The code stays 0 because
        // dispatchTransaction never ran, and the descriptor in the reply comes from Binder's own
        // handling of that code.
        assertEquals(0, probe.code);
        reply.setDataPosition(0);
        assertEquals("test.IProbe", reply.readString());
    }
}
