/*
 * Compresses and expands byte arrays in gzip format entirely in memory, copying through a
 * 2048-byte buffer, so decompress(compress(x)) returns x. Both methods keep no state and return a
 * new array.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtil {
  public static byte[] compress(byte[] content) throws IOException {

    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
    byte[] buffer = new byte[1024 << 1];
    int n = 0;
    while ((n = byteArrayInputStream.read(buffer, 0, buffer.length)) != -1) {
      gzipOutputStream.write(buffer, 0, n);
    }
    gzipOutputStream.flush();
    // finish writes the gzip trailer (checksum and length), which must be in the stream before the
    // output array is taken.
    gzipOutputStream.finish();
    gzipOutputStream.close();
    byte[] ret = byteArrayOutputStream.toByteArray();

    byteArrayOutputStream.flush();
    byteArrayOutputStream.close();
    byteArrayInputStream.close();
    return ret;
  }

  public static byte[] decompress(byte[] content) throws IOException {

    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content);
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    // The constructor already reads the gzip header, so empty or non-gzip input fails here with an
    // IOException before any data is copied.
    GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
    byte[] buffer = new byte[1024 << 1];
    int n = 0;
    try {
      while ((n = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
        byteArrayOutputStream.write(buffer, 0, n);
      }
    } finally {
      // Closing in finally releases the inflater even when corrupt data makes read throw; the
      // exception still reaches the caller.
      gzipInputStream.close();
    }

    byte[] ret = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.flush();
    byteArrayOutputStream.close();
    byteArrayInputStream.close();
    return ret;
  }

}
