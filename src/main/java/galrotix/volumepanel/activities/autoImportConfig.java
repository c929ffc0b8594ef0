package galrotix.volumepanel.activities;

/**
 * Empty importConfig subtype. Theme imports run from it pass recreate=false to restartAfterImport.
 */
public class autoImportConfig extends importConfig {
}
