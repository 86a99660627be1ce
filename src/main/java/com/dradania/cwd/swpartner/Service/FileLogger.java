/*
 * Appends timestamped lines to numbered text files in a swpartner folder on external storage,
 * moving to the next number once a file passes 4,000,000 bytes. A small index file holds the
 * current number. writeLog reads it through readLogIndex, bumps and rewrites it with writeLogIndex
 * on rollover, then appends to that file. Whether anything is written is decided once per process
 * from loggingEnabled and from whether SmartPlusApplication.logFlagFilePath exists. IO failures
 * are printed and swallowed, so callers never see an exception.
 */
package com.dradania.cwd.swpartner.Service;

import android.os.Environment;
import android.util.Log;

import com.dradania.cwd.swpartner.SmartPlusApplication;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class FileLogger {
    private static final boolean loggingEnabled = "pro".equals("log");
    private static final String logDirectory = (Environment.getExternalStorageDirectory().getPath() + "/swpartner/");
    private static final String logFilePrefix = (logDirectory + "SmartPlusDbgLogP");
    private static final String indexFilePath = (logDirectory + "SmartPlusIdxP.txt");
    /**
     * 0 means not yet checked, 1 means the flag file existed, and 2 means it did not. Once set to
     * 1 or 2 it is never checked again, so creating or deleting the flag file only takes effect in
     * a new process.
     */
    private static int initState = 0;

    /**
     * Reads the whole index file in 10-byte chunks and parses it as a decimal int, so the text "3"
     * gives 3. A missing file is created holding 0 and 0 is returned, and IO errors also yield 0.
     * Non-numeric text throws NumberFormatException, which the catch in writeLog absorbs.
     */
    private static int readLogIndex() {
        int index = 0;
        try {
            if (fileExists(indexFilePath)) {
                FileInputStream file = new FileInputStream(indexFilePath);
                ByteArrayOutputStream fileBuilder = new ByteArrayOutputStream(10);
                byte[] readBuf = new byte[10];
                BufferedInputStream reader = new BufferedInputStream(file, 10);
                byte[] bytes;
                try {
                    while (true) {
                        int count = reader.read(readBuf, 0, 10);
                        if (count <= 0) {
                            break;
                        }
                        fileBuilder.write(readBuf, 0, count);
                    }
                    bytes = fileBuilder.toByteArray();
                } finally {
                    fileBuilder.reset();
                    closeReader(reader);
                }
                if (bytes != null) {
                    index = Integer.parseInt(new String(bytes, "UTF-8"));
                }
            } else {
                writeLogIndex(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Overwrites rather than appends, so the file holds exactly one number; closing the writer
     * flushes the text.
     */
    private static void writeLogIndex(long index) {
        FileOutputStream outStream = null;
        BufferedWriter writer = null;
        try {
            outStream = new FileOutputStream(indexFilePath, false);
            writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
            writer.append(String.valueOf(index));
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeWriter(writer);
    }

    private static void closeReader(BufferedInputStream reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeWriter(BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeLog(String prefix, String message) {
        if (loggingEnabled) {
            if (initState == 0) {
                if (!fileExists(SmartPlusApplication.logFlagFilePath)) {
                    initState = 2;
                } else {
                    initState = 1;
                }
            }
            if (2 != initState) {
                Calendar nowTime = Calendar.getInstance(TimeZone.getDefault());
                FileOutputStream outStream = null;
                BufferedWriter writer = null;
                try {
                    if (ensureDirectory(logDirectory)) {
                        long index = readLogIndex();
                        // Move on to the next log file once the current one exceeds the size limit
                        if (new File(logFilePrefix + index + ".txt").length() > 4000000) {
                            // Example: with index 2 and SmartPlusDbgLogP2.txt at 4,000,001 bytes,
                            // 3 is written to the index file and this line goes to
                            // SmartPlusDbgLogP3.txt. Only one step is taken per call, and the old
                            // file is left in place.
                            index += 1;
                            writeLogIndex(index);
                        }
                        // Append mode creates a file that does not exist yet, and File.length
                        // reports 0 for such a file, so a fresh index never triggers a rollover.
                        outStream = new FileOutputStream(logFilePrefix + index + ".txt", true);
                        writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                        // Line layout: "yyyy-MM-dd HH:mm:ss.SSS
                        // pid<TAB>threadId<TAB><TAB>prefix+message", with prefix and message
                        // joined without a space.
                        writer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(nowTime.getTime()) + " " + android.os.Process.myPid() + "\t" + Thread.currentThread().getId() + "\t\t" + prefix + message + "\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeWriter(writer);
            }
        }
    }

    /**
     * Any exception from the existence check, such as a SecurityException, counts as the file
     * being absent.
     */
    private static boolean fileExists(String path) {
        boolean z = true;
        try {
            if (!new File(path).exists()) {
                z = false;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the path is already a directory or mkdirs creates it. A regular file at
     * the path or a failed mkdirs returns false, and writeLog then skips the line.
     */
    private static boolean ensureDirectory(String path) {
        boolean ret = false;
        File dir = new File(path);
        if (dir != null) {
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    Log.d("MSFileLog", "Cannot create path. " + dir.toString() + " already exists and is not a directory.");
                } else {
                    ret = true;
                }
            } else if (dir.mkdirs()) {
                ret = true;
            } else {
                Log.d("MSFileLog", "File.mkdirs() failed.");
            }
        } else {
            Log.d("MSFileLog", "Can't create file object.");
        }
        return ret;
    }
}
