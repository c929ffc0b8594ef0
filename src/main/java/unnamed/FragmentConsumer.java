/*
 * Passes one callback value on to the object in the fragment field, picking the cast and the
 * target method by the mode byte: 0 takes a Configuration, 1 an Integer, 2 a MultiWindowModeInfo
 * and any other mode a PictureInPictureModeInfo. In every mode nothing is passed unless the
 * target's I() returns true, and each forwarded call passes false as its last flag.
 */
package unnamed;

import android.content.res.Configuration;

public final class FragmentConsumer implements Callback2 {
    public final byte mode;
    public final androidx.fragment.app.r fragment;

    public FragmentConsumer(androidx.fragment.app.r target, byte mode) {
        this.mode = mode;
        this.fragment = target;
    }

    @Override // unnamed.Callback2
    public final void accept(Object obj) {
        androidx.fragment.app.r target = this.fragment;
        // The value must match the type for this mode, or its cast fails with ClassCastException.
        switch (this.mode) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (target.I()) {
                    target.h(false, configuration);
                    return;
                }
                return;
            case 1:
                Integer num = (Integer) obj;
                // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                if (target.I() && num.intValue() == 80) {
                    target.l(false);
                    return;
                }
                return;
            case 2:
                MultiWindowModeInfo multiWindowInfo = (MultiWindowModeInfo) obj;
                if (target.I()) {
                    target.m(multiWindowInfo.inMultiWindowMode, false);
                    return;
                }
                return;
            default:
                PictureInPictureModeInfo pipInfo = (PictureInPictureModeInfo) obj;
                if (target.I()) {
                    target.r(pipInfo.inPictureInPictureMode, false);
                    return;
                }
                return;
        }
    }
}
