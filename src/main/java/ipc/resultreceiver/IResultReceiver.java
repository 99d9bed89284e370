/*
 * Defines the binder protocol for sending a result code and an optional Bundle across processes.
 * The abstract stub answers interface queries with its descriptor and decodes send transactions,
 * handing them to the enclosing ResultReceiver's LocalStub, while the proxy only wraps a remote
 * binder.
 */
package ipc.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
  abstract class ResultReceiverStub extends Binder implements IResultReceiver {
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_send: {
          data.enforceInterface(DESCRIPTOR);
          int resultCode = data.readInt();
          Bundle resultData;
          // A nonzero int flag comes before the Bundle; 0 means the sender wrote no Bundle, and
          // null is delivered.
          if ((0 != data.readInt())) {
            resultData = Bundle.CREATOR.createFromParcel(data);
          } else {
            resultData = null;
          }
          // Deliver the result to the enclosing ResultReceiver of the local stub
          ((ResultReceiver.LocalStub) this).send(resultCode, resultData);
          return true;
        }
      }
      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @SuppressWarnings("unused")
    public ResultReceiverStub() {
      // Attaching itself under the descriptor lets queryLocalInterface return this object to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    public static class ResultReceiverProxy implements ipc.resultreceiver.IResultReceiver {
      public IBinder remote;

      public ResultReceiverProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }

    public static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
    public static final int NONE = 0;
    /**
     * send uses the first user transaction code.
     */
    static final int TRANSACTION_send = (FIRST_CALL_TRANSACTION + 0);
  }
}
