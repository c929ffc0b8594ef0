/*
 * Hands a fragment and a string unchanged to the FragmentItem constructor.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentPageItemCompat extends FragmentItem
{
    public FragmentPageItemCompat(Fragment fragment, String str)
    {
        super(fragment, str);
    }
}
