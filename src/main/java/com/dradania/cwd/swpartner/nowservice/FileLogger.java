/*
 * Appends debug lines to numbered text files in a swpartner folder on external storage, and moves
 * to a new file when the current one grows past a size limit. write decides once whether logging
 * is on by checking for the flag file and caches the answer in logState; init repeats that check.
 * The current file number is kept in a small index file that readIndex and writeIndex read and
 * overwrite. ensureDir makes sure the folder exists before each write. The class also returns the
 * package's version code and name, falling back to 0 and an empty string when the lookup fails.
 */
package com.dradania.cwd.swpartner.nowservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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


    // Constant Value.
    private static final boolean debugEnabled = "pro".equals("log");
    private static final String logDir = Environment.getExternalStorageDirectory().getPath()
            + "/swpartner/";
    /**
     * Log files are named from this prefix, the index and ".txt"; index 3 gives NowDbgLogP3.txt.
     */
    private static final String logFilePrefix = logDir + "NowDbgLogP";
    /**
     * Holds the current log file number as decimal text, with no newline.
     */
    private static final String indexFile = logDir + "IdxP.txt";
    private static int logState = 0; // 0 = N/A, 1 = Enable, 2 = Disable

    /**
     * Returns the stored file number and creates the index file holding 0 when it is missing. The
     * bytes are read in 10-byte chunks, decoded as UTF-8 and parsed as a decimal int; an
     * IOException leaves the result at 0.
     */
    private static int readIndex () {
        int idx = 0;
        try {
            if (fileExists(indexFile)) {
                FileInputStream fis = new FileInputStream(indexFile);

                BufferedInputStream bis = null;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10);
                bis = new BufferedInputStream(fis, 10);
                byte[] buffer = new byte[10];
                byte[] friName;
                try {
                    int byteRead = 0;
                    while ((byteRead = bis.read(buffer, 0, 10)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, byteRead);
                    }
                    friName = byteArrayOutputStream.toByteArray();
                } finally {
                    byteArrayOutputStream.reset();

                    closeStream(bis);
                }
                if (null != friName) {
                    String str = new String(friName, "UTF-8");
                    idx = Integer.parseInt(str);

                }
            } else {
                // A missing index file is created so that later calls and the rotation in write
                // have a number to build on.
                writeIndex(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return idx;
    }

    /**
     * The watch's Now service starts its log with this: whether the flag file is there is looked at
     * again now, not only at the first line of the process.
     */
    public static void init(Context context) {
        logState = fileExists(SmartPlusApplication.logFlagFilePath) ? 1 : 2;
    }

    /**
     * Returns the versionCode of this app's own package, or 0 when the package manager cannot find
     * it.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Truncates the index file before writing, so the file holds only the latest number.
     */
    private static void writeIndex (long idx) {
        BufferedWriter bufferwriter = null;
        try {
            FileOutputStream fs = new FileOutputStream(indexFile, false);
            bufferwriter = new BufferedWriter(new OutputStreamWriter(fs, "UTF-8"));
            bufferwriter.append(String.valueOf(idx));
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeWriter(bufferwriter);

    }

    private static void closeStream (BufferedInputStream is) {
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeWriter (BufferedWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call checks the enable state, makes sure the folder exists, reads the index, moves to a
     * new file if needed, and then opens the file, appends one line and closes it again.
     */
    public static void write (String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        // logState 0 means not yet checked. The flag-file result is cached here, so later calls
        // skip the file test until init checks again.
        if (0 == logState) {
            if (!fileExists(SmartPlusApplication.logFlagFilePath)) {
                logState = 2;
            } else {
                logState = 1;
            }
        }
        if (2 == logState) {
            return;
        }
        BufferedWriter writer = null;
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        try {
            if (ensureDir(logDir)) {

                long idx = readIndex();

                File file = new File(logFilePrefix + idx + ".txt");

                // The size is checked before writing, so a file can pass 4,000,000 bytes by one
                // line. If NowDbgLogP3.txt is 4,000,001 bytes, idx becomes 4, the index file is
                // updated and this line goes to NowDbgLogP4.txt.
                if (file.length() > 4000000) {
                    idx++;
                    writeIndex(idx);
                }
                // Opened in append mode; the writer is closed at the end of each call, which
                // flushes the line to the file.
                FileOutputStream fs = new FileOutputStream(logFilePrefix + idx + ".txt", true);
                writer = new BufferedWriter(new OutputStreamWriter(fs, "UTF-8"));
                // Each line holds a millisecond timestamp, a space, the process id, a tab, the
                // thread id, two tabs, and then tag followed directly by msg with no separator.
                writer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
                        .format(cal.getTime()) + " "
                        + android.os.Process.myPid() + "\t"
                        + Thread.currentThread().getId() + "\t" + "\t" + tag + msg + "\n");
            }

        } catch (Exception e) {
            // The failure is printed and swallowed, so a logging error does not reach the caller.
            e.printStackTrace();
        }
        closeWriter(writer);

    }

    /**
     * Returns false when the path is missing, and also when the File check throws.
     */
    private static boolean fileExists (String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns versionName of this app's package, or "" when the lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the path already is a directory or mkdirs creates it. A regular file
     * at that path, or a failed mkdirs, gives false and a Log.d message.
     */
    private static boolean ensureDir(String path) {
        File outFile = new File(path);
        boolean ensureFlg = false;
        if (outFile != null) {
            if (outFile.exists()) {
                if (!outFile.isDirectory()) {
                    ensureFlg = false;
                    Log.d("MSFileLog","Cannot create path. " + outFile.toString()
                            + " already exists and is not a directory.");
                } else {
                    ensureFlg = true;
                }
            } else {
                if (!outFile.mkdirs()) {
                    ensureFlg = false;
                    Log.d("MSFileLog","File.mkdirs() failed.");
                } else {
                    ensureFlg = true;
                }
            }
            outFile = null;
        } else {
            Log.d("MSFileLog","Can't create file object.");
            ensureFlg = false;
        }
        return ensureFlg;
    }
}
