/*
 * Interface for a clip that provides link and content URIs, a description, a data object and a
 * release call.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentClip
{
	Uri getLinkUri();
	
	Uri getContentUri();

	ClipDescription getDescription();

	Object getData();
	
	public void release();
}
