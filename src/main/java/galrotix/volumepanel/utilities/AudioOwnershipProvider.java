/*
 * Serves one boolean audio-ownership flag through the content provider's call method, and only to
 * callers whose UID maps to one fixed package name. Every row-based operation throws. The
 * framework runs onCreate before serving requests, and it fills static fields of AudioOwnership
 * with the application context and the "VolPanelSettings" preferences, then registers that class's
 * listener.
 */
package galrotix.volumepanel.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import unnamed.AudioOwnership;

/**
 * Allows the audio owner to share its ownership status via ContentProvider
 */
public final class AudioOwnershipProvider extends ContentProvider {

  public static final String PREF_AUDIOOWNER = "audioOwner";
  public static final String EXTRA_VERSION = "version";
  /**
   * Key of the ownership flag in the bundle returned by {@link #call(String, String, Bundle)}.
   */
  public static final String EXTRA_AUDIOOWNER = "ownsAudio";
  
  @Override
  public final Bundle call(String method, String arg, Bundle extras) {
    
    PackageManager pm  = getContext().getPackageManager();
    // A shared UID can map to several packages, and an unknown UID yields null, so the caller is
    // accepted if any of its packages matches.
    String[] packages = pm.getPackagesForUid(Binder.getCallingUid());
    
    boolean isAllowed = false;
    if (packages != null) {
      for(String pkg : packages){
          if("com.leedroid.shortcutter".equals(pkg))
            isAllowed = true;
      }
    }
    
    // The caller check runs before the method name is examined, so a disallowed caller gets
    // SecurityException even for an unknown method.
    if( isAllowed == false ){
      throw new SecurityException("Shortcutter only");
    }
    else if (PREF_AUDIOOWNER.equals(method)) {
      Bundle result = new Bundle();
      // version of the result bundle format
      result.putInt(EXTRA_VERSION, 1);
      result.putBoolean(EXTRA_AUDIOOWNER, AudioOwnership.ownsAudio());
      return result;
    } else Log.w("AudioOwnershipProvider", "Unknown audio operation");
    // An allowed caller asking for any other method gets null after a warning log.
    return null;
  }

  @Override
  public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Only call returns data.
    throw new UnsupportedOperationException();
  }

  @Override
  public final String getType(Uri uri) {
    return null;
  }

  @Override
  public final Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean onCreate() {
    Context context = getContext();
    Handler handler = AudioOwnership.mainHandler;
    // The application context is stored in the static field because it lives as long as the
    // process.
    AudioOwnership.context = context.getApplicationContext();
    AudioOwnership.prefs = AudioOwnership.context.getSharedPreferences("VolPanelSettings", 0);
    AudioOwnership.prefs.registerOnSharedPreferenceChangeListener(AudioOwnership.prefsListener);
    return true;
  }

}
