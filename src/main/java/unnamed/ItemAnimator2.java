/*
 * Base for item animators that reach a RecyclerView through host. Subclasses implement change
 * animation, ending an animation, running pending animations and the running check.
 * clearAnimatedView returns a finished holder's view to normal bookkeeping: it resets the holder's
 * recyclable state and shadow links, then removes the view from the child tracker if it was hidden
 * there.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemAnimator2 {
    public RecyclerHost host;
    public ArrayList pending;
    public byte changeFlags;
    public short animationFlags;
    public short fadeFlags;
    public byte moveFlags;

    public abstract boolean animateChange(RecyclerViewHolder oldHolder, RecyclerViewHolder newHolder, IndicatorShape preInfo, IndicatorShape postInfo);

    /**
     * The owner call is made only when the holder is not invalid, bit 4 of its flags is clear and
     * an owner is set; otherwise nothing happens.
     */
    public static void dispatchFinishedWhenDone(RecyclerViewHolder recyclerViewHolder) {
        int n = recyclerViewHolder.flags;
        if (!recyclerViewHolder.isInvalid() && (n & 4) == 0) {
            RecyclerView owner = recyclerViewHolder.owner;
            if (owner != null) {
                owner.E(recyclerViewHolder);
            }
        }
    }

    public abstract void endAnimation(RecyclerViewHolder recyclerViewHolder);

    /**
     * Does nothing until a host is attached.
     */
    public final void clearAnimatedView(RecyclerViewHolder holder) {
        boolean removed = true;
        RecyclerHost host = this.host;
        if (host == null) {
            return;
        }
        RecyclerView recyclerView = host.recyclerView;
        holder.setIsRecyclable(true);
        View itemView = holder.itemView;
        // The shadowed link is dropped only when no shadowing holder is set. The shadowing link is
        // always cleared.
        if (holder.shadowedHolder != null && holder.shadowingHolder == null) {
            holder.shadowedHolder = null;
        }
        holder.shadowingHolder = null;
        // views flagged 0x10 stay attached as children
        if ((holder.flags & 0x10) != 0) {
            return;
        }
        LayoutCallbacks callbacks = recyclerView.h;
        // Z and a0 bracket the tracker update, and a0 receives whether the view was left in place.
        recyclerView.Z();
        ChildViewTracker tracker = recyclerView.k;
        ViewBucket bucket = (ViewBucket) tracker.bucket;
        RecyclerHost trackerHost = (RecyclerHost) tracker.host;
        int n = trackerHost.recyclerView.indexOfChild(itemView);
        // A view that is not a child counts as removed after hideView. A child at a tracked index
        // is untracked, hidden and detached. An untracked child is left alone and reported as not
        // removed.
        if (n == -1) {
            tracker.hideView(itemView);
        } else if (bucket.get(n)) {
            bucket.remove(n);
            tracker.hideView(itemView);
            trackerHost.detachViewAt(n);
        } else {
            removed = false;
        }
        // The removal callbacks fire only for a view that was taken out of the tracker.
        if (removed) {
            RecyclerViewHolder removedHolder = RecyclerView.H(itemView);
            callbacks.onHolderRemoved(removedHolder);
            callbacks.onHolderRecycled(removedHolder);
        }
        recyclerView.a0(!removed);
        if (removed) return;
        // A view left in place is still removed as a detached view when its holder is marked
        // removed and the view no longer has a parent.
        if (!holder.isRemoved() || itemView.getParent() != null) return;
        recyclerView.removeDetachedView(itemView, false);
    }

    public abstract void runPendingAnimations();

    public abstract boolean isRunning();
}
