package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ExecutorService;

/**
 * Holds an unstable {@link ContentProviderClient} and releases it on request.
 */

public final class ProviderClientCloser {
    /**
     * Obtains an <i>unstable</i> provider client for the specified {@link Uri} using the given
     * {@link Context}.
     *
     * @param context A {@link Context}, non-{@code null}.
     * @param uri An {@link Uri} which will target the provider, non-{@code null}.
     */

    public ProviderClientCloser(Context context, Uri uri, byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                // Both modes acquire the client the same way. The client is null when no provider
                // matches uri, and release() checks for that.
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
            default:
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                break;
        }
    }

    public final byte mode;
    public final ContentProviderClient client;

    /**
     * Releases the held {@link ContentProviderClient}. In mode 0 it is released directly; otherwise
     * it is closed as an {@link AutoCloseable} where possible.
     */

    public final void release() {
        try {
            final ContentProviderClient client;
            switch (mode) {
                case 0:
                    client = this.client;
                    if (client != null) {
                        client.release();
                    }
                    break;
                default:
                    client = this.client;
                    if (client != null) {
                        // ContentProviderClient is AutoCloseable from API 24, where close()
                        // releases it; release() covers earlier platforms.
                        if (client instanceof AutoCloseable) {
                            ((AutoCloseable) client).close();
                        } else if (client instanceof ExecutorService) {
                            CompatUtils.awaitShutdown((ExecutorService) client);
                        } else {
                            client.release();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Rethrow the original exception unchanged, checked or not
            throw ProviderClientCloser.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The cast to E is unchecked and erased, so any Throwable, checked or not, leaves unwrapped
     * and needs no throws clause. It never returns normally; the return type only lets callers
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

}
