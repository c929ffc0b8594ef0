/*
 * Forwards launch requests to the FragmentLauncher currently held in a shared AtomicReference, and
 * calls StyleFormatter.throwIllegalState while that reference is still empty.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DelegatingLauncher extends FragmentLauncher {
	public final AtomicReference launcherRef;

	public DelegatingLauncher(final AtomicReference launcherRef) {
		this.launcherRef = launcherRef;
	}

	@Override
	public final void launch(final Object o, final AudioRecording audioRecording) {
		// The reference is read at call time, so a launcher stored after construction is still
		// picked up.
		final FragmentLauncher fragmentLauncher = (FragmentLauncher) this.launcherRef.get();
		if (fragmentLauncher != null) {
			fragmentLauncher.launch(o, audioRecording);
			return;
		}
		StyleFormatter.throwIllegalState("Operation cannot be started before fragment is in created state");
	}
}
