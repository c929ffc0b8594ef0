/*
 * Runs the crash path end to end under Robolectric. It installs the crash library, builds the main
 * activity, and hands an exception to the default uncaught handler while exit is blocked. It then
 * picks the OnError launch out of the started activities and checks the report mail built from it.
 * The second test starts OnError directly with a given trace to check the text and button the
 * screen chooses for it.
 */
package galrotix.volumepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.security.Permission;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash opens OnError with the stack trace; its report button mails it. */
@RunWith(RobolectricTestRunner.class)
public class OnErrorTest {
    /**
     * The intent extra key under which the crash library passes the stack trace; both tests read
     * or write it by this literal.
     */
    private static final String STACK_TRACE = "cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE";
    private final Application app = RuntimeEnvironment.getApplication();

    /** CustomActivityOnCrash ends the crashed process with System.exit; here that only throws. */
    private static void runExitGuarded(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // The replacement manager allows every permission so the test runs as usual, and only
        // turns exit into a SecurityException, which the catch below swallows.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // Restoring the previous manager in finally keeps later tests from inheriting the
            // blocked exit, even when the action throws something else.
            System.setSecurityManager(previous);
        }
    }

    private Intent crash(IllegalStateException error) {
        // Saved because install replaces the JVM-wide default handler; restoring it in finally
        // stops the crash handler leaking into other tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CustomActivityOnCrash.install(app); // what its init provider does at process start
            Robolectric.buildActivity(VolumePanelMain.class).setup();
            // Calling the handler directly on the current thread makes the crash synchronous, so
            // OnError's start is already recorded when the queue is read below.
            runExitGuarded(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        Intent started;
        // Drains the started-activity queue and skips other launches, such as the main activity's
        // own, until OnError turns up; an empty queue ends in the AssertionError.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (OnError.class.getName().equals(started.getComponent().getClassName())) return started;
        }
        throw new AssertionError("OnError was not started");
    }

    @Test
    public void crashOpensOnErrorAndReportCarriesTheStackTrace() {
        Intent errorIntent = crash(new IllegalStateException("boom in test"));
        assertTrue(errorIntent.getStringExtra(STACK_TRACE).contains("boom in test"));

        OnError onError = Robolectric.buildActivity(OnError.class, errorIntent).setup().get();
        // The report click may end the process as well, so it runs under the same exit guard.
        runExitGuarded(() -> onError.findViewById(R.id.email).performClick());
        Intent mail = shadowOf(onError).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom in test"));
        assertTrue(onError.isFinishing());
    }

    @Test
    public void crashFromModifiedCopyShowsTheStoreWarning() {
        // The trace is supplied directly rather than from a real crash; its frame makes OnError
        // show the modified-copy warning, hide the update message and relabel the email button.
        Intent intent = new Intent(app, OnError.class).putExtra(STACK_TRACE,
                "java.lang.RuntimeException\n\tat com.apksam2.task.DevMsg.run(DevMsg.java:10)\n");
        OnError onError = Robolectric.buildActivity(OnError.class, intent).setup().get();
        assertEquals(app.getString(R.string.modified_copy_warning),
                ((TextView) onError.findViewById(R.id.errorMessage)).getText().toString());
        assertEquals(View.GONE, onError.findViewById(R.id.errorUpdateMessage).getVisibility());
        assertEquals(app.getString(R.string.open_play_store), ((Button) onError.findViewById(R.id.email)).getText().toString());
    }
}
