/*
 * Turns a serialized Tink keyset into a KeysetHandle, but refuses any keyset in which a key's
 * material type is unknown, symmetric or asymmetric private. A parse failure and a refused key are
 * both reported as GeneralSecurityException, with different messages.
 */
package com.google.android.gms.internal.ads;

import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.Keyset;
import com.google.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;

public final class ll {
  @Deprecated
  public static final KeysetHandle a(byte[] serializedKeyset) throws GeneralSecurityException {
    try {
      Keyset keyset = Keyset.parseFrom(serializedKeyset);
      for (Keyset.Key key : keyset.getKeyList()) {
        // An empty key list passes this check with no key examined.
        if (key.getKeyData().getKeyMaterialType() == KeyData.KeyMaterialType.UNKNOWN_KEYMATERIAL || key.getKeyData().getKeyMaterialType() == KeyData.KeyMaterialType.SYMMETRIC || key.getKeyData().getKeyMaterialType() == KeyData.KeyMaterialType.ASYMMETRIC_PRIVATE) {
          throw new GeneralSecurityException("keyset contains secret key material");
        }
      }
      return CleartextKeysetHandle.fromKeyset(keyset);
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException("invalid keyset");
    }
  }
}
