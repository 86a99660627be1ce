/*
 * Reads the bundled licence text asset into one String. It returns an empty string when the
 * context is null or reading fails.
 */
package com.dradania.cwd.wsdapps.eula;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseLoader {
    public static String loadLicense(Context ctxt) {

        String ret = new String("");

        if (ctxt == null) {
            return ret;
        }

        AssetManager assetsManager = ctxt.getAssets();
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;

        try {
            /////// load file from asset directory
            is = assetsManager.open("lic_apache.txt");

            final int bufferSize = 512;
            bis = new BufferedInputStream(is, bufferSize);
            baos = new ByteArrayOutputStream(bufferSize);

            int bufferReadLen = 0;
            byte data[] = new byte[bufferSize];

            while (true) {
                // Copies up to 512 bytes at a time until read returns -1 at end of stream. A
                // zero-length read also ends the loop.
                bufferReadLen = bis.read(data, 0, bufferSize);
                if (bufferReadLen <= 0) {
                    break;
                }
                baos.write(data, 0, bufferReadLen);
            }

            // Bytes are decoded with the platform default charset.
            ret = new String(baos.toByteArray());

        } catch (IOException e) {
            // An IOException is only printed, and ret keeps its empty initial value, so callers
            // get an empty string instead of an exception.
            e.printStackTrace();
        }

        return ret;
    }
}
