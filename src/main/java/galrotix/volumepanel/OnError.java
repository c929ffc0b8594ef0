/*
 * Shows the crash screen started with the stack trace and activity log extras used by the
 * customactivityoncrash library. onCreate first scans the stack trace for one specific frame; if
 * it finds it, it replaces the message, sets both buttons to Play Store listeners and stops there.
 * Otherwise it builds a report from device info, ActivityLauncher.buildReport and the activity
 * log. In one case it relaunches ActivityLauncher.launchTarget, then it sets up the close and
 * email buttons, and the email button's listener receives the report.
 */
package galrotix.volumepanel;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ActionClickListener4;
import unnamed.ActivityLauncher;
import unnamed.AudioUtils;
import unnamed.BaseActivity;
import unnamed.PlayStoreClickListener;
import unnamed.StringUtils;

/**
 * This Activity appears as an error dialog.
 */
public class OnError extends BaseActivity {
    public static final int defaultCode = 0;

    public OnError activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.error_activity);
        AudioUtils.setStatusBarTransparent(this, true);
        AudioUtils.applyViewPadding(findViewById(R.id.errorRoot));


        final Intent intent = getIntent();

        Application application = ActivityLauncher.application;
        final String firstException = intent.getStringExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE");
        // A crash coming from this class marks a modified copy of the app
        if (firstException != null) for (String line : firstException.split("\n")) {
            // Lines are trimmed because stack frames start with indentation; the first matching
            // frame ends onCreate, so the report below is never built.
            if (line.trim().startsWith("at com.apksam2.task.DevMsg.run(")) {
                ((TextView) findViewById(R.id.errorMessage)).setText(R.string.modified_copy_warning);
                findViewById(R.id.errorUpdateMessage).setVisibility(View.GONE);
                findViewById(R.id.close).setOnClickListener(new PlayStoreClickListener(this, (byte) 0));
                Button e = findViewById(R.id.email);
                e.setText(R.string.open_play_store);
                e.setOnClickListener(new PlayStoreClickListener(this, (byte) 1));
                return;
            }
        }


        String deviceInfo = StringUtils.join(
                "SDK Version: " + Build.VERSION.SDK_INT,
                "\nAndroid Version: " + Build.VERSION.RELEASE, "\n"
        );


        // If the activity log extra is absent, string concatenation appends the text "null"
        // instead of failing.
        final String error = deviceInfo + ActivityLauncher.buildReport(activity, intent) + "\n\n Activity Log: \n"
                + intent.getStringExtra("cat.ereza.customactivityoncrash.EXTRA_ACTIVITY_LOG");


        // This case does not return: after the toast and relaunch, the close and email buttons
        // below are still set up.
        if (error.contains("startForegroundService")) {
            Toast.makeText(this, "Something went wrong but we recovered, sorry for any inconvenience, please let me know you received this message", Toast.LENGTH_SHORT).show();
            Class<?> defaultActivity = ActivityLauncher.launchTarget;
            ActivityLauncher.launchActivity(activity, defaultActivity);
        }

        findViewById(R.id.close).setOnClickListener(new PlayStoreClickListener(this, (byte) 2));

        findViewById(R.id.email).setOnClickListener(new ActionClickListener4(this, error, (byte) 2));
    }
}
