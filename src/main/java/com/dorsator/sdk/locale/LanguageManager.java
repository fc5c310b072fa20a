/*
 * Turns an SDK language code into a Locale and writes it into the configuration of two Resources
 * objects: the stored context's and the application's. Strings loaded through either then use the
 * new language. init must run before applyLanguage, because applyLanguage reads the stored
 * context.
 */
package com.dorsator.sdk.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorsator.sdk.GBSDKConstant;

import java.util.Locale;

/**
 * Switches the locale of the SDK's resources to one of GBSDKConstant's language codes.
 */
public class LanguageManager {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void applyLanguage(String language) {
        Locale locale = toLocale(language);
        // The context and its application context can hold separate Resources, so each one is
        // updated.
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The comparisons call equals on the constants, so a null code does not throw and falls
     * through to the system locale.
     */
    private static Locale toLocale(String language) {
        if (GBSDKConstant.LANG_EN.equals(language)) {
            return Locale.ENGLISH;
        } else if (GBSDKConstant.LANG_ZH_CN.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (GBSDKConstant.LANG_ZH_HK.equals(language)) {
            return new Locale("zh", "HK");
        } else if (GBSDKConstant.LANG_JA.equals(language)) {
            return Locale.JAPANESE;
        } else if (GBSDKConstant.LANG_TH.equals(language) || GBSDKConstant.LANG_VI.equals(language)
                || GBSDKConstant.LANG_ID.equals(language)) {
            // For these three the code itself becomes the locale's language, so the constants must
            // already be valid language codes.
            return new Locale(language);
        }
        // Any unknown code falls back to the first system locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
