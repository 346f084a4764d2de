/*
 * Runs each utility once and keeps the results in public fields for a test to check. It reads two
 * entries back from a jar built in memory, takes MD5 and SHA-1 digests of "abc", round-trips
 * Base64, and URL-encodes and decodes TEXT. Any throwable lands in failure instead of escaping,
 * and started is set in either case, so a waiting test sees start finish.
 */
package apps;

import com.ixvano.net.URLDecoder;
import com.ixvano.net.URLEncoder;
import com.ixvano.ui.IApplication;
import com.ixvano.util.Base64;
import com.ixvano.util.JarInflater;
import com.ixvano.util.MessageDigest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

/**
 * Uses the utility classes: reads two entries of a jar it builds in memory, digests "abc" with
 * MD5 and SHA-1, and encodes and decodes Base64 and URL text.
 */
public class UtilApp extends IApplication {
    public static volatile UtilApp started;
    /**
     * Mixes a space, reserved URL characters and two non-ASCII chars, so both the encoder's
     * escaping and the decoder's round trip are exercised.
     */
    public static final String TEXT = "a b&c=d/\u65e5\u672c*";
    public String deflated, stored;
    public long deflatedSize;
    public byte[] md5, sha1;
    public String base64, urlEncoded, urlDecoded;
    public byte[] base64Decoded;
    public Throwable failure;

    public void start() {
        try {
            JarInflater jar = new JarInflater(new ByteArrayInputStream(jar()));
            deflated = read(jar.getInputStream("res/text.txt"));
            deflatedSize = jar.getSize("res/text.txt");
            stored = read(jar.getInputStream("data.bin"));
            jar.close();

            md5 = MessageDigest.getInstance("MD5").digest("abc".getBytes());
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // First 'a', then bytes 1 and 2 of "xbcx", which are "bc", so the hashed input is
            // "abc" as for MD5, fed through both update forms.
            sha.update((byte) 'a');
            sha.update("xbcx".getBytes(), 1, 2);
            sha1 = sha.digest();

            base64 = Base64.encode("Many hands".getBytes());
            base64Decoded = Base64.decode(base64);
            urlEncoded = URLEncoder.encode(TEXT);
            urlDecoded = URLDecoder.decode(urlEncoded);
        } catch (Throwable t) {
            failure = t;
        }
        started = this;
    }

    /** A jar with a manifest, a deflated text entry and a stored one. */
    public static byte[] jar() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out, new java.util.jar.Manifest())) {
            jar.putNextEntry(new ZipEntry("res/text.txt"));
            jar.write("hello, jar hello, jar hello, jar".getBytes(StandardCharsets.US_ASCII));
            byte[] data = "stored".getBytes(StandardCharsets.US_ASCII);
            ZipEntry e = new ZipEntry("data.bin");
            // A STORED entry needs its size and CRC before putNextEntry, or JarOutputStream
            // refuses it; the text entry above keeps the default, deflated.
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setCrc(crc.getValue());
            jar.putNextEntry(e);
            jar.write(data);
        }
        // Taken only after the try block has closed the jar, which writes the central directory
        // that a zip reader needs.
        return out.toByteArray();
    }

    static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }
}
