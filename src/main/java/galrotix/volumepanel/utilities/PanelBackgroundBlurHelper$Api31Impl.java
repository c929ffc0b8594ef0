/*
 * Holds two static wrappers for window-blur calls from Android 12 (API 31). One reports whether
 * cross-window blur is enabled; the other sets two window flag bits and the blur-behind radius on
 * layout params.
 */
package galrotix.volumepanel.utilities;

import android.view.WindowManager;

final class PanelBackgroundBlurHelper$Api31Impl {
        private PanelBackgroundBlurHelper$Api31Impl() {
        }

        public static boolean isCrossWindowBlurEnabled(WindowManager windowManager) {
            return windowManager.isCrossWindowBlurEnabled();
        }

        public static void applyBlur(WindowManager.LayoutParams attr, int blurBehindRadius) {
            // The flags are ORed in, so any existing flags are kept.
            attr.flags |= 2;
            attr.flags |= 4;
            attr.setBlurBehindRadius(blurBehindRadius);
        }
    }
