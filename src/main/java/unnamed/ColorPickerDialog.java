/*
 * Builds a colour picker dialog entirely in code in onCreate and reports the chosen colour through
 * an ActionListener. The dialog holds a header with a title and an editable ARGB hex field, a
 * ColorPickerView, a hue slider and an optional opacity slider, and a collapsible RGB section.
 * Below those come wallpaper-derived swatches with tone and vividness sliders (when any wallpaper
 * colours load), a row of recent or preset swatches, and Cancel and Apply buttons. Listener
 * objects get this dialog plus a byte code and share its widget fields and the suppressUpdates
 * flag. applyColor is the main path: it pushes one colour into the picker, the hue, opacity and
 * RGB sliders, the hex field and the labels, then calls the callback. Widget fields stay null
 * until onCreate builds them, so the refresh helpers check for null first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import galrotix.volumepanel.R;

public final class ColorPickerDialog extends Dialog {
  /**
   * Keys in the "VolPanelSettings" store that refreshRecentSwatches scans, in this array order,
   * when no history is stored. Each key also matches the same name with "Light" or "Dark"
   * appended.
   */
  public static final String[] prefKeys = {
      "gradStart", "gradMid", "gradEnd", "sliderBackGradStart", "sliderBackGradMid", "sliderBackGradEnd", "sliderBorderGradStart", "sliderBorderGradMid", "sliderBorderGradEnd", "backGradStart", "backGradMid", "backGradEnd", "panelSurfaceGradStart", "panelSurfaceGradMid", "panelSurfaceGradEnd", "slideTint", "slideTintOff", "thumbTint", "vol_fill_boarder_tint", "vol_background", "vol_boarder_tint", "vol_icon_tint", "vol_icon_tint_off", "vol_icon_tint2", "vol_text_colour", "trigColor", "bubbleColor",
  };
  /**
   * Seven stops with red at both ends, so a left-to-right gradient spans hue 0 to 360 and both
   * ends of the track show the same colour, as HSV hue wraps at 360.
   */
  public static final int[] hueGradientColors = new int[] {
      Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
  };

  public final Context context;
  /**
   * Receives each colour that applyColor settles on, via onColorChanged, after all widgets show
   * it.
   */
  public final ActionListener callback;
  /**
   * A single listener with code 3, handed to the ColorPickerView in onCreate and kept for the
   * dialog's lifetime.
   */
  public final ButtonClickListener recording = new ButtonClickListener(this, (byte) 3);
  /**
   * Colour the dialog opens with. It is opaque when showAlpha is false (see the constructor), and
   * it is moved to the front of the preset swatch row.
   */
  public final int initialColour;
  public final String title;
  public final boolean showAlpha;
  /**
   * dialogWidth stays 0 until onCreate computes it in pixels, and onStart relies on that.
   * strokeColor and dividerColor are resolved from the theme in onCreate, so styling done before
   * then would use 0.
   */
  public int dialogWidth, strokeColor, dividerColor;
  public ColorPickerView pickerView;
  public EditText hexField;
  /**
   * Null until onCreate. The opacity label stays null without showAlpha, and the wallpaper, tone
   * and vividness widgets stay null when no wallpaper colours loaded, so the update methods
   * null-check them.
   */
  public TextView recentLabel, wallpaperLabel, hueLabel, opacityLabel, redLabel, greenLabel, blueLabel, toneLabel, vividLabel;
  public SeekBar hueBar, alphaBar, redBar, greenBar, blueBar, wallpaperToneBar, wallpaperVividBar;
  public LinearLayout recentLayout, rgbLayout, wallpaperLayout, wallpaperAdjustLayout;
  /**
   * Raw list of Integer colours. The shared empty list is replaced in onCreate and stays empty
   * below API 27 or when loading throws.
   */
  public List wallpaperColors = Collections.EMPTY_LIST;
  /**
   * True while applyColor, updateHueBar and updateHexField write slider progress or hex text from
   * code, and false otherwise. Every listener below gets this dialog, so it can read the flag.
   */
  public boolean suppressUpdates = false;
  /**
   * Six seek bar listeners told apart by a byte code. The tone and vividness bars share code 5.
   */
  public final ColorSeekBarListener hueListener = new ColorSeekBarListener(this, (byte) 0),
      alphaListener = new ColorSeekBarListener(this, (byte) 1), redListener = new ColorSeekBarListener(this, (byte) 2),
      greenListener = new ColorSeekBarListener(this, (byte) 3), blueListener = new ColorSeekBarListener(this, (byte) 4),
      toneVividListener = new ColorSeekBarListener(this, (byte) 5);
  /**
   * Defaults until onCreate sets them by blending the theme card colour toward the primary text
   * colour by 4% and 14%. updateLabels composites translucent colours over their midpoint.
   */
  public int cardTint = Color.rgb(242, 242, 242), cardTintStrong = Color.rgb(218, 218, 218);
  /**
   * One watcher instance, attached to hexField once in onCreate.
   */
  public final HexTextWatcher hexWatcher = new HexTextWatcher(this);

  /**
   * Only stores its arguments. No view exists until onCreate runs.
   */
  public ColorPickerDialog(Context context, ActionListener callback, int initialColour, String title, boolean showAlpha) {
    super(context);
    this.context = context;
    this.callback = callback;
    // Without alpha the initial colour is forced opaque, so 0x80FF0000 becomes 0xFFFF0000. The hex
    // field, picker and sliders then never start translucent.
    this.initialColour = !showAlpha ? Color.rgb(Color.red(initialColour), Color.green(initialColour), Color.blue(initialColour)) : initialColour;
    this.title = title;
    this.showAlpha = showAlpha;
  }

  /**
   * Appends a colour unless the list already holds it or has 9 entries. A wallpaper row therefore
   * shows at most 9 swatches, for example three wallpaper colours with three variants each.
   */
  public static void addUnique(ArrayList colours, int colour) {
    if (colours.size() >= 9 || colours.contains(Integer.valueOf(colour))) {
      return;
    }

    colours.add(Integer.valueOf(colour));
  }

  /**
   * Moves the HSV value toward 1 (lighter) or 0 (darker) by a fraction capped at 0.55, keeping
   * hue, saturation and alpha. For value 0.4 and amount 0.3, lighter gives 0.4 + 0.6×0.3 = 0.58
   * and darker gives 0.4×0.7 = 0.28. An amount of 1 acts as 0.55.
   */
  public static int adjustBrightness(int colour, float amount, boolean lighter) {
    float[] hsv = new float[3];
    Color.colorToHSV(colour, hsv);
    float percent = Math.max(0f, Math.min(0.55f, amount));
    hsv[2] = lighter ? hsv[2] + ((1f - hsv[2]) * percent) : hsv[2] * (1f - percent);
    hsv[2] = Math.max(0f, Math.min(1f, hsv[2]));
    return Color.HSVToColor(Color.alpha(colour), hsv);
  }

  public static int blendColors(int backgroundColor, float amount, int foregroundColor) {
    // amount is clamped to 0..1 and is the foreground's share. Red 200 blended with red 0 at 0.25
    // gives round(200×0.75 + 0) = 150.
    final float shade = Math.max(0f, Math.min(1f, amount)), base = 1f - shade;
    int red = Math.round(Color.red(backgroundColor) * base + Color.red(foregroundColor) * shade);
    int green = Math.round(Color.green(backgroundColor) * base + Color.green(foregroundColor) * shade);
    int blue = Math.round(Color.blue(backgroundColor) * base + Color.blue(foregroundColor) * shade);
    // Both inputs' alpha values are dropped, so the blend is opaque.
    return Color.rgb(red, green, blue);
  }

  /**
   * Returns lowercase "#AARRGGBB", and display callers upper-case it. Each channel is zero-padded
   * to two digits, so argb(255, 10, 0, 171) gives "#ff0a00ab".
   */
  public static String formatArgb(int colour) {
    String alpha = Integer.toHexString(Color.alpha(colour)), red = Integer.toHexString(Color.red(colour)),
        green = Integer.toHexString(Color.green(colour)), blue = Integer.toHexString(Color.blue(colour));
    if (alpha.length() == 1) {
      alpha = "0".concat(alpha);
    }

    if (red.length() == 1) {
      red = "0".concat(red);
    }

    if (green.length() == 1) {
      green = "0".concat(green);
    }

    if (blue.length() == 1) {
      blue = "0".concat(blue);
    }

    return "#" + alpha + red + green + blue;
  }

  /**
   * Expects hex digits without '#'. 8 characters are read as AARRGGBB and 6 as RRGGBB with alpha
   * 255; any other length gives opaque white, and a leading '#' counts toward the length. For
   * example, "80FF0000" gives alpha 128 and red 255. A non-hex digit makes Integer.parseInt throw
   * NumberFormatException.
   */
  public static int parseHexColor(String hexValue) {
    int alpha, red, green, blue;
    if (hexValue.length() == 8) {
      alpha = Integer.parseInt(hexValue.substring(0, 2), 16);
      red = Integer.parseInt(hexValue.substring(2, 4), 16);
      green = Integer.parseInt(hexValue.substring(4, 6), 16);
      blue = Integer.parseInt(hexValue.substring(6, 8), 16);
    } else if (hexValue.length() == 6) {
      alpha = 255;
      red = Integer.parseInt(hexValue.substring(0, 2), 16);
      green = Integer.parseInt(hexValue.substring(2, 4), 16);
      blue = Integer.parseInt(hexValue.substring(4, 6), 16);
    } else {
      alpha = 255;
      red = 255;
      green = 255;
      blue = 255;
    }

    return Color.argb(alpha, red, green, blue);
  }

  public void applyColor(int colour, boolean updateHex) {
    // The flag is raised before the picker and sliders are written, so listeners reading it see
    // true during those writes. It is lowered before the hex, label and callback steps.
    suppressUpdates = true;
    pickerView.setColor(colour);
    // The hue is read back from pickerView after setColor, so the hue bar follows the picker's own
    // hue. updateHueBar restores the flag to true on return here.
    updateHueBar();
    if (showAlpha) {
      alphaBar.setProgress(Color.alpha(colour));
      // The opacity thumb shows the colour made opaque, so a nearly transparent colour still shows
      // its hue.
      styleSeekBar(alphaBar, Color.argb(255, Color.red(colour), Color.green(colour), Color.blue(colour)), dividerColor, strokeColor);
    }

    redBar.setProgress(Color.red(colour));
    // Each RGB thumb shows only its own channel. Red 128 gives 0xFF000000 + 128×65536 =
    // 0xFF800000; green uses ×256 and blue ×1.
    styleSeekBar(redBar, 0xFF000000 + (Color.red(colour) * 65536), dividerColor, strokeColor);
    greenBar.setProgress(Color.green(colour));
    styleSeekBar(greenBar, 0xFF000000 + (Color.green(colour) * 256), dividerColor, strokeColor);
    blueBar.setProgress(Color.blue(colour));
    styleSeekBar(blueBar, 0xFF000000 + Color.blue(colour), dividerColor, strokeColor);
    suppressUpdates = false;
    // When false, the field's text and cursor are left untouched.
    if (updateHex) {
      updateHexField(colour);
    }

    updateLabels(colour);
    // The callback receives the full colour, alpha included, as the last step.
    callback.onColorChanged(colour);
  }

  /**
   * A centred bold button at least 42dp tall. Its rounded border uses the text colour.
   */
  public TextView makeButton(int textId, int textColour, int fillColour) {
    TextView button = new TextView(context);
    button.setGravity(Gravity.CENTER);
    button.setMinHeight(dp(42));
    button.setPadding(dp(13), 0, dp(13), 0);
    button.setText(textId);
    button.setTextColor(textColour);
    button.setTextSize(14);
    button.setTypeface(null, Typeface.BOLD);
    button.setBackground(makeSwatchBackground(fillColour, textColour));
    return button;
  }

  /**
   * An 11sp start-aligned caption placed above each slider.
   */
  public TextView makeSmallLabel(int textId, int textColour) {
    TextView label = new TextView(context);
    label.setText(textId);
    label.setTextColor(textColour);
    label.setTextSize(11);
    label.setTypeface(null, Typeface.NORMAL);
    label.setGravity(Gravity.START);
    label.setPadding(dp(1), dp(4), 0, dp(1));
    return label;
  }

  /**
   * A clickable section header with a transparent fill, a stroke border and a down arrow, which
   * marks the collapsed state.
   */
  public TextView makeHeaderLabel(int textId, int textColour) {
    TextView label = new TextView(context);
    label.setText(textId);
    label.setTextColor(textColour);
    label.setTextSize(12);
    label.setTypeface(null, Typeface.BOLD);
    label.setGravity(Gravity.CENTER_VERTICAL);
    label.setMinHeight(dp(44));
    label.setPadding(dp(10), 0, dp(7), 0);
    label.setBackground(makeSwatchBackground(Color.TRANSPARENT, strokeColor));
    setArrowIndicator(label, false);
    return label;
  }

  /**
   * A bold title without font padding, so it sits tight above its row.
   */
  public TextView makeTitle(String text, int textColour, float textSize) {
    TextView label = new TextView(context);
    label.setText(text);
    label.setTextColor(textColour);
    label.setTextSize(textSize);
    label.setTypeface(null, Typeface.BOLD);
    label.setGravity(Gravity.START);
    label.setIncludeFontPadding(false);
    return label;
  }

  /**
   * An 18dp circle with a 1dp stroke, used as the thumb on every slider.
   */
  public GradientDrawable makeThumbDrawable(int fillColour, int strokeColour) {
    GradientDrawable thumb = new GradientDrawable();
    thumb.setShape(GradientDrawable.OVAL);
    thumb.setColor(fillColour);
    thumb.setStroke(dp(1), strokeColour);
    thumb.setSize(dp(18), dp(18));
    return thumb;
  }

  public int dp(float value) {
    // Converts dp to pixels and truncates. At density 1.5, dp(9) = 13.5 becomes 13.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
  }

  // Keeps exactly one leading '#' and moves the cursor along with the edits.
  public void sanitizeHex(Editable editable) {
    if (editable == null) {
      return;
    }

    // The cursor is tracked through every edit below. With no field it starts at the end of the
    // text.
    int selectionStart = hexField == null ? editable.length() : hexField.getSelectionStart();
    boolean changed = false;
    // Empty text becomes "#" with the cursor after it.
    if (editable.length() == 0) {
      editable.append("#");
      changed = true;
      selectionStart = 1;
    } else if (editable.charAt(0) != '#') {
      // Before '#' is prepended, the text is cut from the end to 8 characters, so the result fits
      // the 9-character filter. "FF00AA112" loses its last "2" and becomes "#FF00AA11", and a
      // cursor past the removed character moves back with it.
      while (editable.length() >= 9) {
        int end = editable.length();
        editable.delete(end - 1, end);
        if (selectionStart > end - 1) {
          selectionStart--;
        }
      }

      editable.insert(0, "#");
      changed = true;
      // The prepended '#' shifts the cursor one place right.
      selectionStart++;
    }

    // Removes every '#' after index 0, so "#AB#CD" becomes "#ABCD". i steps back after each
    // removal so the character that slides into place is checked too.
    for (int i = 1; i < editable.length(); i++) {
      if (editable.charAt(i) != '#') {
        continue;
      }

      editable.delete(i, i + 1);
      changed = true;
      if (selectionStart > i) {
        selectionStart--;
      }

      i--;
    }

    // The cursor is set only when the text changed. It is clamped to at least 1 so it never sits
    // before the '#'.
    if (!changed || hexField == null) {
      return;
    }

    int maxLength = editable.length();
    int targetSelection = Math.max(1, Math.min(selectionStart, maxLength));
    hexField.setSelection(targetSelection);
  }

  /**
   * Reads comma-separated history from "recent_colours" in the "example_color_picker" store. It
   * keeps up to 8 entries, in stored order, that are exactly 8 characters after trimming, and
   * skips the rest.
   */
  public ArrayList loadRecentColors() {
    SharedPreferences preferences = context.getSharedPreferences("example_color_picker", Context.MODE_PRIVATE);
    String storedHistory = preferences.getString("recent_colours", "");
    ArrayList colours = new ArrayList();
    if (storedHistory == null || storedHistory.trim().isEmpty()) {
      return colours;
    }

    String[] values = storedHistory.split(",");
    int valueCount = values.length;
    for (int index = 0; index < valueCount; index++) {
      String value = values[index];
      if (colours.size() >= 8) {
        break;
      }
      value = value.trim();
      if (value.length() != 8) {
        continue;
      }

      try {
        // Parsed as a long and then cast, so values above Integer.MAX_VALUE still load. "FFFF0000"
        // parses to 4294901760, which casts to 0xFFFF0000, opaque red.
        colours.add((int) Long.parseLong(value, 16));
      } catch (NumberFormatException ignored) {
      }
    }

    return colours;
  }

  /**
   * Rebuilds the swatch row from scratch on each call. It returns early until onCreate has created
   * the label and the row.
   */
  public void refreshRecentSwatches() {
    if (recentLayout == null || recentLabel == null) {
      return;
    }

    ArrayList colours = loadRecentColors();
    if (colours.isEmpty()) {
      // No history yet: offer colours already used in the panel settings.
      colours = new ArrayList();
      // Sorting fixes the order of the variants within each prefKeys entry, for example
      // "gradStart", then "gradStartDark", then "gradStartLight". The order of prefKeys decides
      // which colours come first. Only Integer values count, duplicates are dropped and at most 8
      // are kept.
      Map<String, ?> preferences = context.getSharedPreferences("VolPanelSettings", Context.MODE_PRIVATE).getAll();
      ArrayList<String> preferenceKeys = new ArrayList<>(preferences.keySet());
      Collections.sort(preferenceKeys);
      for (String prefKey : prefKeys) {
        for (String preferenceKey : preferenceKeys) {
          // This break leaves only the inner loop. Later prefKeys entries still run, but each
          // breaks at once.
          if (colours.size() >= 8) {
            break;
          }
          if (preferenceKey.equals(prefKey) || preferenceKey.equals(prefKey + "Light") || preferenceKey.equals(prefKey + "Dark")) {
            Object preferenceValue = preferences.get(preferenceKey);
            if (preferenceValue instanceof Integer) {
              int value = (int) preferenceValue;
              if (colours.size() < 8 && !colours.contains(Integer.valueOf(value))) {
                colours.add(Integer.valueOf(value));
              }
            }
          }
        }
      }

      // The dialog's initial colour is moved to the front, or added there if absent. Adding can
      // make 9 entries, so the tail is trimmed back to 8. This runs only when presets were found,
      // so with none the row stays empty.
      if (!colours.isEmpty()) {
        Integer presenterColour = Integer.valueOf(initialColour);
        colours.remove(presenterColour);
        colours.add(0, presenterColour);
        while (colours.size() > 8) {
          colours.remove(colours.size() - 1);
        }
      }
    }

    recentLayout.removeAllViews();
    // With neither history nor presets, the label and the row are both hidden.
    int visibility = colours.isEmpty() ? View.GONE : View.VISIBLE;
    recentLabel.setVisibility(visibility);
    recentLayout.setVisibility(visibility);
    for (Object colourObject : colours) {
      final int colour = (Integer) colourObject;
      View swatch = new View(context);
      swatch.setBackground(makeSwatchBackground(colour, strokeColor));
      // Spoken description with the colour in upper-case hex.
      swatch.setContentDescription("Recent colour " + formatArgb(colour).toUpperCase(Locale.US));
      // The tag carries the colour for the shared swatch listener, as in the wallpaper row.
      swatch.setTag(Integer.valueOf(colour));
      // Each swatch gets its own listener with code 0, the same code the wallpaper swatches use.
      swatch.setOnClickListener(new ButtonClickListener(this, (byte) 0));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(28), dp(28));
      params.setMargins(0, dp(3), dp(7), dp(3));
      recentLayout.addView(swatch, params);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clearing both flags lets the dialog window take focus and bring up the soft keyboard for the
    // hex field.
    Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    getWindow().getAttributes().windowAnimations = R.style.ColorPickerDialogAnimation;
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // The side-by-side layout is used only in landscape with at least 620dp of screen width.
    boolean compactLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && metrics.widthPixels >= dp(620);
    int shortestSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    int preferredWidth = dp(compactLandscape ? 680 : 480);
    // Width is the preferred 680dp or 480dp, capped at screen width minus 24dp. A 360dp portrait
    // screen gives 336dp, and an 800dp-wide landscape screen gives 680dp.
    dialogWidth = Math.min(metrics.widthPixels - dp(24), preferredWidth);
    WindowManager.LayoutParams windowLayout = getWindow().getAttributes();
    windowLayout.width = dialogWidth;
    windowLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(windowLayout);
    getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.dialog_shape_trans));
    int sectionGap = dp(4), compactSectionGap = dp(3), halfSectionGap = dp(7);
    // Picker width is clamped to 240..320dp. In portrait it follows dialog width minus 32dp, so
    // 336dp gives 304dp. In landscape it follows the shortest screen side minus 96dp, so a
    // 400dp-high screen also gives 304dp.
    int pickerWidth = compactLandscape ? Math.min(dp(320), Math.max(dp(240), shortestSide - dp(96))) : Math.min(dp(320), Math.max(dp(240), dialogWidth - dp(32)));
    // Height is width × 0.7 in portrait and × 0.78 in landscape, each clamped. A 304dp width gives
    // about 212dp (range 190..238) or 237dp (range 190..250).
    int pickerHeight = compactLandscape ? Math.min(dp(250), Math.max(dp(190), (int) (pickerWidth * 0.78f))) : Math.min(dp(238), Math.max(dp(190), (int) (pickerWidth * 0.7f)));
    // Side-by-side sliders take the width left beside the picker, at least 250dp: 680 − 304 − 60 =
    // 316dp. Stacked sliders take the dialog width minus 32dp.
    int sliderWidth = compactLandscape ? Math.max(dp(250), dialogWidth - pickerWidth - dp(60)) : dialogWidth - dp(32);
    Resources.Theme theme = context.getTheme();
    TypedValue headerValue = new TypedValue(), panelValue = new TypedValue(), primaryText = new TypedValue(), strokeValue = new TypedValue();
    // resolveRefs is true, so each data field holds the final colour value. These four values
    // drive every colour below.
    theme.resolveAttribute(R.attr.mainHeader, headerValue, true);
    theme.resolveAttribute(R.attr.mainCard, panelValue, true);
    theme.resolveAttribute(R.attr.mainPrimaryText, primaryText, true);
    theme.resolveAttribute(R.attr.mainCardStroke, strokeValue, true);
    strokeColor = strokeValue.data;
    // Primary text colour at alpha 42 of 255, used as the track colour on every styled slider.
    dividerColor = Color.argb(42, Color.red(primaryText.data), Color.green(primaryText.data), Color.blue(primaryText.data));
    cardTint = blendColors(panelValue.data, 0.04f, primaryText.data);
    cardTintStrong = blendColors(panelValue.data, 0.14f, primaryText.data);
    List loadedWallpaperColors;
    // Below API 27 (O_MR1) the helper is not called. Here and on any caught failure the list stays
    // empty, and the whole wallpaper section is skipped.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
      loadedWallpaperColors = Collections.EMPTY_LIST;
    } else {
      try {
        loadedWallpaperColors = BluetoothPermissionUtils.getWallpaperColors(context);
      } catch (RuntimeException | LinkageError e) {
        loadedWallpaperColors = Collections.EMPTY_LIST;
      }
    }
    wallpaperColors = loadedWallpaperColors;
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setGravity(Gravity.CENTER);
    root.setPadding(dp(1), dp(1), dp(1), dp(1));
    // The cast requires this resource to be a shape drawable. Its stroke and fill come from the
    // theme.
    GradientDrawable rootBackground = (GradientDrawable) getContext().getDrawable(R.drawable.round_back_vol);
    rootBackground.setStroke(dp(1), strokeColor);
    rootBackground.setColor(panelValue.data);
    root.setBackground(rootBackground);
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rootParams.gravity = Gravity.CENTER;
    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    scrollParams.setMargins(0, 0, 0, sectionGap);
    LinearLayout hexPanel = new LinearLayout(context);
    hexPanel.setElevation(dp(2));
    hexPanel.setGravity(Gravity.CENTER_VERTICAL);
    hexPanel.setOrientation(LinearLayout.VERTICAL);
    hexPanel.setPadding(dp(14), dp(12), dp(14), dp(12));
    GradientDrawable hexBackground = (GradientDrawable) getContext().getDrawable(R.drawable.round_half_back);
    hexBackground.setColor(headerValue.data);
    hexPanel.setBackground(hexBackground);
    // A null title falls back to the color_picker string resource.
    TextView titleView = makeTitle(title == null ? context.getString(R.string.color_picker) : title, primaryText.data, 16);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(0, 0, 0, halfSectionGap);
    hexPanel.addView(titleView, titleParams);
    hexField = new EditText(context);
    hexField.setGravity(Gravity.CENTER);
    hexField.setIncludeFontPadding(false);
    hexField.setTypeface(null, Typeface.BOLD);
    hexField.setTextSize(14);
    hexField.setMinHeight(dp(42));
    hexField.setPadding(dp(10), 0, dp(10), 0);
    hexField.setSingleLine(true);
    hexField.setSelectAllOnFocus(true);
    hexField.setTextIsSelectable(true);
    // Nine characters: '#' plus the eight AARRGGBB digits.
    hexField.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(9)
    });
    hexField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    hexField.addTextChangedListener(hexWatcher);
    // Focus changes go to a dispatcher with code 1.
    hexField.setOnFocusChangeListener(new FocusChangeDispatcher(this, (byte) 1));
    // A placeholder background; updateLabels replaces it on each colour change, using the stroke
    // colour instead of the text colour.
    hexField.setBackground(new InsetDrawable(new HexBackgroundDrawable(this, initialColour, primaryText.data), dp(1), dp(1), dp(1), dp(1)));
    LinearLayout.LayoutParams hexParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(42));
    hexPanel.addView(hexField, hexParams);
    root.addView(hexPanel, scrollParams);
    LinearLayout contentRow = new LinearLayout(context);
    // The orientation alone decides whether the picker sits beside the controls or above them.
    contentRow.setOrientation(compactLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    contentRow.setGravity(Gravity.CENTER);
    root.addView(contentRow, rootParams);
    LinearLayout controlsColumn = new LinearLayout(context);
    controlsColumn.setOrientation(LinearLayout.VERTICAL);
    controlsColumn.setGravity(Gravity.CENTER);
    controlsColumn.setPadding(halfSectionGap, dp(2), halfSectionGap, dp(5));
    controlsColumn.setBackground(null);
    LinearLayout.LayoutParams pickerContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    pickerContainerParams.setMargins(sectionGap, compactSectionGap, sectionGap, compactSectionGap);
    pickerContainerParams.gravity = Gravity.CENTER;
    LinearLayout.LayoutParams controlsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    controlsParams.setMargins(sectionGap, compactSectionGap, sectionGap, compactSectionGap);
    controlsParams.gravity = Gravity.CENTER;
    // The picker takes the initial colour and the computed size. Its hue field is read right after
    // this to seed the hue bar.
    contentRow.addView(pickerView = new ColorPickerView(this, context, recording, initialColour, pickerWidth, pickerHeight, primaryText.data), pickerContainerParams);
    contentRow.addView(controlsColumn, controlsParams);
    LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(sliderWidth, dp(26));
    controlParams.gravity = Gravity.CENTER;
    hueLabel = makeSmallLabel(R.string.hue, primaryText.data);
    controlsColumn.addView(hueLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    hueBar = new SeekBar(context);
    // Progress runs over whole degrees, 0..359.
    hueBar.setMax(359);
    int hueColour = Color.HSVToColor(new float[]{
        pickerView.hue, 1f, 1f
    });
    hueBar.setPadding(dp(4), 0, dp(4), 0);
    hueBar.setBackground(null);
    // Rainbow track with a transparent progress layer.
    GradientDrawable hueTrack = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hueGradientColors);
    hueTrack.setCornerRadius(dp(4));
    hueTrack.setStroke(dp(1), strokeColor);
    hueTrack.setSize(dp(180), dp(9));
    GradientDrawable hueProgress = new GradientDrawable();
    hueProgress.setColor(Color.TRANSPARENT);
    hueProgress.setSize(dp(180), dp(9));
    LayerDrawable hueLayers = new LayerDrawable(new Drawable[]{
        hueTrack, hueProgress
    });
    // These layer ids let the SeekBar find its track layer and its progress layer.
    hueLayers.setId(0, android.R.id.background);
    hueLayers.setId(1, android.R.id.progress);
    hueBar.setProgressDrawable(hueLayers);
    hueBar.setThumb(makeThumbDrawable(hueColour, strokeColor));
    hueBar.setThumbOffset(0);
    hueBar.setSplitTrack(false);
    // Hue is rounded to whole degrees and capped at the max, so 359.6 rounds to 360 and shows as
    // 359.
    hueBar.setProgress(Math.min(hueBar.getMax(), Math.round(pickerView.hue)));
    hueBar.setOnSeekBarChangeListener(hueListener);
    controlsColumn.addView(hueBar, controlParams);
    // Opacity controls are built only with showAlpha. Otherwise alphaBar and opacityLabel stay
    // null, and applyColor and updateLabels skip them.
    if (showAlpha) {
      opacityLabel = makeSmallLabel(R.string.opacity, primaryText.data);
      controlsColumn.addView(opacityLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      alphaBar = new SeekBar(context);
      alphaBar.setMax(255);
      styleSeekBar(alphaBar, Color.argb(255, Color.red(initialColour), Color.green(initialColour), Color.blue(initialColour)), dividerColor, strokeColor);
      alphaBar.setProgress(Color.alpha(initialColour));
      alphaBar.setOnSeekBarChangeListener(alphaListener);
      controlsColumn.addView(alphaBar, controlParams);
    }

    TextView rgbHeader = makeHeaderLabel(R.string.colour_picker_fine_tune_rgb, primaryText.data);
    LinearLayout.LayoutParams rgbHeaderParams = new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    rgbHeaderParams.setMargins(0, halfSectionGap, 0, dp(2));
    controlsColumn.addView(rgbHeader, rgbHeaderParams);
    rgbLayout = new LinearLayout(context);
    rgbLayout.setOrientation(LinearLayout.VERTICAL);
    rgbLayout.setGravity(Gravity.CENTER);
    // The RGB section starts hidden. Clicks on its header go to a SectionToggleListener with code
    // 0, which receives the header view.
    rgbLayout.setVisibility(View.GONE);
    controlsColumn.addView(rgbLayout, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    rgbHeader.setOnClickListener(new SectionToggleListener(this, rgbHeader, (byte) 0));
    redLabel = makeSmallLabel(R.string.red, primaryText.data);
    rgbLayout.addView(redLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    redBar = new SeekBar(context);
    redBar.setMax(255);
    styleSeekBar(redBar, 0xFF000000 + (Color.red(initialColour) * 65536), dividerColor, strokeColor);
    redBar.setProgress(Color.red(initialColour));
    redBar.setOnSeekBarChangeListener(redListener);
    rgbLayout.addView(redBar, controlParams);
    greenLabel = makeSmallLabel(R.string.green, primaryText.data);
    rgbLayout.addView(greenLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    greenBar = new SeekBar(context);
    greenBar.setMax(255);
    styleSeekBar(greenBar, 0xFF000000 + (Color.green(initialColour) * 256), dividerColor, strokeColor);
    greenBar.setProgress(Color.green(initialColour));
    greenBar.setOnSeekBarChangeListener(greenListener);
    rgbLayout.addView(greenBar, controlParams);
    blueLabel = makeSmallLabel(R.string.blue, primaryText.data);
    rgbLayout.addView(blueLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    blueBar = new SeekBar(context);
    blueBar.setMax(255);
    styleSeekBar(blueBar, 0xFF000000 + Color.blue(initialColour), dividerColor, strokeColor);
    blueBar.setProgress(Color.blue(initialColour));
    blueBar.setOnSeekBarChangeListener(blueListener);
    rgbLayout.addView(blueBar, controlParams);
    // The whole wallpaper block is skipped when no colours loaded, leaving its fields null for
    // refreshWallpaperSwatches and updateToneLabels.
    if (!wallpaperColors.isEmpty()) {
      SharedPreferences prefs = context.getSharedPreferences("example_color_picker", Context.MODE_PRIVATE);
      wallpaperLabel = makeTitle(context.getString(R.string.wallpaper_colours), primaryText.data, 12);
      LinearLayout.LayoutParams wallpaperLabelParams = new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      wallpaperLabelParams.setMargins(0, halfSectionGap, 0, dp(1));
      controlsColumn.addView(wallpaperLabel, wallpaperLabelParams);
      HorizontalScrollView wallpaperScroller = new HorizontalScrollView(context);
      wallpaperScroller.setHorizontalScrollBarEnabled(false);
      wallpaperScroller.setOverScrollMode(View.OVER_SCROLL_NEVER);
      wallpaperLayout = new LinearLayout(context);
      wallpaperLayout.setOrientation(LinearLayout.HORIZONTAL);
      wallpaperLayout.setGravity(Gravity.CENTER_VERTICAL);
      wallpaperScroller.addView(wallpaperLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      controlsColumn.addView(wallpaperScroller, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      TextView adjustWallpaperHeader = makeHeaderLabel(R.string.colour_picker_adjust_wallpaper_palette, primaryText.data);
      LinearLayout.LayoutParams adjustWallpaperHeaderParams = new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      adjustWallpaperHeaderParams.setMargins(0, dp(4), 0, dp(2));
      controlsColumn.addView(adjustWallpaperHeader, adjustWallpaperHeaderParams);
      wallpaperAdjustLayout = new LinearLayout(context);
      wallpaperAdjustLayout.setOrientation(LinearLayout.VERTICAL);
      wallpaperAdjustLayout.setGravity(Gravity.CENTER);
      wallpaperAdjustLayout.setVisibility(View.GONE);
      controlsColumn.addView(wallpaperAdjustLayout, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      adjustWallpaperHeader.setOnClickListener(new SectionToggleListener(this, adjustWallpaperHeader, (byte) 1));
      toneLabel = makeSmallLabel(R.string.wallpaper_tone_range, primaryText.data);
      wallpaperAdjustLayout.addView(toneLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      wallpaperToneBar = new SeekBar(context);
      wallpaperToneBar.setMax(100);
      // Both adjustment positions are read from the same store as the history, with a default of
      // 50.
      wallpaperToneBar.setProgress(prefs.getInt("wallpaper_tone_range", 50));
      // Both adjustment thumbs take the first wallpaper colour. The list is non-empty in this
      // branch.
      styleSeekBar(wallpaperToneBar, (int) wallpaperColors.get(0), dividerColor, strokeColor);
      wallpaperToneBar.setOnSeekBarChangeListener(toneVividListener);
      wallpaperAdjustLayout.addView(wallpaperToneBar, controlParams);
      vividLabel = makeSmallLabel(R.string.wallpaper_vividness, primaryText.data);
      wallpaperAdjustLayout.addView(vividLabel, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      wallpaperVividBar = new SeekBar(context);
      wallpaperVividBar.setMax(100);
      wallpaperVividBar.setProgress(prefs.getInt("wallpaper_vividness", 50));
      styleSeekBar(wallpaperVividBar, (int) wallpaperColors.get(0), dividerColor, strokeColor);
      wallpaperVividBar.setOnSeekBarChangeListener(toneVividListener);
      wallpaperAdjustLayout.addView(wallpaperVividBar, controlParams);
      // Runs only after both bars exist, because both calls read their progress.
      updateToneLabels();
      refreshWallpaperSwatches();
    }

    // The recent section is built in every case. refreshRecentSwatches hides it when it has
    // nothing to show.
    recentLabel = makeTitle(context.getString(R.string.recent_colours), primaryText.data, 12);
    LinearLayout.LayoutParams recentLabelParams = new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    recentLabelParams.setMargins(0, dp(5), 0, dp(1));
    controlsColumn.addView(recentLabel, recentLabelParams);
    HorizontalScrollView recentScroller = new HorizontalScrollView(context);
    recentScroller.setHorizontalScrollBarEnabled(false);
    recentScroller.setOverScrollMode(View.OVER_SCROLL_NEVER);
    recentLayout = new LinearLayout(context);
    recentLayout.setOrientation(LinearLayout.HORIZONTAL);
    recentLayout.setGravity(Gravity.CENTER_VERTICAL);
    recentScroller.addView(recentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    controlsColumn.addView(recentScroller, new LinearLayout.LayoutParams(sliderWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    LinearLayout actions = new LinearLayout(context);
    actions.setGravity(Gravity.CENTER);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    actions.setPadding(sectionGap, sectionGap, sectionGap, sectionGap);
    TextView cancelButton = makeButton(R.string.cancel, primaryText.data, headerValue.data);
    cancelButton.setOnClickListener(new ButtonClickListener(this, (byte) 1));
    // Apply swaps the Cancel colours: header-coloured text on a primary-text fill.
    TextView applyButton = makeButton(R.string.apply, headerValue.data, primaryText.data);
    applyButton.setOnClickListener(new ButtonClickListener(this, (byte) 2));
    // Zero width with weight 1 gives the two buttons equal halves of the row.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, dp(48), 1f);
    buttonParams.setMargins(sectionGap / 2, 0, sectionGap / 2, 0);
    actions.addView(cancelButton, buttonParams);
    actions.addView(applyButton, buttonParams);
    root.addView(actions, rootParams);
    // The watcher is already attached, so this first setText reaches it while suppressUpdates is
    // true.
    updateHexField(initialColour);
    updateLabels(initialColour);
    // Swatches are filled last, after recentLayout and recentLabel exist.
    refreshRecentSwatches();
    // The root is wrapped in a ScrollView, so content taller than the screen can scroll.
    ScrollView scrollView = new ScrollView(context);
    scrollView.setFillViewport(false);
    scrollView.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(scrollView, rootParams);
    // The computed width is applied again after setContentView.
    getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onStart() {
    super.onStart();
    // dialogWidth is above 0 only after onCreate, and from then on the width is reapplied each
    // time the dialog starts.
    if (getWindow() != null && dialogWidth > 0) {
      getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  /**
   * Derives swatches from wallpaperColors using the tone and vividness sliders and updates the row
   * in place. It returns at once when no wallpaper row was built.
   */
  public void refreshWallpaperSwatches() {
    if (wallpaperLayout == null) {
      return;
    }

    List adjustedColours = Collections.EMPTY_LIST;
    if (!wallpaperColors.isEmpty()) {
      ArrayList generatedColours = new ArrayList();
      // The default of 50 matches the default of the stored slider positions.
      int toneProgress = wallpaperToneBar == null ? 50 : wallpaperToneBar.getProgress();
      int vividProgress = wallpaperVividBar == null ? 50 : wallpaperVividBar.getProgress();
      // Tone 0..100 maps to a brightness shift of 0..0.55, so 50 gives 0.275.
      float lightnessShift = (toneProgress / 100f) * 0.55f;

      for (Object colourObject : wallpaperColors) {
        int colour = (int) colourObject;
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        // Vividness 50 leaves saturation as it is. Below 50 it scales toward 0, so 25 halves it.
        // Above 50 it moves toward 1, so 75 with s = 0.4 gives 0.4 + 0.5×0.6 = 0.7.
        float normalizedVividness = Math.max(0, Math.min(100, vividProgress)) / 100f;
        if (normalizedVividness <= 0.5f) {
          hsv[1] *= normalizedVividness * 2f;
        } else {
          float saturationStart = hsv[1];
          hsv[1] = saturationStart + ((normalizedVividness - 0.5f) * 2f * (1f - saturationStart));
        }

        hsv[1] = Math.max(0f, Math.min(1f, hsv[1]));
        int baseColour = Color.HSVToColor(Color.alpha(colour), hsv);
        // Adds a base, a lighter and a darker variant per colour. At tone 0 all three are equal,
        // so addUnique keeps one.
        addUnique(generatedColours, baseColour);
        addUnique(generatedColours, adjustBrightness(baseColour, lightnessShift, true));
        addUnique(generatedColours, adjustBrightness(baseColour, lightnessShift, false));
      }
      adjustedColours = generatedColours;
    }

    // Existing swatch views are reused: blank ones are added until the counts match, then extras
    // are dropped from the end.
    while (wallpaperLayout.getChildCount() < adjustedColours.size()) {
      View swatch = new View(context);
      swatch.setBackground(makeSwatchBackground(Color.TRANSPARENT, strokeColor));
      swatch.setOnClickListener(new ButtonClickListener(this, (byte) 0));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(28), dp(28));
      params.setMargins(0, dp(3), dp(7), dp(3));
      wallpaperLayout.addView(swatch, params);
    }

    while (wallpaperLayout.getChildCount() > adjustedColours.size()) {
      wallpaperLayout.removeViewAt(wallpaperLayout.getChildCount() - 1);
    }

    for (int index = 0; index < adjustedColours.size(); index++) {
      int colour = (int) adjustedColours.get(index);
      View swatch = wallpaperLayout.getChildAt(index);
      swatch.setTag(Integer.valueOf(colour));
      Drawable background = swatch.getBackground();
      // Recolouring the existing GradientDrawable keeps its stroke and corners.
      if (background instanceof GradientDrawable) {
        ((GradientDrawable) background).setColor(colour);
      } else {
        swatch.setBackground(makeSwatchBackground(colour, strokeColor));
      }

      // The spoken description is the wallpaper label plus the upper-case hex.
      swatch.setContentDescription(context.getString(R.string.wallpaper_colours) + " " + formatArgb(colour).toUpperCase(Locale.US));
    }
  }

  public GradientDrawable makeSwatchBackground(int fillColour, int strokeColour) {
    GradientDrawable background = new GradientDrawable();
    background.setColor(fillColour);
    background.setCornerRadius(dp(7));
    background.setStroke(dp(1), strokeColour);
    return background;
  }

  /**
   * Text becomes "<label>: <value>", for example "Red: 128".
   */
  public void setChannelLabel(TextView label, int textId, int value) {
    label.setText(context.getString(textId) + ": " + value);
  }

  /**
   * Writes the colour as upper-case "#AARRGGBB". It skips the write when the text already matches,
   * which leaves the cursor where it is.
   */
  public void updateHexField(int colour) {
    if (hexField == null) {
      return;
    }

    suppressUpdates = true;
    String nextText = formatArgb(colour).toUpperCase(Locale.US);
    if (!nextText.contentEquals(hexField.getText())) {
      // A focused field keeps its cursor index, clamped to the new length. Otherwise the cursor
      // goes to the end.
      int cursor = hexField.hasFocus() ? hexField.getSelectionStart() : nextText.length();
      hexField.setText(nextText);
      int safeCursor = Math.max(0, Math.min(cursor, hexField.getText().length()));
      hexField.setSelection(safeCursor);
    }

    // The flag ends false whatever its value on entry. applyColor calls this only after clearing
    // it.
    suppressUpdates = false;
  }

  /**
   * Text becomes "<label>: <value>%", for example "Opacity: 50%".
   */
  public void setPercentLabel(TextView label, int textId, int value) {
    label.setText(context.getString(textId) + ": " + value + "%");
  }

  /**
   * Replaces the bar's progress drawable with one from VolumePanelUtils, using 4dp corners, a 9dp
   * track, a 1dp inset and the current drawable's bounds. The thumb becomes a circle in
   * thumbColour.
   */
  public void styleSeekBar(SeekBar seekBar, int thumbColour, int trackColour, int strokeColour) {
    seekBar.setPadding(dp(4), 0, dp(4), 0);
    seekBar.setBackground(null);
    int cornerRadius = dp(4);
    // The bounds are read from the drawable being replaced, before the new one is set.
    Rect seekBounds = seekBar.getProgressDrawable().getBounds();
    int trackHeight = dp(9);
    int trackInset = dp(1);
    Drawable seekBarDrawable = VolumePanelUtils.createSeekBarDrawable(context, cornerRadius, thumbColour, seekBounds, trackHeight, trackInset, strokeColour, trackColour, 0, false, -1, -1);
    seekBar.setProgressDrawable(seekBarDrawable);
    seekBar.setThumb(makeThumbDrawable(thumbColour, strokeColour));
    seekBar.setThumbOffset(0);
    // Turns off the split track, so no gap is cut into the track around the thumb.
    seekBar.setSplitTrack(false);
  }

  /**
   * Syncs progress and the thumb colour with pickerView.hue at full saturation and value. It
   * restores the caller's flag, so a call nested in applyColor leaves it raised.
   */
  public void updateHueBar() {
    if (hueBar == null || pickerView == null) {
      return;
    }

    boolean previousSuppressUpdates = suppressUpdates;
    suppressUpdates = true;
    hueBar.setProgress(Math.min(hueBar.getMax(), Math.round(pickerView.hue)));
    int hueColour = Color.HSVToColor(new float[]{
        pickerView.hue, 1f, 1f
    });
    if (hueBar != null) {
      hueBar.setThumb(makeThumbDrawable(hueColour, strokeColor));
    }

    suppressUpdates = previousSuppressUpdates;
  }

  /**
   * Refreshes the hex field's look and the value labels. The hue label reads pickerView rather
   * than the colour argument.
   */
  public void updateLabels(int colour) {
    if (hexField != null) {
      hexField.setBackground(new InsetDrawable(new HexBackgroundDrawable(this, colour, strokeColor), dp(1), dp(1), dp(1), dp(1)));
      // Translucent colours are composited over a surface halfway between cardTint and
      // cardTintStrong to pick readable text. For example, #80000000 over a grey of 230 gives
      // about 230×0.498 ≈ 115 per channel.
      int surface = blendColors(cardTint, 0.5f, cardTintStrong);
      float alphaRatio = Color.alpha(colour) / 255f;
      int visibleColour = Color.rgb(Math.round(Color.red(colour) * alphaRatio + Color.red(surface) * (1f - alphaRatio)), Math.round(Color.green(colour) * alphaRatio + Color.green(surface) * (1f - alphaRatio)), Math.round(Color.blue(colour) * alphaRatio + Color.blue(surface) * (1f - alphaRatio)));
      // Dark text on light colours, light text on dark ones.
      float luminance = (Color.red(visibleColour) * 0.299f + Color.green(visibleColour) * 0.587f + Color.blue(visibleColour) * 0.114f) / 255f;
      // Luminance uses weights 0.299, 0.587 and 0.114 with a threshold of 0.55. The grey of 115
      // gives 0.45, so the text is white.
      hexField.setTextColor(luminance > 0.55f ? Color.BLACK : Color.WHITE);
    }

    if (opacityLabel != null) {
      // Alpha 128 gives round(50.2) = 50%.
      setPercentLabel(opacityLabel, R.string.opacity, Math.round(100f * Color.alpha(colour) / 255f));
    }

    if (hueLabel != null && pickerView != null) {
      setChannelLabel(hueLabel, R.string.hue, Math.round(pickerView.hue));
    }

    if (redLabel != null) {
      setChannelLabel(redLabel, R.string.red, Color.red(colour));
    }

    if (greenLabel != null) {
      setChannelLabel(greenLabel, R.string.green, Color.green(colour));
    }

    if (blueLabel != null) {
      setChannelLabel(blueLabel, R.string.blue, Color.blue(colour));
    }
  }

  /**
   * Sets the end-side arrow: up when expanded, down when collapsed, tinted with the label's
   * current text colour. mutate keeps the tint off other uses of the same drawable resource.
   */
  public void setArrowIndicator(TextView label, boolean expanded) {
    int drawableId = expanded ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp;
    Drawable arrow = context.getDrawable(drawableId);
    if (arrow != null) {
      arrow = arrow.mutate();
      arrow.setTint(label.getCurrentTextColor());
    }

    label.setCompoundDrawablePadding(dp(6));
    label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
    // The selected state mirrors expanded.
    label.setSelected(expanded);
  }

  /**
   * Shows both wallpaper slider positions as percentages. It does nothing when the wallpaper
   * section was not built.
   */
  public void updateToneLabels() {
    if (toneLabel != null && wallpaperToneBar != null) {
      setPercentLabel(toneLabel, R.string.wallpaper_tone_range, wallpaperToneBar.getProgress());
    }

    if (vividLabel != null && wallpaperVividBar != null) {
      setPercentLabel(vividLabel, R.string.wallpaper_vividness, wallpaperVividBar.getProgress());
    }
  }
}
