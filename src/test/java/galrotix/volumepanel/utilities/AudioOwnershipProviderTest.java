/*
 * Checks the ownership query that the app's content provider answers by method name through
 * call(). Robolectric maps two made-up UIDs to package names, and ShadowBinder sets which UID each
 * call seems to come from. The first caller is refused with a SecurityException. The partner gets
 * a Bundle with a version and the ownership flag, and an unknown method name gives null.
 */
package galrotix.volumepanel.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** Only the partner app is told whether this app owns the audio effects. */
@RunWith(RobolectricTestRunner.class)
public class AudioOwnershipProviderTest {

    @Test
    public void partnerGetsTheOwnershipStatus() {
        Application app = RuntimeEnvironment.getApplication();
        AudioOwnershipProvider provider = Robolectric.setupContentProvider(AudioOwnershipProvider.class);
        shadowOf(app.getPackageManager()).setPackagesForUid(20001, "com.example.other");
        shadowOf(app.getPackageManager()).setPackagesForUid(20002, "com.leedroid.shortcutter");

        // The provider identifies the caller by its Binder calling UID, so this must be set before
        // each call; UID 20001 maps only to a package that is not the partner.
        ShadowBinder.setCallingUid(20001);
        try {
            provider.call("audioOwner", null, null);
            fail("another app must be refused");
        } catch (SecurityException expected) {
        }

        ShadowBinder.setCallingUid(20002);
        Bundle status = provider.call("audioOwner", null, null);
        // The ownsAudio read below defaults to true, so the check passes only if the provider
        // stored false, not if it left the key out.
        assertEquals(1, status.getInt("version"));
        // Neither the equalizer nor the media boost is on.
        assertFalse(status.getBoolean("ownsAudio", true));
        // Even for the partner, an unrecognised method name returns null rather than throwing.
        assertNull(provider.call("somethingElse", null, null));
    }
}
