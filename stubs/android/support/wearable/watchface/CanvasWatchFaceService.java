// Stand-in for the Wear support library's CanvasWatchFaceService (not served; see README "Stand-ins"): a
// watch face whose engine draws each frame with onDraw on the canvas that the host hands it (here the
// start example or a test, which then reads the canvas's bitmap).
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class CanvasWatchFaceService extends WatchFaceService {
    public class Engine extends WatchFaceService.Engine {
        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
