// Stand-in for the Wear support library's CanvasWatchFaceService (not served; see README "Stand-ins"): a
// watch face whose engine draws each frame with onDraw on the canvas that the host hands it (here the
// start example or a test, which then reads the canvas's bitmap). invalidate asks the host for a new
// frame; the host sees how many were asked for.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class CanvasWatchFaceService extends WatchFaceService {
    public class Engine extends WatchFaceService.Engine {
        /** The frames asked for so far. */
        public int framesRequested;

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
            framesRequested++;
        }
    }
}
