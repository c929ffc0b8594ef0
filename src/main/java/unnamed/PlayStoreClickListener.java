/*
 * Handles a click for an OnError screen in one of two ways, chosen by mode. Mode 1 opens this
 * app's store listing and then runs the default action, while every other mode goes straight to
 * ActivityLauncher.launch with ActivityLauncher.defaultAction.
 */
package unnamed;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import galrotix.volumepanel.OnError;
import galrotix.volumepanel.R;

public final class PlayStoreClickListener implements View.OnClickListener {
    public final byte mode;
    public final OnError errorHandler;

    public PlayStoreClickListener(OnError menuInitializer, byte c) {
        this.mode = c;
        this.errorHandler = menuInitializer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.mode;
        OnError aboutActivity = this.errorHandler;
        switch (b) {
            case 0:
                int i = OnError.defaultCode;
                ActivityLauncher.launch(aboutActivity, ActivityLauncher.defaultAction);
                return;
            case 1:
                int i2 = OnError.defaultCode;
                CaocConfig action = ActivityLauncher.defaultAction;
                // The first attempt targets the store app itself by restricting the market URI
                // intent to the com.android.vending package.
                Intent aboutItem = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=galrotix.volumepanel")).setPackage("com.android.vending");
                try {
                    aboutActivity.startActivity(aboutItem);
                } catch (ActivityNotFoundException | SecurityException unused) {
                    // If that app is missing or refuses, the same listing is opened as an https
                    // page in whatever app handles it.
                    Intent aboutItem2 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=galrotix.volumepanel"));
                    try {
                        aboutActivity.startActivity(aboutItem2);
                    } catch (ActivityNotFoundException | SecurityException unused2) {
                        // Both attempts failed, so a long toast is shown and the method returns
                        // without launching the default action.
                        Toast.makeText(aboutActivity, R.string.play_store_unavailable, 1).show();
                        return;
                    }
                }
                // This is reached after either intent started, and the default action then runs as
                // in the other modes.
                ActivityLauncher.launch(aboutActivity, action);
                return;
            default:
                int i3 = OnError.defaultCode;
                ActivityLauncher.launch(aboutActivity, ActivityLauncher.defaultAction);
                return;
        }
    }
}
