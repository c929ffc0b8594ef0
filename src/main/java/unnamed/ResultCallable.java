/*
 * Fetches a font synchronously through FontRequestWorker for the given path, context and flags, in
 * one of two forms picked by mode.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ResultCallable implements Callable{
    public final String path;
    public final Context context;
    public final int flags;
    public final Object input;
    public final byte mode;

    public ResultCallable(String path, Context context, Object input, int flags, byte mode) {
        this.mode = mode;
        this.path = path;
        this.context = context;
        this.input = input;
        this.flags = flags;
    }

    @Override
    public final Object call() {
        switch (mode){
            case 0:
                // Mode 0 wraps the single FontEntry input in an unmodifiable one-item list. A null
                // input throws here, and since this branch has no catch, the exception reaches the
                // caller.
                return FontRequestWorker.getFontSync(path, context, Collections.unmodifiableList(
                                new ArrayList(Collections.singletonList(
                                        Objects.requireNonNull((FontEntry)input)
                                ))),
                        flags);
            default:
                try {
                    // Any Throwable, including a failed cast of input to List, is turned into
                    // ApiResult(-3) instead of propagating.
                    return FontRequestWorker.getFontSync(path, context, (List) input, flags);
                } catch (Throwable t) {
                    return new ApiResult(-3);
                }
        }
    }
}
