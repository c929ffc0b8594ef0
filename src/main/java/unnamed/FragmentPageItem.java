/*
 * Hands a fragment and a string unchanged to the FragmentException constructor, adding nothing.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentPageItem extends FragmentException
{
    public FragmentPageItem(Fragment fragment, String str)
    {
        super(fragment, str);
    }
}
