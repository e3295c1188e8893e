/*
 * Reverses a file's hiding by reading it in 4096-byte chunks through a DES/ECB/PKCS5Padding
 * decrypting cipher and streaming the plain bytes into the caller's output stream.
 */
package gallery.recovery;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a file hidden with DES under this class's key.
 */
public class DesEncrypter {

	/**
	 * A fixed 8-byte DES key; TestStorage.hide encrypts under the same key, so files written by it
	 * decrypt here.
	 */
	private static final byte[] KEY = { 0x67, 0x78, 0x3C, 0x3e, 0x33, 0x42, 0x69, 0x49 };

	/**
	 * Writes the plain bytes of the hidden file at path to out. True only when the whole file was
	 * decrypted; on any failure, such as a file that is not DES data under this key, false, and
	 * out may hold part of the output. The stream is left open for the caller.
	 */
	public boolean unHide(String path, OutputStream out) {
		try (InputStream in = new FileInputStream(path)) {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				// update can hold back bytes until a full 8-byte block is there and may return
				// null, so the null check skips the write.
				byte[] plain = cipher.update(buf, 0, len);
				if (plain != null)
					out.write(plain);
			}
			// doFinal emits the last block and strips the padding; wrong length or padding throws
			// here, after earlier chunks were already written.
			out.write(cipher.doFinal());
			return true;
		} catch (Exception e) {
			System.out.println("Hello inside catch block unHide " + e);
			return false;
		}
	}
}
