/*
 * Controls a popup dialog: hide, dismiss, query visibility, get its presenter.
 */
package unnamed;

public interface DialogController {
    void hide();
    boolean isShowing();
    void dismiss();
    PopupContentView getPresenter();
}
