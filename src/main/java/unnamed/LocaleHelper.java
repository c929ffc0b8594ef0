/*
 * Converts locale lists between Configuration objects, LocaleListCompat and the process default,
 * and every conversion goes through a language-tag string.
 */
package unnamed;

import androidx.core.os.LocaleListCompat;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleHelper {
   public static void syncLocales(Configuration base, Configuration override, Configuration delta) {
      LocaleList baseLocales = base.getLocales();
      LocaleList overrideLocales = override.getLocales();
      // delta gets override's locales, along with its legacy locale field, only when they differ
      // from base's locales. Otherwise delta is left untouched.
      if(!TileHelper.areEqual(overrideLocales, baseLocales)) {
         delta.setLocales(overrideLocales);
         delta.locale = override.locale;
      }

   }

   public static LocaleListCompat fromConfiguration(Configuration configuration) {
      return LocaleListCompat.forLanguageTags(configuration.getLocales().toLanguageTags());
   }

   public static void setDefaultLocales(LocaleListCompat locales) {
      LocaleList.setDefault(LocaleList.forLanguageTags(locales.toLanguageTags()));
   }

   public static void setLocales(Configuration configuration, LocaleListCompat locales) {
      configuration.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
   }
}
