/*
 * Robolectric tests of Utility's helpers against the shared test storage, which is emptied before
 * each test. The first test checks how fields are picked from a semicolon-separated key=value
 * string and how names split at their last dot. The second checks that copying keeps its source
 * while recovering moves it.
 */
package gallery.Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;

import gallery.recovery.Recovery;
import gallery.recovery.TestStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	File storage;

	@Before
	public void setUp() throws Exception {
		storage = TestStorage.mount();
	}

	@Test
	public void namesAndTypes() {
		// Holds a field without = and a repeated key, so the checks show that the first
		// _display_name wins and that a key with no value gives null.
		String data = "_data=/x/a.jpg;broken;_display_name=a.b.jpg;_display_name=other.jpg";
		assertEquals("a.b.jpg", Utility.getData(data, "_display_name"));
		assertNull(Utility.getData(data, "broken"));
		// Only the last dot splits, so a.b.jpg keeps a.b.
		assertEquals("a.b", Utility.stripExtension("a.b.jpg", "."));
		assertEquals("noext", Utility.stripExtension("noext", "."));
		assertNull(Utility.stripExtension(null, "."));
		// Photo.JPG gives .jpg, so the extension comes back in lowercase with its dot.
		assertEquals(".jpg", Utility.getExtension("Photo.JPG"));
		assertNull(Utility.getExtension("noext"));
		assertEquals("/dir/a.b.png", Utility.changePath1("/dir", "a.b.jpg", ".png"));

		// The jpg mapping is registered on the shadow map so getMimeType has something to resolve.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
		assertEquals("image/jpeg", Recovery.getMimeType("file:///sdcard/photo.jpg"));
		assertNull(Recovery.getMimeType("file:///sdcard/photo"));
	}

	@Test
	public void copyAndRecoverFiles() throws Exception {
		byte[] bytes = new byte[10000];
		// A nonzero last byte makes a shortened copy fail the array compare.
		bytes[9999] = 7;
		File source = TestStorage.write(storage, "in/photo.mig", bytes);
		File copy = new File(storage, "copy.bin");

		assertTrue(Utility.copyFileToHiddenpath(source.getPath(), copy.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		assertTrue(Utility.isFileExits(source.getPath()));
		assertFalse(Utility.copyFileToHiddenpath(storage + "/missing", copy.getPath()));

		String out = storage + "/out/Images";
		// The file lands as photo.jpg in a folder not made beforehand, and the source is removed,
		// so the second call fails.
		assertTrue(Utility.recoverFile(source.getPath(), "photo.mig", ".jpg", out));
		assertArrayEquals(bytes, Files.readAllBytes(new File(out, "photo.jpg").toPath()));
		assertFalse(Utility.isFileExits(source.getPath()));
		assertFalse(Utility.recoverFile(source.getPath(), "photo.mig", ".jpg", out));
	}
}
