/*
 * Groups unrelated static helpers. Per-orientation column counts are kept in SharedPreferences,
 * where a missing or non-positive value means the grid picks its own column count. packIcons
 * assigns grid cells in a single pass that carries a running row and column. The output switcher
 * falls through from the newest available API to older ones. The stream helpers read and write
 * unsigned little-endian integers and deflate-compressed blocks, with exact byte-count checks on
 * input.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.media.MediaRouter2;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Shortcut grid helpers (column settings, packing icons into rows), the audio output switcher,
 * and the little-endian encoding of baseline profile files with their version tags.
 */
public final class IconHelper {
    /** Profile file versions: N (plain), O (padded), O MR1, P (compressed), S (sectioned). */
    public static final byte[] VERSION_PLAIN = {48, 48, 49, 0};
    public static final byte[] VERSION_PADDED = {48, 48, 53, 0};
    public static final byte[] VERSION_COMPRESSED_INTERLEAVED = {48, 48, 57, 0};
    public static final byte[] VERSION_COMPRESSED = {48, 49, 48, 0};
    public static final byte[] VERSION_SECTIONED = {48, 49, 53, 0};
    /** Profile metadata versions. */
    public static final byte[] METADATA_LEGACY = {48, 48, 49, 0};
    /**
     * The metadata tags have the same four-byte, zero-terminated shape as the file version tags.
     * METADATA_LEGACY holds the same bytes as VERSION_PLAIN.
     */
    public static final byte[] METADATA_CURRENT = {48, 48, 50, 0};

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private IconHelper() {
    }

    // ---- shortcut grid columns ----

    public static String columnsKey(boolean horizontal) {
        return horizontal ? "shortColumnsHorizontal" : "shortColumnsVertical";
    }

    /** A fixed column count is stored; without one the grid fits its columns itself. */
    public static void saveColumns(SharedPreferences prefs, boolean horizontal, int columns) {
        // Any value of 0 or below is saved as 1. Because of this, saveColumns cannot switch a grid
        // back to fitting its own columns.
        prefs.edit().putInt(columnsKey(horizontal), Math.max(1, columns)).apply();
    }

    public static boolean hasFixedColumnCount(SharedPreferences prefs, boolean horizontal) {
        return prefs.getInt(columnsKey(horizontal), 0) > 0;
    }

    public static int getFixedColumnCount(SharedPreferences prefs, boolean horizontal, int defaultColumns) {
        int columns = prefs.getInt(columnsKey(horizontal), 0);
        // For example, a stored 4 returns 4, while a missing key or a stored 0 returns
        // defaultColumns.
        return columns > 0 ? columns : defaultColumns;
    }

    /** The single old "shortColumns" count becomes the vertical and horizontal counts. */
    public static void migratePrefs(SharedPreferences prefs) {
        // Without the old key there is nothing to migrate, and nothing is written.
        if (!prefs.contains("shortColumns")) {
            return;
        }
        int legacy = prefs.getInt("shortColumns", 0);
        // The old key is removed even when its value is 0 or negative, so the migration runs only
        // once.
        SharedPreferences.Editor editor = prefs.edit().remove("shortColumns");
        if (legacy > 0) {
            // Counts already stored per orientation take precedence over the old shared count.
            if (!prefs.contains("shortColumnsVertical")) {
                editor.putInt("shortColumnsVertical", legacy);
            }
            if (!prefs.contains("shortColumnsHorizontal")) {
                editor.putInt("shortColumnsHorizontal", legacy);
            }
        }
        editor.apply();
    }

    /**
     * Places the items row by row, in order. With spans each item takes spanFn(columns, item)
     * columns (1 to columns) and starts a new row when it does not fit; without, every item takes
     * one column.
     */
    public static <T> List<GridSlot<T>> packIcons(List<T> items, int columns, boolean spans, IntObjectFunction spanFn) {
        // The width is at least 1, so even a columns value of 0 gives every row room for one item.
        int width = Math.max(1, columns);
        ArrayList<GridSlot<T>> slots = new ArrayList<>(items.size());
        int row = 0;
        int column = 0;
        for (T item : items) {
            // Whatever spanFn returns is clamped to the range 1..width. spanFn is not called at
            // all when spans is false.
            int span = spans ? Math.max(1, Math.min(width, spanFn.apply(width, item))) : 1;
            // With width 4 and spans 2, 3, 1: the first item goes to (0,0); 2 + 3 > 4 moves the
            // second to (1,0); the third fits at (1,3). An empty list returns an empty list.
            if (column + span > width) {
                row++;
                column = 0;
            }
            slots.add(new GridSlot<>(item, row, column, span));
            column += span;
        }
        return slots;
    }

    public static <T> ArrayList<T> toList(Iterable<T> items) {
        // Copies the items into a new list in iteration order.
        ArrayList<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    // ---- ring icon and output switcher ----

    public static Icon getRingIcon(Context context) {
        return IconUtils.getRingerIcon(context);
    }

    /**
     * The system output switcher: MediaRouter2 from API 34, the System UI media output dialog
     * from API 31, and the settings panel on API 30.
     */
    public static boolean isSwitcherAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 the switcher counts as available without any check, because the
            // broadcast route needs no resolvable activity.
            return true;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 the switcher is available only if an activity can handle the settings
            // panel intent.
            return settingsOutputPanel(context).resolveActivity(context.getPackageManager()) != null;
        }
        return false;
    }

    public static Intent settingsOutputPanel(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service rather than an
        // activity.
        return new Intent("com.android.settings.panel.action.MEDIA_OUTPUT")
                .putExtra("com.android.settings.panel.extra.PACKAGE_NAME", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void showOutputSwitcher(Context context) {
        try {
            // When MediaRouter2 reports that it showed nothing, control falls through to the
            // System UI broadcast.
            if (Build.VERSION.SDK_INT >= 34 && MediaRouter2.getInstance(context).showSystemOutputSwitcher()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 31) {
                // The broadcast is addressed to the System UI package. The method returns right
                // after sending it, whether or not anything handled it.
                context.sendBroadcast(new Intent("com.android.systemui.action.LAUNCH_MEDIA_OUTPUT_DIALOG")
                        .setPackage("com.android.systemui")
                        .putExtra("package_name", context.getPackageName()));
                return;
            }
            // This is reached only below API 31. It opens the settings panel on API 30 and does
            // nothing on older releases.
            if (isSwitcherAvailable(context)) {
                context.startActivity(settingsOutputPanel(context));
            }
        } catch (RuntimeException e) {
            // Any runtime failure is logged rather than passed to the caller.
            Log.w("IconHelper", "Output switcher not shown", e);
        }
    }

    // ---- little-endian encoding ----

    public static long readUInt(InputStream in, int numberOfBytes) throws IOException {
        byte[] bytes = readBytes(in, numberOfBytes);
        long value = 0;
        for (int i = 0; i < numberOfBytes; i++) {
            // The first byte is the lowest. For example, the bytes 0x34 0x12 give 0x1234. The &
            // 0xFF mask stops a negative byte from spreading its sign into higher bits.
            value += ((long) (bytes[i] & 0xFF)) << (i * 8);
        }
        return value;
    }

    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        // InputStream.read may return fewer bytes than asked for, so the loop repeats until length
        // bytes are read. The end of the stream (-1) raises an IOException. A length of 0 returns
        // an empty array without reading.
        while (offset < length) {
            int read = in.read(buffer, offset, length - offset);
            if (read < 0) {
                throw new IOException("Not enough bytes to read: " + length);
            }
            offset += read;
        }
        return buffer;
    }

    /** Reads compressedLength bytes and inflates them into exactly uncompressedLength bytes. */
    public static byte[] readCompressed(InputStream in, int compressedLength, int uncompressedLength) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] result = new byte[uncompressedLength];
            byte[] input = new byte[2048];
            int totalRead = 0;
            int totalInflated = 0;
            // The loop ends when the inflater has finished, when it needs a dictionary, or when
            // compressedLength bytes have been consumed.
            while (!inflater.finished() && !inflater.needsDictionary() && totalRead < compressedLength) {
                int read = in.read(input);
                if (read < 0) {
                    throw new IOException("Invalid zip data. Stream ended after " + totalRead + " bytes. Expected " + compressedLength + " bytes");
                }
                inflater.setInput(input, 0, read);
                try {
                    // Each inflate call writes at the current output position, limited to the
                    // space left, so result is never written past uncompressedLength.
                    totalInflated += inflater.inflate(result, totalInflated, uncompressedLength - totalInflated);
                } catch (DataFormatException e) {
                    throw new IOException(e.getMessage(), e);
                }
                totalRead += read;
            }
            // The number of bytes consumed must match compressedLength exactly.
            if (totalRead != compressedLength) {
                throw new IOException("Didn't read enough bytes during decompression. expected=" + compressedLength + " actual=" + totalRead);
            }
            // This check rejects data that ran out before the end of the deflate stream, as well
            // as an exit caused by needing a dictionary.
            if (!inflater.finished()) {
                throw new IOException("Inflater did not finish");
            }
            return result;
        } finally {
            // Ending the inflater frees its native memory on both the success path and the error
            // path.
            inflater.end();
        }
    }

    public static byte[] compress(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources writes the remaining compressed data.
        // Because the Deflater was passed in, the stream does not end it, so the finally block
        // ends it afterwards.
        try (DeflaterOutputStream deflaterOut = new DeflaterOutputStream(out, deflater)) {
            deflaterOut.write(data);
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    public static void writeUInt(OutputStream out, long value, int numberOfBytes) throws IOException {
        byte[] buffer = new byte[numberOfBytes];
        for (int i = 0; i < numberOfBytes; i++) {
            // Low byte first, and bits above numberOfBytes are dropped. For example, 0x1234 over 2
            // bytes writes 0x34, 0x12.
            buffer[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        out.write(buffer);
    }

    public static void writeUInt16(OutputStream out, int value) throws IOException {
        writeUInt(out, value, 2);
    }
}
