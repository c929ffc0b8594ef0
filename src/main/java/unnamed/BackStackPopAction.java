/*
 * Handles a pop request for a fragment manager, given an id. A negative id is first offered to the
 * child manager of the fragment held in w, and a true result from its N call makes this return
 * false. Otherwise the result of O with the records, the flags, the id and 1 is returned.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class BackStackPopAction implements OpGenerator
{
    public final androidx.fragment.app.r manager;

    public final int popId;

    public BackStackPopAction( androidx.fragment.app.r manager, int popId )
    {
        this.manager = manager;
        this.popId = popId;
    }

    @Override
    public final boolean popBackStack( ArrayList records, ArrayList isRecordPop )
    {
        androidx.fragment.app.r fragmentManager;
        Fragment primaryNav;
        int id;
        fragmentManager = manager;
        primaryNav = fragmentManager.w;
        // Only a negative id is offered to the child manager first.
        id = popId;
        // a child manager that pops its own back stack consumes the request
        return primaryNav != null
                && id < 0
                && primaryNav.getChildFragmentManager().N( -1, 0 ) ? false : fragmentManager.O( records, isRecordPop, id, 1 );
    }
}
