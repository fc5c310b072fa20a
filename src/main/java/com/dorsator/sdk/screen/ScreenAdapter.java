package com.dorsator.sdk.screen;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales the application's display density so that the screen is designWidth dp wide.
 */
public class ScreenAdapter {
    private final Application application;
    private final float designWidth;

    public ScreenAdapter(Application application, float designWidth) {
        this.application = application;
        this.designWidth = designWidth;
    }

    /**
     * Sets the density in the configuration, from which the resources derive density and
     * scaledDensity, so that later configuration updates (a language change) keep it.
     */
    public void setup() {
        Resources resources = application.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.densityDpi = Math.round(DisplayMetrics.DENSITY_DEFAULT * metrics.widthPixels / designWidth);
        resources.updateConfiguration(config, metrics);
    }
}
