/*
 * Forwards each launch to whatever OperationLauncher the shared AtomicReference holds at call
 * time. While it holds null, nothing is forwarded and an error is reported instead.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredFragmentCallback extends OperationLauncher {

    public final AtomicReference target;

    public DeferredFragmentCallback(AtomicReference target) {
        this.target = target;
    }

    @Override
    public final void launch(Object input, VolumeCache options) {
        OperationLauncher delegate = (OperationLauncher) this.target.get();
        if (delegate != null) {
            delegate.launch(input, options);
        } else {
            ErrorReporter.report("Operation cannot be started before fragment is in created state");
        }
    }
}
