/*
 * Holds one androidx fragment object and, on refreshFragments, calls L on its j member.
 */
package unnamed;

public final class FragmentHolder {

    public final androidx.fragment.app.n fragment;

    public FragmentHolder(androidx.fragment.app.n fragment) {

        this.fragment = fragment;

    }

    public final void refreshFragments() {

        fragment.j.L();

    }

}
