/*
 * Exposes one shared default AuthOptions and builds the profile and email Scope objects when the
 * class is initialised.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final AuthOptions defaultOptions = new AuthOptions((byte)0);

    static {
        Scope scope1 = new Scope("profile", 1);
        Scope scope2 = new Scope("email", 1);
    }
}
