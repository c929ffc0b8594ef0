/*
 * Groups static helpers that build a message and throw a chosen exception, plus an instance that,
 * by kind, either formats numbers for display or forwards panel events. Kinds 26 to 28 pick a
 * listener call in apply, and kinds 17 to 24 pick a suffix in format. Other kinds fall back to a
 * reset or to the plain number.
 */
package unnamed;

import androidx.transition.Transition;

import java.io.IOException;

public final class StyleFormatter implements Runnable, ValueFormatter, ValueProcessor {

    public final byte kind;

    public StyleFormatter(byte b) {
        this.kind = b;
    }

    /**
     * Each helper joins its arguments in order with StringBuilder, so a null argument appears as
     * the text null; none of them return normally.
     */
    public static void throwStateWithCause(Object obj, Object obj2, Object obj3, Throwable th) {
        throw new IllegalStateException(new StringBuilder().append(obj).append(obj2).append(obj3).toString(), th);
    }

    /**
     * The message starts with str and then obj, the reverse of the parameter order;
     * throwIllegalArgumentWithValue and throwIllegalStateWithValue do the same.
     */
    public static void throwIoException(Object obj, String str) throws IOException {
        throw new IOException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwUnsupported(String str) {
        throw new UnsupportedOperationException(str);
    }

    public static void throwIndexOutOfBounds(String str, int i, Object obj, int i2) {
        throw new IndexOutOfBoundsException(new StringBuilder(str)
                .append(i)
                .append(obj)
                .append(i2)
                .toString());
    }

    public static void throwIllegalArgument3(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str)
                .append(obj)
                .append(obj2)
                .append(obj3)
                .toString());
    }

    public static void throwIllegalArgument4(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str)
                .append(obj)
                .append(obj2)
                .append(obj3)
                .append(obj4)
                .toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalState(String str) {
        throw new IllegalStateException(str);
    }

    public static void throwIllegalState4(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalStateException(new StringBuilder(str)
                .append(obj)
                .append(obj2)
                .append(obj3)
                .append(obj4)
                .toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    /**
     * Does nothing for any kind.
     */
    @Override
    public void run() {
    }

    @Override
    public void apply(PanelListener panelListener, Transition panelItem) {
        switch (this.kind) {
            case 26:
                panelListener.onEntrySelected(panelItem);
                break;
            case 27:
                panelListener.onEntryAdded(panelItem);
                break;
            case 28:
                panelListener.onEntryMoved(panelItem);
                break;
            // Every kind other than 26, 27 and 28 resets the listener.
            default:
                panelListener.onReset();
                break;
        }
    }

    @Override
    public String format(int index) {
		switch (this.kind)
        {
            case 17:
                // Kinds 17, 18, 20, 21, 22 and 24 append a degree sign and kind 19 a percent sign,
                // leaving the value itself unchanged.
                return index + "°";

            case 18:
                return index + "°";

            case 19:
                return index + "%";

            case 20:
                return index + "°";

            case 21:
                return index + "°";

            case 22:
                return index + "°";

            case 23:
                // Scales a 0..255 alpha to a percentage: 128 gives 50.2, rounded to 50%, and 255
                // gives 100%.
                int opacityPercent = Math.round((float) index / 255.0f * 100.0f);
                return opacityPercent + "%";

            case 24:
                return index + "°";

            // Kinds without a suffix show the bare integer.
            default:
                return Integer.toString(index);
        }
    }
}
