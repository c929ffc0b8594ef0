/*
 * Runs a setup flow that shows a welcome slide plus one slide for each permission still missing
 * (overlay drawing, the accessibility service check, notification listener access), and exposes
 * View-taking handlers that open the matching system settings screens. onCreate builds the slide
 * list from the current permission state. onResume checks all three permissions again and moves on
 * to VolumePanelMain once every one is granted. When the user comes back from a settings screen
 * with something still missing, the activity relaunches itself with NEW set to false, so the
 * welcome slide is dropped and only the remaining permission slides are shown. Both Done and Skip
 * lead to the main screen.
 */
package galrotix.volumepanel.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import java.util.Objects;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import unnamed.LayoutSlide;
import unnamed.VolumePanelUtils;

public class Welcome extends AppIntro {

    /**
     * Stays false until the first onPause, so the onResume right after onCreate does not trigger a
     * relaunch; it becomes true after the user leaves for a settings screen.
     */
    boolean paused;

    public void accAccess(View view) {
        Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Shown when no activity on the device handles the settings action, instead of letting
            // the exception crash the intro.
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    public void notifAccess(View view) {
        Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getColor(R.color.black));
        getWindow().setStatusBarColor(getColor(R.color.black));
        Objects.requireNonNull(getSupportActionBar()).hide();
        setTheme(R.style.LightTheme);
        final Intent intent = getIntent();
        // Defaults to true, so a normal launch shows the welcome slide; the relaunch from onResume
        // passes false to skip it.
        if (intent.getBooleanExtra("NEW", true))
            addSlide(LayoutSlide.newInstance(R.layout.welcome));
        if (!Settings.canDrawOverlays(getApplicationContext()))
            addSlide(LayoutSlide.newInstance(R.layout.welcome1));
        if (!VolumePanelUtils.isQsAccessibilityEnabled(getApplicationContext()))
            addSlide(LayoutSlide.newInstance(R.layout.welcome2));
        if (!VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext()))
            addSlide(LayoutSlide.newInstance(R.layout.welcome3));
        // Reset on every creation because the relaunched instance runs onCreate again and must not
        // relaunch on its first resume.
        paused = false;
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Intent i = new Intent(Welcome.this, VolumePanelMain.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the main screen
        // does not return to this intro.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three checks must pass before leaving, whichever slide is currently showing.
        if (VolumePanelUtils.isQsAccessibilityEnabled(getApplicationContext()) && VolumePanelUtils.isNotificationListenerEnabled(getApplicationContext()) && Settings.canDrawOverlays(getApplicationContext())) {
            Intent j = new Intent(Welcome.this, VolumePanelMain.class);
            j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(j);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            if (paused) {
                // Restart without the intro slide so only the still-missing permissions are shown
                finish();
                Intent i = getIntent();
                i.removeExtra("NEW");
                i.putExtra("NEW", false);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        Intent i = new Intent(Welcome.this, VolumePanelMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }

    public void overlays(View view) {
        Intent i;
        // From API 24 a package URI is passed so the overlay screen for this app opens directly;
        // older versions open the general screen.
        if (Build.VERSION.SDK_INT >= 24)
            i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
        else
            i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            Intent j = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            j.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivity(j);
        }
    }
}
