// Stand-in for the Play licence service (not served here). The app's unnamed.LicensingServiceStub
// implements this interface; Server below is the only licence server there is, and it always
// refuses: every check answers NOT_LICENSED, whatever the nonce, package, key, setting or date.
package com.android.vending.licensing;

import android.os.IBinder;
import android.os.IInterface;

import java.util.function.IntConsumer;

import unnamed.LicensingServiceStub;

public interface ILicensingService extends IInterface {
    /** Licence response codes. */
    int LICENSED = 0x0;
    int NOT_LICENSED = 0x1;

    /** Asks whether packageName is licensed; the response code goes to listener. */
    void checkLicense(long nonce, String packageName, IntConsumer listener);

    /** Connects to the licence server: here always the stand-in, which refuses. */
    static ILicensingService connect() {
        return new Server();
    }

    /** The stand-in licence server: every check answers NOT_LICENSED. */
    final class Server extends LicensingServiceStub {
        @Override
        public void checkLicense(long nonce, String packageName, IntConsumer listener) {
            listener.accept(NOT_LICENSED);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
