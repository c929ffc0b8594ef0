/*
 * What a licence check's timeout (TaskRunnable3 kind 13) acts on: the checker and its request.
 */
package unnamed;

public final class LicenseCheck {
    public final ThemeSwitcher switcher;
    public final LicenseRequest request;

    public LicenseCheck(ThemeSwitcher switcher, LicenseRequest request) {
        this.switcher = switcher;
        this.request = request;
    }
}
