/*
 * Lets a callback travel inside a Parcel so the receiving side can send back a result code and
 * Bundle. Writing lazily creates a LocalStub and writes its binder. Reading turns the binder into
 * the local stub in the same process, or into a proxy otherwise. An incoming send transaction
 * reaches onReceiveResult.
 */
package ipc.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
@SuppressWarnings("unused")
public class ResultReceiver implements Parcelable {
  /**
   * Empty here, so results are dropped unless a subclass overrides this method.
   */
  public void onReceiveResult(int resultCode, Bundle resultData) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The lock keeps two concurrent writes from creating two different stubs for the same
    // receiver.
    synchronized (this) {
      // Lazily create the local binder that receives the results
      if (resultReceiver == null) {
        resultReceiver = new LocalStub();
      }
      out.writeStrongBinder(resultReceiver.asBinder());
    }
  }

  public static final Parcelable.Creator<ResultReceiver> CREATOR =
      new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
          return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
          return new ResultReceiver[size];
        }
      };

  public ResultReceiver(Parcel in) {
    IBinder binder = in.readStrongBinder();
    IResultReceiver receiver;
    // A null binder in the parcel leaves resultReceiver null.
    if (binder == null) {
      receiver = null;
    } else {
      // Use the local implementation if the binder lives in this process, otherwise a proxy
      IInterface localInterface = binder.queryLocalInterface(IResultReceiver.ResultReceiverStub.DESCRIPTOR);
      receiver = localInterface != null && localInterface instanceof IResultReceiver
          ? (IResultReceiver) localInterface
          : new IResultReceiver.ResultReceiverStub.ResultReceiverProxy(binder);
    }
    this.resultReceiver = receiver;
  }

  public class LocalStub extends IResultReceiver.ResultReceiverStub {
    public void send(int resultCode, Bundle resultData) {
      onReceiveResult(resultCode, resultData);
    }
  }

  /**
   * Set either lazily when writing or from the parcel when reading; the reading side never creates
   * a LocalStub.
   */
  public IResultReceiver resultReceiver;
}
