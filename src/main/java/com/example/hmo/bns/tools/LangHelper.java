/*
 * onAttach reads the saved language, falling back to the given language or the device language,
 * and passes it to setLocale. setLocale stores it again and applies it to the default locale and
 * the context's resources.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the app language (en, fr, ar) in the default preferences and applies it to the
 * resources' configuration.
 */
public class LangHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLang) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, defaultLang);
        return setLocale(context, lang);
    }

    public static Context setLocale(Context context, String lang) {
        // Saved on every call, so a fallback language picked in onAttach also becomes the stored
        // choice.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, lang).apply();

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the context's own Resources in place and returns the same context, not a new
        // configuration context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
