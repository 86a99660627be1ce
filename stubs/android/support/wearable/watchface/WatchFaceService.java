// Stand-in for the Wear support library's WatchFaceService (not served; see README "Stand-ins"): a
// wallpaper service whose engine is a watch face. The host (Wear OS; here the start example or a test)
// tells the engine when the watch enters or leaves ambient mode.
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public class Engine extends WallpaperService.Engine {
        public void onAmbientModeChanged(boolean inAmbientMode) {
        }
    }
}
