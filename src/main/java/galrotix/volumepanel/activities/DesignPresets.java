/*
 * Offers design presets inside an AppIntro screen and hands control back to VolumePanelMain.
 * onCreate sets the theme, then at once opens VolumePanelMain with a view intent and finishes.
 * Presets 1 to 8 go through a red-tinted overwrite confirmation and presets 9 to 12 through a
 * three-choice dialog; in both, the buttons get a DesignPresetClickListener holding the preset
 * index. returnToPanel applies a preset through SettingsUtil.applyPreset and, on success, restarts
 * VolumePanelMain as a fresh task.
 */
package galrotix.volumepanel.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;
import galrotix.volumepanel.services.QSAccService;

import unnamed.AudioUtils;
import unnamed.DesignPresetClickListener;
import unnamed.DismissDialogListener;
import unnamed.ProfileUtils;
import unnamed.SettingsUtil;
import unnamed.VolumePanelUtils;

public class DesignPresets extends AppIntro {

	public static final int defaultCode = 0;

	public SharedPreferences prefs;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		prefs = getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE);
		// Missing keys default to dark theme with automatic switching; below API 28 automatic
		// switching is ignored.
		boolean themeType = prefs.getBoolean("appDark", true);
		boolean autoDark = prefs.getBoolean("autoDarkApp", true);

		if (Build.VERSION.SDK_INT < 28) {
			autoDark = false;
		}

		if (autoDark) {
			themeType = VolumePanelUtils.isNightMode(getApplicationContext(), themeType);
		}

		// Set before super.onCreate so the AppIntro layout is built with this theme.
		this.setTheme(themeType ? R.style.AppTheme : R.style.AppThemeLight);

		super.onCreate(savedInstanceState);

		// Hand the presets page over to the main activity and exit
		Intent intent = new Intent(this, VolumePanelMain.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://volumepanel.example/themes/volume-panel"));
		// CLEAR_TOP removes activities above an existing VolumePanelMain, and SINGLE_TOP hands
		// that instance this intent through onNewIntent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	public final void onDonePressed(Fragment currentFragment) {
		super.onDonePressed(currentFragment);
		Intent intent = new Intent(this, VolumePanelMain.class);
		// NEW_TASK with CLEAR_TASK makes VolumePanelMain the only activity of a new task, so back
		// does not return here; onSkipPressed does the same.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	@Override
	public final void onSkipPressed(Fragment currentFragment) {
		super.onSkipPressed(currentFragment);
		Intent intent = new Intent(this, VolumePanelMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/** Opens the styles hub web page. */
	public void openStylesHub(View view) {
		final String url = "https://www.volumepanel.example/styles/volume-panel/";

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// With no app able to open the link startActivity throws ActivityNotFoundException; that
		// and SecurityException end in a toast instead of a crash.
		try {
			startActivity(browserIntent);
		} catch (ActivityNotFoundException | SecurityException ex) {
			Toast.makeText(this, R.string.not_found, Toast.LENGTH_LONG)
					.show();
		}
	}

	/** Asks the main activity to start the style submission. */
	public void submitStyle(View view) {
		Intent mainActivity = new Intent(this, VolumePanelMain.class);
		// This boolean extra is what asks VolumePanelMain for the submission; the same flags as in
		// onCreate reuse an existing instance.
		mainActivity.putExtra("galrotix.volumepanel.extra.SUBMIT_STYLE", true);
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(mainActivity);
		finish();
	}

	/** Design preset 1. */
	public void design1(View view) {
		// Presets 1 to 8 share the overwrite confirmation; only the index differs.
		confirmOverwrite(1);
	}

	/** Design preset 2. */
	public void design2(View view) {
		confirmOverwrite(2);
	}

	/** Design preset 3. */
	public void design3(View view) {
		confirmOverwrite(3);
	}

	/** Design preset 4. */
	public void design4(View view) {
		confirmOverwrite(4);
	}

	/** Design preset 5. */
	public void design5(View view) {
		confirmOverwrite(5);
	}

	/** Design preset 6. */
	public void design6(View view) {
		confirmOverwrite(6);
	}

	/** Design preset 7. */
	public void design7(View view) {
		confirmOverwrite(7);
	}

	/** Design preset 8. */
	public void design8(View view) {
		confirmOverwrite(8);
	}

	/** Design preset 9. */
	public void design9(View view) {
		// Presets 9 to 12 use the dialog offering layout, colours or all.
		confirmApplyPreset(9);
	}

	/** Design preset 10. */
	public void design10(View view) {
		confirmApplyPreset(10);
	}

	/** Design preset 11. */
	public void design11(View view) {
		confirmApplyPreset(11);
	}

	/** Design preset 12. */
	public void design12(View view) {
		confirmApplyPreset(12);
	}

	public final void returnToPanel(int designPresetIndex, int optionIndex) {
		// A false result from applyPreset leaves this screen open with nothing relaunched.
		if (!SettingsUtil.applyPreset(prefs, designPresetIndex, optionIndex)) return;

		// QSAccService is started only when QS accessibility is enabled; a RuntimeException from
		// starting it is ignored so the relaunch still happens.
		if (VolumePanelUtils.isQsAccessibilityEnabled(getApplicationContext()))
			try { startService(new Intent(this, QSAccService.class)); } catch (RuntimeException ignore) {}

		Intent volumePanel = new Intent(this, VolumePanelMain.class);
		volumePanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(volumePanel);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	public final void confirmOverwrite(final int designPresetIndex) {
		Drawable icon = AudioUtils.getDrawable(this, R.drawable.ic_warning_black_24dp);
		// The check lets a null icon pass untinted into the dialog.
		if (icon != null)
			icon.setTint(Color.RED);

		// The third button label is null here, where confirmApplyPreset passes one.
		Dialog dialog = ProfileUtils.createDialog(this, icon,
				getString(R.string.design_preset), getString(R.string.overwrite),
				getString(R.string.proceed), getString(R.string.cancel), null, false);

		((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new DesignPresetClickListener(this, dialog, designPresetIndex, (byte) 3));
		((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DismissDialogListener(dialog, (byte) 0));
		dialog.show();
	}

	public final void confirmApplyPreset(final int designPresetIndex) {
		// The title string is formatted with the preset index, for example 9 for design9; all
		// three buttons get listeners for the same index that differ only in their byte code.
		Dialog dialog = ProfileUtils.createDialog(this, AudioUtils.getDrawable(this, R.drawable.sliders),
				getString(R.string.theme_wizard_apply_preset_title, designPresetIndex), getString(R.string.theme_wizard_apply_preset_body),
				getString(R.string.theme_wizard_apply_layout), getString(R.string.theme_wizard_apply_colours), getString(R.string.theme_wizard_apply_all), false);

		((TextView) dialog.findViewById(R.id.yesButton)).setOnClickListener(new DesignPresetClickListener(this, dialog, designPresetIndex, (byte) 0));
		((TextView) dialog.findViewById(R.id.noButton)).setOnClickListener(new DesignPresetClickListener(this, dialog, designPresetIndex, (byte) 1));
		((TextView) dialog.findViewById(R.id.neutralButton)).setOnClickListener(new DesignPresetClickListener(this, dialog, designPresetIndex, (byte) 2));

		dialog.show();
	}
}
