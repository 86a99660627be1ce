/*
 * Answers WallpaperManager.getWallpaperInfo from the static face. It returns null when no face is
 * set; otherwise it returns a WallpaperInfo built from the installed service that the component
 * resolves to, read with its meta-data.
 */
package com.dradania.cwd.swpartner.Service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The watch's live wallpaper, which on Wear OS is the watch face the user chose: a test sets the
 * face's component (a service of the package with the "android.service.wallpaper" meta-data).
 * Robolectric's own WallpaperManager shadow can't load on SDK 35 (it names a class of SDK 36).
 */
@Implements(WallpaperManager.class)
public class LiveWallpaperShadow {
    static volatile ComponentName face;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() throws Exception {
        if (face == null) {
            return null;
        }
        // The service must be registered with the package manager along with its wallpaper
        // meta-data: if nothing resolves, get(0) throws, and the WallpaperInfo constructor throws
        // when that meta-data can't be read.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent().setComponent(face), PackageManager.GET_META_DATA);
        return new WallpaperInfo(RuntimeEnvironment.getApplication(), found.get(0));
    }
}
