/*
 * Prepares process-wide services once, when the process starts and before any screen runs.
 */
package com.jalveria.kcolapp;

import android.app.Application;

import com.jakewharton.threetenabp.AndroidThreeTen;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * Start-up before any screen: the global Context holder (AppContext), the time-zone data of
 * ThreeTen, ViewPump with Calligraphy (BaseActivity wraps every screen's context with it) and the
 * two analytics SDKs.
 */
public final class KcolApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This comes first because ApiClient and AuthRepository get their Context through
        // AppContextKt.getAppContext(), so the holder must be filled before either is used.
        AppContext.holder.setInstance(new DefaultAppContext(this));
        AndroidThreeTen.init(this);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().build()))
                .build());
        // The analytics SDKs are configured last, after the context holder and ViewPump.
        AdobeAnalytics.Companion.configure(this);
        AppCenterAnalytics.Companion.configure(this);
    }
}
