/*
 * Stands in for ApplicationShare under Robolectric. It creates the manifest's content providers
 * itself before the application's own start-up, the order in which a device would create them.
 */
package com.dradetor.mobile.register.common.libary;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric, which uses this class in place of ApplicationShare:
 * a device creates the manifest's content providers (Firebase, Picasso) before
 * Application.onCreate, Robolectric does not.
 */
public class TestApplicationShare extends ApplicationShare {
    @Override
    public void onCreate() {
        // Clears any Firebase instances left by an earlier test in the same process, before the
        // providers initialise Firebase again.
        FirebaseApp.clearInstancesForTest();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // Each provider is created under its manifest authority, so lookups by authority
            // resolve to it.
            for (ProviderInfo p : providers)
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A missing package or provider class stops start-up outright, rather than leaving a
            // partly set-up application.
            throw new IllegalStateException(e);
        }
        // Called last, so the providers already exist when ApplicationShare.onCreate runs.
        super.onCreate();
    }
}
