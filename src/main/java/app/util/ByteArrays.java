/*
 * Offers one shared zero-length byte array as a constant.
 */
package app.util;

public class ByteArrays {

  public static final byte[] EMPTY = new byte[0];
}
