/*
 * Runs one camera connection on its own thread. run sends INFO, then reads frames until running is
 * cleared or the stream fails, and passes each frame to receive. receive updates shared fields,
 * such as extraData, intervalResult and the pending flags, before posting the frame to the screen.
 * Other threads call the remaining methods to send commands; these go through command, which
 * stamps sessionId and model, and then send, which locks the stream and refuses once stopped is
 * set.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The watch's side of the camera protocol on the link's streams (frames: CameraFrame). It sends the
 * commands that its callers name and reads what the camera sends: a state report goes to the activity's
 * handler as what 2 (arg1 the state, arg2 the error code), a reply as what 3 (arg1 the reply's code,
 * arg2 the error code, obj its data). It first checks the camera's version (a camera too old gives 22,
 * an app too old for the camera 23, otherwise 1 with the model) and then asks for the settings. When
 * the link breaks it tells the service's handler (what 1).
 */
public class CameraSession extends Thread
{
    /** The protocol version this app speaks, and the oldest camera protocol it can use. */
    static final int APP_VERSION = 2;

    static final int MIN_CAMERA_VERSION = 2;

    /**
     * Checked only between frames, so clearing it ends the loop once the next frame arrives or the
     * read fails.
     */
    boolean running = true;

    /**
     * When set, the end of the session isn't reported to the service.
     */
    boolean cancelled = false;

    /** Set once the session sends no more: the link is gone, or the versions don't match. */
    boolean stopped = false;

    boolean restartPending = false;

    boolean intervalStarting = false;

    boolean deletePending = false;

    int zoomStep = 0;

    /**
     * The last index of zoomTable, 6.
     */
    int maxZoomStep;

    int highlightMode;

    int intervalType;

    int sessionId = 0;

    int intervalCode;

    /**
     * Stamped into every command built by command.
     */
    byte model;

    /** Zoom ratios (times ten) by step; the through command carries currentZoom. */
    final int[] zoomTable = { 10, 12, 15, 20, 25, 30, 40 };

    int currentZoom = 10;

    /** The last settings block the camera sent. */
    byte[] extraData;

    IntervalResult intervalResult;

    final byte[] deleteCommand = CameraFrame.command(CameraFrame.DELETE, 0);

    private final InputStream input;

    private final OutputStream output;

    private final Handler svcHandler;

    private final Handler outHandler;

    public CameraSession(InputStream input, OutputStream output, Handler svcHandler, Handler outHandler, int model)
    {
        this.input = input;
        this.output = output;
        this.svcHandler = svcHandler;
        this.outHandler = outHandler;
        this.model = (byte) model;
        maxZoomStep = zoomTable.length - 1;
    }

    @Override
    public void run()
    {
        send(command(CameraFrame.INFO, APP_VERSION));
        try
        {
            while (running)
                receive(CameraFrame.read(input));
        }
        catch (IOException e)
        {
        }
        // Set before the report, so no command is written after the link has ended.
        stopped = true;
        if (!cancelled)
            svcHandler.obtainMessage(1).sendToTarget();
    }

    private void receive(CameraFrame frame)
    {
        int error = frame.error();
        byte[] data = frame.data();
        switch (frame.code)
        {
            case CameraFrame.STATE:
                // A state report skips postResult: arg1 is the first data byte, unsigned, and arg2
                // the error code.
                Message.obtain(outHandler, 2, data[0] & 0xff, error).sendToTarget();
                return;
            case 1:
                // data: the model, the camera's protocol version, the oldest app version it takes.
                if ((data[1] & 0xff) < MIN_CAMERA_VERSION || APP_VERSION < (data[2] & 0xff))
                {
                    stopped = true;
                    // A camera below MIN_CAMERA_VERSION gives 22 even when the app is also too
                    // old. Camera version 1 gives 22, and a camera asking for app version 3 gives
                    // 23.
                    postResult((data[1] & 0xff) < MIN_CAMERA_VERSION ? 22 : 23, 0, null);
                    return;
                }
                // Here arg2 carries the model, not an error. The settings are requested only after
                // the version check passes.
                postResult(1, data[0] & 0xff, null);
                send(command(CameraFrame.SETTINGS, 0));
                return;
            case 10:
                // A new object each time, so a reader holding the old one doesn't see it change.
                intervalResult = new IntervalResult();
                intervalResult.photoCount = CameraFrame.getShort(data, 0);
                intervalResult.movieCount = CameraFrame.getShort(data, 2);
                break;
            case 11:
            case 12:
                // The last settings are kept here, and their arrival ends a pending restart.
                extraData = data;
                restartPending = false;
                break;
            case 18:
            case 24:
                // Either of these codes ends a pending delete.
                deletePending = false;
                break;
        }
        // Every code except STATE and 1, known or not, reaches the screen as what 3 with its data.
        postResult(frame.code, error, data);
    }

    private byte[] command(int code, int arg)
    {
        byte[] packet = CameraFrame.command(code, arg);
        // Cast to a byte, so a sessionId of 256 goes out as 0.
        packet[CameraFrame.SESSION] = (byte) sessionId;
        packet[CameraFrame.MODEL] = model;
        return packet;
    }

    /** Releases the shutter for a self-timer or motion shot: single-shot drive. */
    void triggerAction()
    {
        send(command(CameraFrame.DRIVE, 1));
    }

    /** Switches the drive between single shots and continuous shooting. */
    void toggleF30()
    {
        send(command(CameraFrame.DRIVE, 2));
    }

    /** 5 takes a shot, 8 a continuous series. */
    void sendShutter(byte mode)
    {
        send(command(CameraFrame.SHUTTER, mode));
    }

    void startMovie()
    {
        send(command(CameraFrame.MOVIE, 1));
    }

    /** One third of a step up; true when the command went out. */
    boolean increaseEv()
    {
        return send(command(CameraFrame.EV, 1));
    }

    boolean decreaseEv()
    {
        return send(command(CameraFrame.EV, 2));
    }

    /** Back to the through image at currentZoom, ending a playback or a movie recording. */
    boolean requestThroughImage()
    {
        byte[] packet = command(CameraFrame.LIVE, 0);
        // VALUE is 16 bits: a currentZoom of 25 goes out as bytes 0x00, 0x19.
        CameraFrame.putShort(packet, CameraFrame.VALUE, currentZoom);
        return send(packet);
    }

    /** The camera's frames carry the through image again. */
    boolean resumeThroughImage()
    {
        return send(command(CameraFrame.STREAM, 1));
    }

    /** The camera's frames carry its status alone. */
    boolean requestStatus()
    {
        return send(command(CameraFrame.STREAM, 0));
    }

    /** Playback, from the newest file. */
    boolean requestPlayImage()
    {
        return send(command(CameraFrame.PLAY, 0));
    }

    /** 1 the next file, 2 the previous one. */
    void movePlayback(byte direction)
    {
        send(command(CameraFrame.PLAY_MOVE, direction));
    }

    void reloadPlayImage()
    {
        send(command(CameraFrame.PLAY_RELOAD, 0));
    }

    /** 2 plays the movie at X and Y, 5 stops it. */
    void sendPlayCommand(byte operation, int x, int y)
    {
        byte[] packet = command(CameraFrame.PLAY_FILE, operation);
        packet[CameraFrame.FILE_MODEL] = model;
        CameraFrame.putShort(packet, CameraFrame.X, x);
        CameraFrame.putShort(packet, CameraFrame.Y, y);
        send(packet);
    }

    static boolean isMovie(int category)
    {
        return category == 2;
    }

    /** A new remote session: the camera answers with its settings (12). */
    void restartSession()
    {
        // Raised first, so the SESSION_START command already carries the new id.
        sessionId++;
        retrySettings();
    }

    void resumeSession()
    {
        send(command(CameraFrame.SESSION_START, 2));
    }

    void retrySettings()
    {
        send(command(CameraFrame.SESSION_START, 1));
    }

    void sendCommand(byte code)
    {
        send(command(code, 0));
    }

    /** Takes the interval settings that the next start sends. */
    void applySettings(int mode, int type, int time)
    {
        highlightMode = mode;
        intervalType = type;
        // Stored already coded, so 90 seconds is kept as 286.
        intervalCode = toIntervalCode(time);
        // Cleared, so the next sendIntervalSettings sends a start flag of 0.
        intervalStarting = false;
    }

    /** The highlight mode, interval type and time; while intervalStarting, the camera starts shooting. */
    void sendIntervalSettings()
    {
        byte[] packet = command(CameraFrame.INTERVAL_SET, highlightMode);
        packet[CameraFrame.ARG2] = (byte) intervalType;
        CameraFrame.putShort(packet, CameraFrame.VALUE, intervalCode);
        // In this command, byte 11 is the start flag rather than a file's X.
        packet[CameraFrame.X] = (byte) (intervalStarting ? 1 : 0);
        send(packet);
    }

    /** Writes a command as it is; false once the session is stopped or the write fails. */
    boolean send(byte[] packet)
    {
        // Once the session is stopped, every sender gets false without the stream being touched.
        if (stopped)
            return false;
        try
        {
            // Locked so that a command from a caller's thread and one from this session thread,
            // such as the settings request, never interleave their bytes.
            synchronized (output)
            {
                output.write(packet);
                output.flush();
            }
            return true;
        }
        catch (IOException e)
        {
            // A failed write doesn't set stopped; only the end of the read loop or a version
            // mismatch does.
            return false;
        }
    }

    void postResult(int code, int error, byte[] data)
    {
        // Posted to outHandler, so the screen handles it on that handler's thread.
        Message.obtain(outHandler, 3, code, error, data).sendToTarget();
    }

    /** Minutes in the high byte, seconds in the low one. */
    static int toIntervalCode(int seconds)
    {
        // For example, 90 seconds gives 1 << 8 | 30 = 0x011E = 286.
        return seconds / 60 << 8 | seconds % 60;
    }
}
