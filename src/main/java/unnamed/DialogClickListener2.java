/*
 * Handles clicks for two dialogs shown by VolumePanelMain and for a volume button. The action
 * field picks the behaviour, and target, argument and flag are read as that case requires. Action
 * 0 dismisses a permissions dialog, then opens either system app settings or the Permissions
 * screen. Action 1 dismisses an intro dialog, then starts the theme wizard or refreshes sections.
 * Every other value runs a Runnable and steps media volume one notch.
 */
package unnamed;

import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.activities.Permissions;
import galrotix.volumepanel.activities.ThemeWizardActivity;

public final class DialogClickListener2 implements View.OnClickListener
{
    /**
     * Selects the switch branch; target and argument are cast to different types in each branch,
     * so the values passed in must match the action.
     */
    public final byte action;
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public DialogClickListener2(byte action, Object target, Object argument, boolean flag)
    {
        this.action = action;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (this.action)
        {
            // Permissions dialog
            case 0:
            {
                final VolumePanelMain main = (VolumePanelMain) this.target;
                final Dialog d = (Dialog) this.argument;

                d.dismiss();
                // True opens this app's details page in system settings; if no activity can handle
                // that intent, the general settings screen opens instead.
                if (this.flag)
                {
                    final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + main.getPackageName()));
                    try
                    {
                        main.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        main.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    }
                }
                else
                {
                    // The Permissions screen gets NEW set to true and the four other listed extras
                    // set to false.
                    final Intent intent = new Intent(main, Permissions.class);
                    intent.putExtra("NEW", true);
                    intent.putExtra("OVERRIDE", false);
                    intent.putExtra("BLACKLIST", false);
                    intent.putExtra("CAST", false);
                    intent.putExtra("WRITE_SETTINGS", false);
                    main.startActivity(intent);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                return;
            }
            // Intro dialog
            case 1:
            {
                final VolumePanelMain main = (VolumePanelMain) this.target;
                final Dialog d = (Dialog) this.argument;
                d.dismiss();
                if (this.flag)
                {
                    // The intro is marked seen before the wizard starts; the wizard's result
                    // returns to main under request code 1250, with the first-run extra set.
                    main.markIntroSeen();
                    final Intent intent = new Intent(main, ThemeWizardActivity.class);
                    intent.putExtra("galrotix.volumepanel.extra.THEME_WIZARD_FIRST_RUN", true);
                    main.startActivityForResult(intent, 1250);
                    main.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else
                {
                    main.refreshAllSections();
                }
                return;
            }
            default:
            {
                // Casts assume the caller passed a Runnable and a Service; a mismatch throws
                // ClassCastException here.
                final Runnable r = (Runnable) this.target;
                final Service s = (Service) this.argument;

                r.run();
                // The Runnable has already run by this point; flag true raises media volume by one
                // step and false lowers it by one.
                SettingsUtil.adjustMediaVolume(s, this.flag ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER);
                break;
            }
        }
    }
}
