/*
 * Routes one result object to a target whose type depends on kind. Kind 0 passes an ApiResult to a
 * RequestBuilder. Kind 1 delivers it to every callback queued under a String key. Kind 2
 * dispatches a ResponseStatus with a collecting callback, and any other kind hands it to a
 * SwitchingCallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CallbackDispatcher implements Callback2 {

    public final byte kind;
    public final Object target;

    public CallbackDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackDispatcher(SwitchingCallback target, SeparatorJoiner joiner) {
        kind = 3;
        this.target = target;
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
        case 2:
            ArrayList collected = new ArrayList();
            new ArrayList();
            ((Dispatcher)target).dispatch((ResponseStatus)obj, new DelegatingCallback(collected));
            return;

        case 0:
            ApiResult result = (ApiResult)obj;
            // A null result becomes ApiResult(-3), so onApiResult never receives null.
            if(result == null)
                result = new ApiResult(-3);
            ((RequestBuilder)target).onApiResult(result);
            return;

        case 1:
            ApiResult pendingResult = (ApiResult)obj;
            Object lock = vm.c;
            ArrayList replies;
            // The queued list is removed while the lock is held, so each callback is called once.
            // Delivery happens after the lock is released.
            synchronized(lock) {
                replies = (ArrayList)vm.d.get((String)target);
                if(replies == null) {
                    return;
                }
                vm.d.remove((String)target);
            }
        	for( Iterator iter = replies.iterator(); iter.hasNext(); ) {
        		((Callback2)iter.next()).accept(pendingResult);
            }
            return;

        default:
        	((SwitchingCallback)target).handleResult((ResponseStatus)obj);
            return;
        }
    }

}
