/*
 * Supplies three GPS tuning values: satellite count, accuracy and interval, in the order its log
 * lines name them, with defaults 6, 10 and 1800000. Overrides are read from gpsparam.txt in
 * external storage only when debugEnabled is true; otherwise the defaults are returned at once.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * gpsparam reader.
 *
 */
public final class GpsParamReader {
    /**
     * The two literals differ, so this is false and loadGpsParams returns the defaults before it
     * touches storage.
     */
    private static final boolean debugEnabled = "pro".equals("log");

    public static long[] loadGpsParams() {
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        File file;
        long[] params = new long[]{6, 10, 1800000};
        if (!debugEnabled) {
            return params;
        }
        try {
            String tmpFile = Environment.getExternalStorageDirectory().getPath() + "/gpsparam.txt";
            file = new File(tmpFile);
            String displayValue = "";
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                reader = new InputStreamReader(inputStream, "UTF-8");
                bufReader = new BufferedReader(reader);
                String lineBuffer;
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined with no separator, so a value split across two lines is glued
                // together before parsing.
                while ((lineBuffer = bufReader.readLine()) != null) {
                    stringBuilder.append(lineBuffer);
                }
                bufReader.close();
                displayValue = stringBuilder.toString();
                // Expects three colon-separated longs; for example "8:15:600000" yields {8, 15,
                // 600000}. Fewer fields or a non-number throw a RuntimeException, and the catch
                // below rethrows it to the caller.
                String[] splitted = displayValue.split(":");
                params[0] = Long.parseLong(splitted[0]);
                params[1] = Long.parseLong(splitted[1]);
                params[2] = Long.parseLong(splitted[2]);
                DebugLog.debug(" file exists. sat:" + params[0] + " accuracy:" + params[1] + " interval:" + params[2]);
            } else {
                DebugLog.debug(" file not exists. sat:" + params[0] + " accuracy:" + params[1] + " interval:" + params[2]);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // I/O failures happen before any field is parsed; they are only printed, and the
            // defaults are returned.
            e.printStackTrace();
        } finally {
            // Each reader is null-checked and closed on its own, so cleanup works no matter where
            // the try stopped.
            closeQuietly(bufReader);
            closeQuietly(reader);
            closeQuietly(inputStream);
        }
        return params;
    }

    private static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeQuietly(InputStreamReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeQuietly(FileInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
} /* EOF */
