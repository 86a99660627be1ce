// Stand-in for the watch's utility service, another app on the watch (package com.dradania.cwd.cwdUtilService),
// a device service that can't be had here (see README "Stand-ins"). It answers ICwdUtilService and
// ICwdSegmentLcdService by the bind action and keeps what is set, for a test to read: the arm side, the
// app key, the watch face started, the segment LCD's register last selected (0: 12-hour, 1: 24-hour mode),
// the last bitmap written and the text it shows (null once cleared). The test or the start example binds it
// for those actions, as the watch's system would. The LCD's drawing calls that no watch code makes are refused.
package com.dradania.cwd.cwdUtilService;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.dradania.cwd.cwdUtil.ICwdSegmentLcdService;
import com.dradania.cwd.cwdUtil.ICwdUtilService;

public class CwdUtilService extends Service {
    public static final String PACKAGE = "com.dradania.cwd.cwdUtilService";
    public static final String UTIL_ACTION = PACKAGE + ".ICwdUtilService";
    public static final String SEGMENT_LCD_ACTION = PACKAGE + ".ICwdSegmentLcdService";

    public int armSide = -1;
    public String appKey;
    public ComponentName faceStarted;
    public int register = -1;
    public byte[] bitmap;
    public String text;

    private final ICwdUtilService.Stub util = new ICwdUtilService.Stub() {
        public void setAppKey(String key) {
            appKey = key;
        }

        public void setArmSide(int side) {
            armSide = side;
        }

        public void startWatchFace(String packageName, String className) {
            faceStarted = new ComponentName(packageName, className);
        }
    };

    private final ICwdSegmentLcdService.Stub segmentLcd = new ICwdSegmentLcdService.Stub() {
        public int readRegister(int address) {
            register = address;
            return 0;
        }

        public int writeBitmap(int pitch, byte[] data) {
            bitmap = data;
            return 0;
        }

        public int getStatus() { throw unused(); }
        public int setBrightness(float brightness) { throw unused(); }
        public int setDisplayMode(int mode) { throw unused(); }
        public int setCursor(int width, int height) { throw unused(); }
        public int setColor(int width, int height, byte color, byte backColor, byte flag) { throw unused(); }
        public int drawLine(int width, int height, int length) { throw unused(); }
        public int drawRect(int width, int height, int length, int height2, int color) { throw unused(); }
        public int displayText(String shown) {
            text = shown;
            return 0;
        }

        public int clearScreen() {
            text = null;
            return 0;
        }

        public int setSegments(int[] segment) { throw unused(); }
        public int drawCircle(int i, int j, int k) { throw unused(); }
        public int drawBox(int i, int j, int k, int l, int m) { throw unused(); }
        public int getWidth() { throw unused(); }
        public int getHeight() { throw unused(); }
        public int getBufferSize() { throw unused(); }
    };

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("no watch code makes this call");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (SEGMENT_LCD_ACTION.equals(intent.getAction())) {
            return segmentLcd;
        }
        return UTIL_ACTION.equals(intent.getAction()) ? util : null;
    }
}
