/*
 * Checks that a ResultReceiver written to a Parcel and read back in the same process keeps the
 * original's local stub. It also checks that a send transaction on that stub's binder reaches the
 * anonymous subclass's onReceiveResult with the result code and the bundle, or a null bundle. The
 * subclass records what it gets in one-element arrays, which the anonymous class can write to
 * because the array references are final.
 */
package ipc.resultreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    /**
     * Starting at -1 and an empty bundle means the asserts can only pass on values that were
     * actually delivered, including a delivered null.
     */
    final int[] code = {-1};
    final Bundle[] data = {new Bundle()};

    final ResultReceiver receiver = new ResultReceiver(nullBinder()) {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            code[0] = resultCode;
            data[0] = resultData;
        }
    };

    /** A parcel holding no binder: the receiver made from it has no stub until it is written. */
    static Parcel nullBinder() {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(null);
        // Rewinds the parcel so the constructor reads the null binder from the start.
        parcel.setDataPosition(0);
        return parcel;
    }

    /** The receiver written to a parcel and read back, as another component in this process gets it. */
    ResultReceiver passed() {
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading back in the same process gives the very stub that was written, which the first
        // test checks with assertSame.
        ResultReceiver read = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    /** Sends a result on the binder as a remote caller would. */
    static void send(IBinder binder, int resultCode, Bundle resultData) throws Exception {
        Parcel in = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        in.writeInterfaceToken(IResultReceiver.ResultReceiverStub.DESCRIPTOR);
        in.writeInt(resultCode);
        // A 0 or 1 flag says whether a bundle follows, so a null bundle goes out as flag 0 with no
        // bundle bytes.
        in.writeInt(resultData == null ? 0 : 1);
        if (resultData != null) {
            resultData.writeToParcel(in, 0);
        }
        // A local Binder runs onTransact on the calling thread, so the receiver's fields are
        // already set when transact returns.
        assertTrue(binder.transact(IResultReceiver.ResultReceiverStub.TRANSACTION_send, in, reply, 0));
        in.recycle();
        reply.recycle();
    }

    @Test
    public void parceledInSameProcessGetsLocalStubAndSendReachesOnReceiveResult() throws Exception {
        ResultReceiver read = passed();
        assertTrue(read.resultReceiver instanceof ResultReceiver.LocalStub);
        assertSame(receiver.resultReceiver, read.resultReceiver);
        Bundle sent = new Bundle();
        sent.putString("answer", "STAR");
        send(read.resultReceiver.asBinder(), 7, sent);
        assertEquals(7, code[0]);
        assertEquals("STAR", data[0].getString("answer"));
    }

    @Test
    public void sendWithoutBundleDeliversNull() throws Exception {
        send(passed().resultReceiver.asBinder(), 3, null);
        assertEquals(3, code[0]);
        assertNull(data[0]);
    }
}
