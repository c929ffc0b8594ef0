/*
 * Abstract unchecked exception that carries the Fragment a failure concerns along with its
 * message.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException
{
    public final Fragment fragment;
    
    public FragmentException(final Fragment fragment, final String message) {
        super(message);
        this.fragment = fragment;
    }
}
