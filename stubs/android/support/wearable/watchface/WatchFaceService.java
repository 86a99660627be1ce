// Stand-in for the Wear support library's WatchFaceService (not served; see README "Stand-ins"): a
// wallpaper service whose engine is a watch face.
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public class Engine extends WallpaperService.Engine {
    }
}
