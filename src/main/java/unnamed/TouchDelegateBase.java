package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards the anchor's touch stream to a popup once onLongPress starts forwarding, and resets
 * that state when the anchor leaves its window.
 */
public abstract class TouchDelegateBase implements View.OnTouchListener, View.OnAttachStateChangeListener
{
	/** Child view of the panel that is clickable. */
	public final View anchorView;
	
	public PressCallback longPressRunnable, pressRunnable;

	/**
	 * True if the forwarder is currently forwarding touch events
	 * to the anchor view.
	 */
	public boolean touchInProgress;

	/** Cached locations used for motion event translation. */
	public final int[] locationBuffer = new int[2];

	/** Delay for entering into the pressed state. */
	public final int tapTimeout;
	
	/** Delay for triggering a long press. */
	public final int longPressTimeout;
	
	/** Distance in pixels we allow tap motion before we fail a hover probe. */
	public final float touchSlop;

	/** The id of the first pointer down in the current event stream. */
	public int activePointerId;

	public TouchDelegateBase(final View anchor)
	{
		anchorView = anchor;

		anchor.setLongClickable(true);
		
		anchor.addOnAttachStateChangeListener(this);
		
		final ViewConfiguration config = ViewConfiguration.get(anchor.getContext());
		touchSlop = config.getScaledTouchSlop();
		tapTimeout = ViewConfiguration.getTapTimeout();
		// Halfway between the tap and system long-press timeouts, e.g. 100 ms and 500 ms give 300
		// ms.
		longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2; 
	}

	@Override
	public final void onViewAttachedToWindow(final View view)
	{
	}

	/** @see android.view.View$OnAttachStateChangeListener */
	@Override
	public final void onViewDetachedFromWindow(final View view)
	{
		touchInProgress = false;
		// -1 marks that no pointer is being tracked.
		activePointerId = -1;
		if(pressRunnable != null)
		{
			anchorView.removeCallbacks(pressRunnable);
		}
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event)
	{
		final boolean touchInProgress = this.touchInProgress;
		
		View anchor = this.anchorView;
		final boolean newTouchInProgress;
		if(touchInProgress)
		{
			final DialogController popup = getPopup();
			if(popup != null && popup.isShowing())
			{
				final PopupContentView presenter = popup.getPresenter();
				if(presenter != null && presenter.isShown())
				{
					// The popup is showing, forward every event to it.
					final MotionEvent dup = MotionEvent.obtainNoHistory(event);
					final int[] loc = locationBuffer;
					anchor.getLocationOnScreen(loc);
					// Moves the copy from anchor to presenter coordinates, e.g. anchor at
					// (100,200), presenter at (80,50): point (10,10) becomes (30,160).
					dup.offsetLocation(loc[0], loc[1]);
					presenter.getLocationOnScreen(loc);
					dup.offsetLocation(-loc[0], -loc[1]);
					
					final boolean handled = presenter.onForwardedEvent(dup, activePointerId);
					// Only the copy is recycled; the original event still belongs to the caller.
					dup.recycle();

					final int masked = event.getActionMasked();
					// Up and cancel fall through to dismissPopup even when handled, so the gesture
					// always ends forwarding.
					if(handled && (masked != MotionEvent.ACTION_UP && masked != MotionEvent.ACTION_CANCEL))
					{
						return true;
					}
				}
			}
			
			// The base dismissPopup always returns true, so forwarding stops here unless a
			// subclass overrides it.
			if(dismissPopup())
			{
				newTouchInProgress = false;
			}
			else
			{
				newTouchInProgress = true;
			}
		}
		else
		{
			boolean click = false;
			if(anchor.isEnabled())
			{
				switch(event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
						activePointerId = event.getPointerId(0);
						PressCallback pressTask = pressRunnable;
						if(pressTask == null)
						{
							// Both callbacks are created once and reused across gestures.
							pressRunnable = pressTask = new PressCallback(this, (byte) 0);
						}
						anchor.postDelayed(pressTask, tapTimeout);
						PressCallback longTask = longPressRunnable;
						if(longTask == null)
						{
							longPressRunnable = longTask = new PressCallback(this, (byte) 1);
						}
						anchor.postDelayed(longTask, longPressTimeout);
						break;
					case MotionEvent.ACTION_MOVE:
						final int activeIndex = event.findPointerIndex(activePointerId);
						if(activeIndex >= 0)
						{
							final float x = event.getX(activeIndex);
							final float y = event.getY(activeIndex);
							final float slop = -touchSlop;
							// Coordinates are anchor-relative; the pointer counts as out once it
							// leaves the bounds grown by touchSlop on every side.
							final boolean tapCancel = (x < slop || y < slop || x >= (anchor.getRight() - anchor.getLeft() + touchSlop) || y >= (anchor.getBottom() - anchor.getTop() + touchSlop));
							if(tapCancel)
							{
								cancelPendingCallbacks();
								// Keeps the parent from intercepting the rest of this gesture.
								anchor.getParent().requestDisallowInterceptTouchEvent(true);
								if(onLongPress())
								{
									click |= true;
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						cancelPendingCallbacks();
						break;
				}
			}
			newTouchInProgress = click;
			// The anchor gets a cancel so it drops any pressed or long-press state it started.
			if(newTouchInProgress)
			{
				// Forwarding has started, send a cancel event to the anchor view.
				final long now = SystemClock.uptimeMillis();
				final MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
				anchor.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		this.touchInProgress = newTouchInProgress;
		// The event is consumed while forwarding was or now is in progress.
		return (newTouchInProgress || touchInProgress);
	}

	/**
	 * Dismisses the popup if it is showing.
	 *
	 * @return {@code true} if forwarding should stop
	 */
	public boolean dismissPopup()
	{
		final DialogController popup = getPopup();
		if(popup != null && popup.isShowing())
		{
			popup.dismiss();
		}
		return true;
	}

	/** Removes pending longpress and pressed callbacks. */
	public final void cancelPendingCallbacks()
	{
		final PressCallback longPressRunnable = this.longPressRunnable;
		final View anchor = this.anchorView;
		if(longPressRunnable != null)
		{
			anchor.removeCallbacks(longPressRunnable);
		}
		final PressCallback pressRunnable = this.pressRunnable;
		if(pressRunnable != null)
		{
			anchor.removeCallbacks(pressRunnable);
		}
	}

	/**
	 * Called when the pointer moves out of the anchor's bounds.
	 *
	 * @return {@code true} if touch events should be forwarded from now on
	 */
	public abstract boolean onLongPress();

	/** @return The popup window, or {@code null} if not available. */
	public abstract DialogController getPopup();
}
