/*
 * Reads the bundled asset named by DEFAULT_FNAME into a String, returning an empty string when the
 * Context is null or reading fails.
 */
package com.dradania.cwd.astext;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadText {
	public static final String DEFAULT_FNAME = "lic_apache.txt";

	public static String load(Context cx) {
		String licString = new String("");

		if (null != cx) {
			AssetManager am = cx.getAssets();
			InputStream istm;
			try {
				int bufsize = 512;
				istm = am.open(DEFAULT_FNAME);
				BufferedInputStream bisTemp = new BufferedInputStream(istm,
						bufsize);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(bufsize);
				byte[] buffer = new byte[bufsize];

				int count = 0;
				// Copies in chunks of up to 512 bytes until read reports end of stream.
				while ((count = bisTemp.read(buffer, 0, bufsize)) > 0) {
					baos.write(buffer, 0, count);
				}
				// The String constructor decodes the bytes with the platform default charset.
				licString = new String(baos.toByteArray());

			} catch (IOException e) {
				// The failure is only logged, and the caller gets the empty string.
				e.printStackTrace();
			}
		}

		return licString;
	}
}
