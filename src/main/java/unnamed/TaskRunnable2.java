/*
 * Runnable that performs one of three jobs chosen by taskType, with its inputs stored untyped in
 * five Object slots that each case casts back. Type 0 reloads cached media artwork from disk under
 * a shared lock and posts the result to a handler. Type 1 replaces a dialog with a scrolling
 * picker that lists recently used images and bundled panel textures. Any other type removes a view
 * and runs a completion action at most once. Callers must fill the slots in the order the chosen
 * case reads them, or the casts fail.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import galrotix.volumepanel.R;
import galrotix.volumepanel.VolumePanelMain;

public final class TaskRunnable2 implements Runnable {
    // Selects which of the bundled tasks run() performs.
    public final byte taskType;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * In this type 1 constructor, first holds the selected texture and second the dialog, which is
     * the layout case 1 reads.
     */
    public TaskRunnable2(Dialog dialog, ContextHolder activity, String selectedTexture, String selectedImage, AppEntry entry) {
        this.taskType = 1;
        this.second = dialog;
        this.third = activity;
        this.first = selectedTexture;
        this.fourth = selectedImage;
        this.fifth = entry;
    }

    /**
     * For type 0 the slots are cache key, preferences, context, handler and callback. For types
     * other than 0 and 1 they are activity, parent group, view, completion runnable and a
     * one-element boolean array.
     */
    public TaskRunnable2(Object first, Object second, Object third, Object fourth, Object fifth, byte type) {
        this.taskType = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                String cacheKey = (String) this.first;
                SharedPreferences sharedPreferences = (SharedPreferences) this.second;
                Context context = (Context) this.third;
                Handler handler = (Handler) this.fourth;
                SwitchingCallback callback = (SwitchingCallback) this.fifth;
                Bitmap bitmap;
                // The disk read and memory-cache insert happen while holding ArtworkCache.LOCK, so
                // they do not overlap with other code synchronised on that lock.
                synchronized (ArtworkCache.LOCK) {
                    // The file is read only when the requested key matches the key last recorded
                    // in preferences; otherwise bitmap stays null and the disk is not touched.
                    if (cacheKey.equals(sharedPreferences.getString("lastMediaArtworkCachedKey", ""))) {
                        bitmap = ArtworkCache.decodeFile(ArtworkCache.cacheFile(context));
                        // A failed decode yields null and is kept out of the memory cache.
                        if (bitmap != null) {
                            ArtworkCache.putMemory(cacheKey, bitmap);
                        }
                    } else {
                        bitmap = null;
                    }
                }
                // The result is posted after the lock is released. The callback runs on the
                // handler's thread and receives null when nothing was loaded.
                handler.post(new ArtworkResultRunnable(callback, cacheKey, bitmap, (byte) 1));
                return;
            case 1:
                final Dialog dialog = (Dialog) this.second;
                ContextHolder settingsActivity = (ContextHolder) this.third;
                String selectedTexture = (String) this.first;
                String selectedImage = (String) this.fourth;
                AppEntry appEntry = (AppEntry) this.fifth;
                // The calling dialog closes before the picker is built.
                dialog.dismiss();
                ArrayList<String> loadRecentImages = SettingsUtil.loadRecentImages(settingsActivity);
                int i = 0;
                LruCache<String, Bitmap> lruCache = VolumePanelUtils.drawableBitmapCache;
                ArrayList textures = new ArrayList();
                try {
                    // An IOException while listing assets leaves textures empty, and that hides
                    // the texture section.
                    String[] list = settingsActivity.getAssets().list("panel_textures");
                    if (list != null) {
                        for (String fileName : list) {
                            String path = "panel_textures/" + fileName;
                            if (VolumePanelUtils.isPanelTextureName(path)) {
                                textures.add(path);
                            }
                        }
                    }
                } catch (IOException ignored) {
                }
                // Paths are sorted case-insensitively; for example, panel_textures/b.png sorts
                // before panel_textures/C.png.
                Collections.sort(textures, String.CASE_INSENSITIVE_ORDER);
                LinearLayout linearLayout = new LinearLayout(settingsActivity);
                // 1 is LinearLayout.VERTICAL, so headers and rows stack top to bottom.
                linearLayout.setOrientation(1);
                final Dialog createScrollDialog = ProfileUtils.createScrollDialog(settingsActivity, AudioUtils.getDrawable(settingsActivity, R.drawable.ic_landscape_black_24dp), settingsActivity.getString(R.string.panel_surface_image_from_library), linearLayout, null, settingsActivity.getString(R.string.back));
                // Each section header is added only when its list is non-empty.
                if (!loadRecentImages.isEmpty()) {
                    SettingsUtil.addSectionHeader(settingsActivity, linearLayout, settingsActivity.getString(R.string.panel_surface_image_previously_used));
                    for (String recentUri : loadRecentImages) {
                        Uri uri = Uri.parse(recentUri);
                        // Prefer the image's display name, otherwise fall back to a generic label
                        String recentImageTitle = null;
                        try {
                            String displayName = null;
                            // try-with-resources closes the cursor, and a null cursor from the
                            // query is skipped by the check below.
                            try (Cursor cursor = settingsActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex("_display_name");
                                    if (columnIndex >= 0) {
                                        displayName = cursor.getString(columnIndex);
                                    }
                                }
                            }
                            // A blank display name counts as missing, and any RuntimeException
                            // from the query also falls back to the generic label.
                            if (displayName != null && !displayName.trim().isEmpty()) {
                                recentImageTitle = displayName;
                            }
                        } catch (RuntimeException ignored) {
                        }
                        if (recentImageTitle == null) {
                            recentImageTitle = settingsActivity.getString(R.string.panel_surface_image_previously_used_item);
                        }
                        // Previews are decoded at 52dp, and a blank URI gets no preview.
                        Bitmap previewBitmap = (recentUri == null || recentUri.trim().isEmpty()) ? null : SettingsUtil.decodeSampledBitmap(new SwitchingCallback(settingsActivity, Uri.parse(recentUri), (byte) 2), SettingsUtil.dpToPx(settingsActivity, 52));
                        // The row is marked selected when its URI equals the selected image. Its
                        // listener gets tag 0, while texture rows use tag 1.
                        SettingsUtil.addImageRow(settingsActivity, linearLayout, recentImageTitle, previewBitmap, recentUri.equals(selectedImage), new ImagePickListener(createScrollDialog, appEntry, recentUri, (byte) 0));
                    }
                }
                if (!textures.isEmpty()) {
                    SettingsUtil.addSectionHeader(settingsActivity, linearLayout, settingsActivity.getString(R.string.panel_surface_image_included_textures));
                    int size = textures.size();
                    while (i < size) {
                        String texturePath = (String) textures.get(i);
                        // Texture rows show a name derived from the asset path and are marked
                        // selected when the path equals selectedTexture.
                        SettingsUtil.addImageRow(settingsActivity, linearLayout, VolumePanelUtils.toDisplayName(texturePath), SettingsUtil.decodeSampledBitmap(new SwitchingCallback(settingsActivity, texturePath, (byte) 3), SettingsUtil.dpToPx(settingsActivity, 52)), texturePath.equals(selectedTexture), new ImagePickListener(createScrollDialog, appEntry, texturePath, (byte) 1));
                        i++;
                    }
                }
                ((TextView) createScrollDialog.findViewById(R.id.noButton)).setOnClickListener(new DialogClickListener(createScrollDialog, settingsActivity, selectedTexture, selectedImage, appEntry, (byte) 0));
                createScrollDialog.show();
                return;
            default:
                VolumePanelMain volumePanelMain = (VolumePanelMain) this.first;
                ViewGroup viewGroup = (ViewGroup) this.second;
                View view = (View) this.third;
                Runnable runnable = (Runnable) this.fourth;
                boolean[] finished = (boolean[]) this.fifth;
                byte[] keyBytes = VolumePanelMain.KEY_BYTES;
                view.animate().cancel();
                // The view is removed only while viewGroup is still its parent, so a view that is
                // already detached or moved elsewhere is left alone.
                if (view.getParent() == viewGroup) {
                    viewGroup.removeView(view);
                }
                // The shared one-element array lets the completion and the dialogShowing reset
                // happen at most once, even if tasks sharing that array run several times.
                if (!finished[0]) {
                    finished[0] = true;
                    volumePanelMain.dialogShowing = false;
                    // The completion is skipped when the activity is finishing or destroyed, but
                    // the flag and dialogShowing are still updated.
                    if (!volumePanelMain.isFinishing() && !volumePanelMain.isDestroyed()) {
                        runnable.run();
                    }
                }
                return;
        }
    }
}
