/*
 * Looks up a package's signing certificates through PackageManager with GET_SIGNATURES; an unknown
 * package name reaches the caller as NameNotFoundException.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatures extends ServiceBinder {
    @Override
    public final Signature[] getSignatures(final PackageManager packageManager, final String s) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(s, PackageManager.GET_SIGNATURES).signatures;
    }

    public PackageSignatures(byte b) {
        super(b);
    }
}
