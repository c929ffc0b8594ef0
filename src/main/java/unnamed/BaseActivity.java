package unnamed;

/**
 * Base of the app's own screens (main screen, equalizer, recordings, sorting, theme wizard).
 */
public class BaseActivity extends ContextHolder {
}
