/*
 * Binder base that registers itself as the local interface for a given descriptor and routes
 * incoming calls. onTransact hands system codes above LAST_CALL_TRANSACTION to Binder's default
 * handling. For lower codes it checks the interface token instead, and any call not handled by
 * then goes to dispatchTransaction.
 */
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class o00 extends Binder implements IInterface {
  private static q00 zzun;

  protected o00(String descriptor) {
    // attachInterface makes queryLocalInterface return this object for the descriptor, so
    // in-process callers get it directly without parceling.
    attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    throw null;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean handled;
    // Lower codes must carry this interface's token, or
    // enforceInterface throws SecurityException.
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      handled = super.onTransact(code, data, reply, flags);
    } else {
      data.enforceInterface(getInterfaceDescriptor());
      handled = false;
    }
    if (handled) {
      return true;
    }
    return dispatchTransaction(code, data, reply, flags);
  }
}
