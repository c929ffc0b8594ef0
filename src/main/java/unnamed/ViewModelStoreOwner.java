package unnamed;

import androidx.lifecycle.ViewModelStore;

/**
 * Implemented by classes that own a {@link ViewModelStore}.
 */
public interface ViewModelStoreOwner {

  /** Return the owned {@link ViewModelStore}. */
  ViewModelStore getViewModelStore();
}
