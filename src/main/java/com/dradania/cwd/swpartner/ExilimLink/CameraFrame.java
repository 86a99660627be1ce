/*
 * Builds and parses the link's frames. command fills a fixed 15-byte command head for callers to
 * complete, and write assembles a reply or report around an error code. read resynchronises on the
 * sync byte and returns the code and body. at and shortAt take frame offsets and subtract the
 * 4-byte head, so the same offset constants serve for building a packet and for reading a received
 * one.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One frame of the camera link (Bluetooth SPP), either way: a 4-byte head (the sync byte 0xEC, the
 * frame's code, the body's length in two bytes, big-endian) and the body.
 *
 * A command (watch to camera) is 15 bytes in all. Its body holds, by offset in the frame: ARG (4),
 * the session id (5), ARG2 (6), the session's model (7), a 16-bit VALUE (8), the model again for a
 * file command (10), and a file's X (11) and Y (13), 16-bit each.
 *
 * A reply or report (camera to watch) starts its body with a 16-bit error code (0: none); its data
 * follow. The reply codes are the codes that MainActivity handles: for 6 to 9 the data are a 20-byte
 * header and any image from byte 20, for 11 and 12 the settings block, for 1 the model, the camera's
 * protocol version and the oldest app version it talks to, for 10 the interval photo and movie counts
 * (16-bit each). A STATE report's data are the camera's new state.
 */
final class CameraFrame
{
    static final int SYNC = 0xEC;

    static final int COMMAND_LENGTH = 15;

    static final int ARG = 4;

    static final int SESSION = 5;

    static final int ARG2 = 6;

    static final int MODEL = 7;

    static final int VALUE = 8;

    static final int FILE_MODEL = 10;

    static final int X = 11;

    static final int Y = 13;

    // Commands. 7, 16, 18 and 19 are the codes that MainActivity sends as they are.
    static final int INFO = 1;

    static final int SETTINGS = 2;

    static final int SESSION_START = 3;

    static final int LIVE = 4;

    static final int SHUTTER = 5;

    static final int STREAM = 6;

    static final int INTERVAL_RESULT = 7;

    static final int MOVIE = 8;

    static final int EV = 9;

    static final int DRIVE = 10;

    static final int INTERVAL_SET = 11;

    static final int PLAY = 12;

    static final int PLAY_MOVE = 13;

    static final int PLAY_RELOAD = 14;

    static final int PLAY_FILE = 15;

    static final int INTERVAL_RESTART = 16;

    static final int DELETE = 17;

    static final int INTERVAL_END = 18;

    static final int INTERVAL_THROUGH = 19;

    /** The camera's report of a new state. */
    static final int STATE = 0x80;

    final int code;

    final byte[] body;

    private CameraFrame(int code, byte[] body)
    {
        this.code = code;
        this.body = body;
    }

    /** A command with the given code and ARG; the caller fills the other fields. */
    static byte[] command(int code, int arg)
    {
        byte[] packet = new byte[COMMAND_LENGTH];
        packet[0] = (byte) SYNC;
        packet[1] = (byte) code;
        // packet[2] stays 0 as the high byte, so the length field reads 11, the size of the body
        // after the head.
        packet[3] = COMMAND_LENGTH - 4;
        packet[ARG] = (byte) arg;
        return packet;
    }

    static int getShort(byte[] data, int offset)
    {
        // Big-endian: bytes 0x01, 0x2C give 300. Masking with 0xff keeps a negative byte from
        // spreading sign bits.
        return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
    }

    static void putShort(byte[] data, int offset, int value)
    {
        // Only the low 16 bits are kept: 300 writes 0x01, 0x2C, and 65536 writes 0, 0.
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /** A command's byte at the given offset of the frame. */
    int at(int offset)
    {
        // The body starts at frame byte 4, so frame offset VALUE (8) is body index 4.
        return body[offset - 4] & 0xff;
    }

    /** A command's 16-bit field at the given offset of the frame. */
    int shortAt(int offset)
    {
        return getShort(body, offset - 4);
    }

    /** The error code of a reply or report. */
    int error()
    {
        // Needs a body of at least two bytes.
        return getShort(body, 0);
    }

    /** The data of a reply or report, after its error code. */
    byte[] data()
    {
        // A new array each call; a body of exactly two bytes gives an empty one.
        byte[] data = new byte[body.length - 2];
        System.arraycopy(body, 2, data, 0, data.length);
        return data;
    }

    /** Writes a reply or report: the error code, then the data (none when null). */
    static void write(OutputStream out, int code, int error, byte[] data) throws IOException
    {
        // The length field counts the error code too: 3 data bytes give length 5 and a 9-byte
        // frame.
        int length = 2 + (data != null ? data.length : 0);
        byte[] frame = new byte[4 + length];
        frame[0] = (byte) SYNC;
        frame[1] = (byte) code;
        putShort(frame, 2, length);
        putShort(frame, 4, error);
        if (data != null)
            System.arraycopy(data, 0, frame, 6, data.length);
        // The whole frame goes out in one write and is then flushed.
        out.write(frame);
        out.flush();
    }

    /** Reads the next frame; bytes before a sync byte are skipped. */
    static CameraFrame read(InputStream in) throws IOException
    {
        DataInputStream stream = new DataInputStream(in);
        // At the stream's end, readUnsignedByte throws EOFException, which ends the caller's read
        // loop.
        while (stream.readUnsignedByte() != SYNC)
            continue;
        int code = stream.readUnsignedByte();
        // The length is unsigned, 0 to 65535, and readFully blocks until the whole body has
        // arrived.
        byte[] body = new byte[stream.readUnsignedShort()];
        stream.readFully(body);
        return new CameraFrame(code, body);
    }
}
