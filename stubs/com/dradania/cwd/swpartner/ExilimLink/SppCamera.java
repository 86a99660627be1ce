// Stand-in for the camera that the watch's camera remote (ExilimLink) drives: a device reached over
// Bluetooth SPP, not rebuilt (see README "Stand-ins"). It sits on the link's two streams (the commands
// that the watch writes, the frames that the watch reads; CameraFrame frames both) and answers each
// command of CameraSession as a camera would, from what it keeps: its model and protocol version, its
// exposure (EV in thirds, two steps either way) and zoom (1.0 to 4.0 times), drive, interval and
// highlight settings, and the files it took. While it shoots or records it sends a frame of its live
// view every 150 ms: a plain image of the scene, as bright as the exposure makes it.
package com.dradania.cwd.swpartner.ExilimLink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SppCamera extends Thread {
    private static final int FRAME_MILLIS = 150;
    private static final int OLDEST_APP_VERSION = 1;
    private static final int CLIP_SECONDS = 3;

    private final InputStream commands;
    private final OutputStream frames;
    private final int model;
    private final int version;
    /** 0 until the remote asks for the settings, then 1 shooting, 2 playback, 4 recording. */
    private int state = 0;
    private boolean streaming = true;
    private int ev = 0;
    private int zoom = 10;
    private int drive = 1;
    private int highlightMode = 1;
    private int intervalType = 1;
    private int intervalSeconds = 5;
    private long intervalStart = -1;
    private int intervalTicks;
    private int intervalPhotos;
    private int intervalMovies;
    private long recordStart;
    /** Each file: kind (1 photo, 2 movie), the EV it was taken with, when, its length in seconds. */
    private final List<long[]> files = new ArrayList<>();
    private int shown;

    public SppCamera(InputStream commands, OutputStream frames, int model, int version) {
        this.commands = commands;
        this.frames = frames;
        this.model = model;
        this.version = version;
        setDaemon(true);
    }

    /** The files the camera holds. */
    public synchronized int fileCount() {
        return files.size();
    }

    @Override
    public void run() {
        long nextFrame = 0;
        try {
            while (true) {
                if (commands.available() > 0) {
                    answer(CameraFrame.read(commands));
                } else if ((state == 1 || state == 4) && System.currentTimeMillis() >= nextFrame) {
                    sendFrame();
                    nextFrame = System.currentTimeMillis() + FRAME_MILLIS;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the link is gone
        }
    }

    private synchronized void answer(CameraFrame command) throws IOException {
        catchUp();
        int count = files.size();
        switch (command.code) {
            case CameraFrame.INFO:
                reply(1, 0, new byte[] {(byte) model, (byte) version, OLDEST_APP_VERSION});
                break;
            case CameraFrame.SETTINGS:
                reply(11, 0, settings());
                enter(1);
                break;
            case CameraFrame.SESSION_START:
                reply(12, state == 4 ? 1027 : 0, settings());
                break;
            case CameraFrame.LIVE:
                zoom = Math.max(10, Math.min(40, command.shortAt(CameraFrame.VALUE)));
                if (state == 4) {
                    take(2, (System.currentTimeMillis() - recordStart) / 1000);
                }
                streaming = true;
                enter(1);
                reply(6, 0, header(image(ev)));
                break;
            case CameraFrame.STREAM:
                streaming = command.at(CameraFrame.ARG) == 1;
                break;
            case CameraFrame.SHUTTER:
                for (int shots = drive == 3 ? 3 : 1; shots > 0; shots--) {
                    take(1, 0);
                }
                reply(8, 0, header(null));
                report(3);
                break;
            case CameraFrame.MOVIE:
                if (state == 1) {
                    recordStart = System.currentTimeMillis();
                    enter(4);
                }
                break;
            case CameraFrame.EV:
                ev = Math.max(-6, Math.min(6, ev + (command.at(CameraFrame.ARG) == 1 ? 1 : -1)));
                reply(12, 0, settings());
                break;
            case CameraFrame.DRIVE:
                drive = command.at(CameraFrame.ARG) == 1 || drive == 3 ? 1 : 3;
                reply(12, 0, settings());
                break;
            case CameraFrame.INTERVAL_SET:
                highlightMode = command.at(CameraFrame.ARG);
                intervalType = command.at(CameraFrame.ARG2);
                int code = command.shortAt(CameraFrame.VALUE);
                intervalSeconds = (code >> 8) * 60 + (code & 0xff);
                if (command.at(CameraFrame.X) == 1) {
                    startInterval();
                }
                reply(12, 0, settings());
                break;
            case CameraFrame.INTERVAL_RESTART:
                startInterval();
                reply(12, 0, settings());
                break;
            case CameraFrame.INTERVAL_END:
                intervalStart = -1;
                report(12);
                // falls through: the end answers with what was taken
            case CameraFrame.INTERVAL_RESULT:
                byte[] counts = new byte[4];
                CameraFrame.putShort(counts, 0, intervalPhotos);
                CameraFrame.putShort(counts, 2, intervalMovies);
                reply(10, 0, counts);
                break;
            case CameraFrame.INTERVAL_THROUGH:
                streaming = true;
                reply(6, 0, header(image(ev)));
                break;
            case CameraFrame.PLAY:
            case CameraFrame.PLAY_RELOAD:
                if (count == 0) {
                    reply(7, 513, header(null));
                } else if (command.code == CameraFrame.PLAY) {
                    shown = count - 1;
                    enter(2);
                    reply(7, 0, playData(false));
                    reply(21, 0, null);
                } else {
                    reply(7, 0, playData(false));
                }
                break;
            case CameraFrame.PLAY_MOVE:
                if (count == 0) {
                    reply(17, 513, null);
                } else {
                    shown = (shown + (command.at(CameraFrame.ARG) == 1 ? 1 : count - 1)) % count;
                    reply(7, 0, playData(false));
                }
                break;
            case CameraFrame.PLAY_FILE:
            case CameraFrame.DELETE:
                int file = command.shortAt(CameraFrame.X) - 1;
                if (file < 0 || file >= count) {
                    reply(command.code == CameraFrame.DELETE ? 18 : 17, 513, null);
                } else if (command.code == CameraFrame.PLAY_FILE) {
                    shown = file;
                    reply(7, 0, playData(command.at(CameraFrame.ARG) == 2));
                } else {
                    files.remove(file);
                    shown = Math.min(shown, count - 2);
                    reply(24, 0, null);
                    reply(7, count == 1 ? 513 : 0, count == 1 ? header(null) : playData(false));
                }
                break;
        }
    }

    private synchronized void sendFrame() throws IOException {
        catchUp();
        byte[] data = header(state == 4 || streaming ? image(ev) : null);
        if (state == 4) {
            long seconds = (System.currentTimeMillis() - recordStart) / 1000;
            data[8] = (byte) (seconds / 3600);
            data[9] = (byte) (seconds / 60 % 60);
            data[10] = (byte) (seconds % 60);
        }
        reply(state == 4 ? 9 : 6, 0, data);
    }

    private void startInterval() {
        intervalStart = System.currentTimeMillis();
        intervalTicks = 0;
        intervalPhotos = 0;
        intervalMovies = 0;
        catchUp();
    }

    /** The interval shots due by now: one each interval from the start, photos, movies or both by type. */
    private void catchUp() {
        if (intervalStart < 0) {
            return;
        }
        long due = (System.currentTimeMillis() - intervalStart) / (intervalSeconds * 1000L) + 1;
        for (; intervalTicks < due; intervalTicks++) {
            if (intervalType != 2) {
                take(1, 0);
            }
            if (intervalType != 1) {
                take(2, CLIP_SECONDS);
            }
        }
    }

    private void take(int kind, long seconds) {
        files.add(new long[] {kind, ev, System.currentTimeMillis(), seconds});
        if (intervalStart >= 0 && kind == 1) {
            intervalPhotos++;
        } else if (intervalStart >= 0) {
            intervalMovies++;
        }
    }

    private void enter(int newState) throws IOException {
        if (state != newState) {
            state = newState;
            report(newState);
        }
    }

    private void report(int reported) throws IOException {
        CameraFrame.write(frames, CameraFrame.STATE, 0, new byte[] {(byte) reported});
    }

    private void reply(int code, int error, byte[] data) throws IOException {
        CameraFrame.write(frames, code, error, data);
    }

    private byte[] settings() {
        byte[] settings = new byte[25];
        settings[2] = (byte) drive;
        settings[14] = (byte) intervalType;
        settings[19] = (byte) (intervalSeconds / 60);
        settings[20] = (byte) (intervalSeconds % 60);
        settings[21] = (byte) highlightMode;
        return settings;
    }

    /** The 20-byte status header, then the image if any. */
    private byte[] header(byte[] image) {
        byte[] data = new byte[20 + (image != null ? image.length : 0)];
        data[0] = (byte) (intervalStart < 0 ? 0 : highlightMode == 1 ? 0x01 : 0x02);
        data[1] = (byte) highlightMode;
        CameraFrame.putShort(data, 11, zoom);
        CameraFrame.putShort(data, 13, 10);
        data[15] = 1;
        data[16] = 3;
        data[17] = (byte) ev;
        if (image != null) {
            System.arraycopy(image, 0, data, 20, image.length);
        }
        return data;
    }

    /** The file shown in playback: its kind, number and the count, length, date, and whether it plays. */
    private byte[] playData(boolean playing) {
        long[] file = files.get(shown);
        byte[] data = header(image((int) file[1]));
        data[0] = (byte) file[0];
        CameraFrame.putShort(data, 1, shown + 1);
        CameraFrame.putShort(data, 3, files.size());
        data[6] = (byte) (file[3] / 60);
        data[7] = (byte) (file[3] % 60);
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(file[2]);
        data[11] = (byte) (taken.get(Calendar.MONTH) + 1);
        data[12] = (byte) taken.get(Calendar.DAY_OF_MONTH);
        data[13] = (byte) taken.get(Calendar.HOUR_OF_DAY);
        data[14] = (byte) taken.get(Calendar.MINUTE);
        data[18] = (byte) (playing ? 2 : 1);
        return data;
    }

    /** A 40 by 30 BMP of one grey, 13 levels brighter for each third of a step of exposure. */
    private static byte[] image(int exposure) {
        byte[] bmp = new byte[54 + 40 * 3 * 30];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // Little-endian fields: offset, value, bytes (file size, pixel offset, header size, width,
        // height, planes, bits a pixel).
        int[][] fields = {{2, bmp.length, 4}, {10, 54, 4}, {14, 40, 4}, {18, 40, 4}, {22, 30, 4}, {26, 1, 2}, {28, 24, 2}};
        for (int[] field : fields) {
            for (int i = 0; i < field[2]; i++) {
                bmp[field[0] + i] = (byte) (field[1] >> 8 * i);
            }
        }
        Arrays.fill(bmp, 54, bmp.length, (byte) Math.max(0, Math.min(255, 128 + 13 * exposure)));
        return bmp;
    }
}
