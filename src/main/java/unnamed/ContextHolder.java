package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat activity that the settings screens ({@code SortShortcuts}, the theme wizard) and the
 * helpers that take a screen as their context ({@code SettingsUtil}) build on.
 */
public class ContextHolder extends AppCompatActivity {
}
