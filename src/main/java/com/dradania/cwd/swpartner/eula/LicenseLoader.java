/*
 * Reads the bundled asset "lic_apache.txt" in full and returns it as one string. It copies the
 * asset in 512-byte chunks into a growing byte buffer. It returns an empty string when the context
 * is null or reading fails.
 */
package com.dradania.cwd.swpartner.eula;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ライセンス読込クラス
 */
public class LicenseLoader {

    /**
     * ライセンス文字列取得
     *
     * @param context コンテキスト
     * @return ライセンス文字列
     */
    public static String readLicenseText(final Context context) {
        String text = new String("");

        if (context != null) {
            AssetManager asset = context.getAssets();
            String licenseName = "lic_apache.txt";

            try {
                InputStream is = asset.open(licenseName);
                BufferedInputStream bis = new BufferedInputStream(is, 512);

                ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                byte[] b = new byte[512];
                int length;
                // read returns -1 at end of stream; the loop condition also stops on a count of
                // zero.
                while ((length = bis.read(b, 0, b.length)) > 0) {
                    baos.write(b, 0, length);
                }
                // The bytes are decoded with the platform's default charset.
                text = new String(baos.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }
}
