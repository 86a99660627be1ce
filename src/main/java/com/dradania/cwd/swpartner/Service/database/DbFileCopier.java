/*
 * Copies a database file byte for byte to DatabaseHelper's debug path when run, as the task that
 * DatabaseHelper.copyDatabase submits. If the source file is missing, the run ends without
 * writing. Any other error is printed and also ends the run.
 */
package com.dradania.cwd.swpartner.Service.database;

import com.dradania.cwd.swpartner.Service.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class DbFileCopier implements Runnable {

    final DatabaseHelper owner;
    final String path;

    DbFileCopier(DatabaseHelper owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        FileInputStream in = null;
        FileOutputStream out = null;

        DebugLog.debug("copyDb sysDbPath = " + path);
        File file = new File(path);
        try {
            if (!file.exists()) {
                DebugLog.debug(" DB file is null");
                return;
            }

            in = new FileInputStream(file.getPath());
            out = new FileOutputStream(DatabaseHelper.debugDbPath);

            final byte[] tempBuffer = new byte[1024];
            int length;
            // Reads up to 1024 bytes at a time and writes only the count read, until read returns
            // -1 at end of file. Opening the output stream replaces any earlier debug copy.
            while ((length = in.read(tempBuffer)) != -1) {
                out.write(tempBuffer, 0, length);
            }
            DebugLog.debug("copy sysDbFile  ok ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close on the input still lets the
            // output close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
