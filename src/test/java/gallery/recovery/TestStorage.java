/*
 * Keeps one on-disk storage folder for the tests and writes their input files into it. mount sets
 * external storage to target/storage, deletes what earlier tests left there and makes the folder
 * again. write and hide produce the plain and hidden inputs that the recovery tests place there.
 */
package gallery.recovery;

import gallery.Utility.AppConstent;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The tests' storage: one fixed folder for the whole run, since AppConstent reads the storage path
 * once. Every test class mounts it before each test.
 */
public class TestStorage {

	/** Mounts the storage folder, empty, and returns it. */
	public static File mount() throws Exception {
		Start.mount("target/storage");
		File storage = new File(AppConstent.INTERNALSDCARDPATH);
		if (storage.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(storage.toPath())) {
				// Reverse order puts children before their folder, so each folder is empty when
				// File.delete reaches it; the root is deleted too and made again below.
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		storage.mkdirs();
		return storage;
	}

	/** Writes bytes to the file below parent, making its folders. */
	public static File write(File parent, String name, byte[] bytes) throws Exception {
		File file = new File(parent, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** The bytes as the hider stores them: DES under DesEncrypter's key. */
	public static byte[] hide(byte[] plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Uses the same cipher mode and padding as DesEncrypter.unHide, so unHide returns the
		// original bytes.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("mig.hide".getBytes("US-ASCII"), "DES"));
		return cipher.doFinal(plain);
	}
}
