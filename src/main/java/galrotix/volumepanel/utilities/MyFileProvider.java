/*
 * Empty subclass of androidx FileProvider, inheriting all its file-sharing behavior unchanged.
 */
package galrotix.volumepanel.utilities;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
