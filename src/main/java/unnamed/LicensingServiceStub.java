/*
 * Abstract Binder base implementing the licensing service interface, with a transaction code
 * constant of 0.
 */
package unnamed;

import android.os.Binder;

import com.android.vending.licensing.ILicensingService;

public abstract class LicensingServiceStub extends Binder implements ILicensingService {
   public static final int TRANSACTION_CODE;

   static {
      TRANSACTION_CODE = 0;
   }
}
