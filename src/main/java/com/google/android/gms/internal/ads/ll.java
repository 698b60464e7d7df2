package com.google.android.gms.internal.ads;

import java.security.GeneralSecurityException;

public final class ll {
  @Deprecated
  public static final hl a(byte[] serializedKeyset) throws GeneralSecurityException {
    try {
      qo keyset = qo.B(serializedKeyset);
      for (qo.b_2 key : keyset.y()) {
        if (key.y().D() == io.b_2.UNKNOWN_KEYMATERIAL || key.y().D() == io.b_2.SYMMETRIC || key.y().D() == io.b_2.ASYMMETRIC_PRIVATE) {
          throw new GeneralSecurityException("keyset contains secret key material");
        }
      }
      return hl.a(keyset);
    } catch (vs e) {
      throw new GeneralSecurityException("invalid keyset");
    }
  }
}
