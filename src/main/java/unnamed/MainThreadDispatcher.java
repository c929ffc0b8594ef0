/*
 * Provides a static shared instance whose dispatcher is a ServiceBinder built with type byte 4,
 * created with the main thread's Looper.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadDispatcher
{
	public static final MainThreadDispatcher instance = new MainThreadDispatcher(new ServiceBinder((byte) 4), Looper.getMainLooper());
	
	public final ServiceBinder dispatcher;
	
	public MainThreadDispatcher(final ServiceBinder dispatcher, final Looper looper)
	{
		super();
		this.dispatcher = dispatcher;
	}
}
