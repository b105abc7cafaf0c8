package com.pelvelio.firesocial.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import io.paperdb.Paper;

/**
 * Switches the app's language. The chosen language is kept in Paper under "language".
 */
public class LocalHelper {

    private static final String LANGUAGE = "language";

    /** Applies the stored language (or the device's) to a context, e.g. in attachBaseContext. */
    public static Context onAttach(Context context) {
        Paper.init(context);
        String language = Paper.book().read(LANGUAGE, Locale.getDefault().getLanguage());
        return setLocale(context, language);
    }

    /**
     * Stores the language and applies it to the context's resources; the returned context has the
     * new configuration too.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        Paper.init(context);
        Paper.book().write(LANGUAGE, language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
