// Stand-in for the Play licence service interface (not served here). The stand-in service always
// refuses: every check answers NOT_LICENSED.
package com.android.vending.licensing;

import android.os.IInterface;

public interface ILicensingService extends IInterface {
    /** The licence response code for an app that is not licensed. */
    int NOT_LICENSED = 0x1;

    /** Checks the licence of packageName; the stand-in always refuses. */
    default int checkLicense(long nonce, String packageName) {
        return NOT_LICENSED;
    }
}
