/*
 * Robolectric tests of DBHandler2's record database. One handler is built on a given folder and
 * runs create, fetch, update and delete over both image and video rows. Another is built with an
 * empty path to check the default folder, what lookups of absent ids return, and the storage-state
 * check.
 */
package gallery.datahandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import gallery.Utility.AppConstent;
import gallery.recovery.Row;
import gallery.recovery.TestStorage;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHandler2Test {

	Context context;
	File storage;

	@Before
	public void setUp() throws Exception {
		storage = TestStorage.mount();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void rowsOnAGivenFolder() {
		File folder = new File(storage, "records");
		folder.mkdirs();
		// With the trailing slash the database file newsystemplusnew appears directly in the
		// folder, and returnDBPATH gives the path back unchanged.
		String path = folder.getPath() + "/";
		DBHandler2 db = new DBHandler2(context, path);
		assertEquals(path, db.returnDBPATH());
		assertTrue(new File(folder, "newsystemplusnew").exists());
		assertTrue(db.tableExists("IMAGETable"));
		assertFalse(db.tableExists("NoSuchTable"));

		byte[] thumb = { 1, 2, 3 };
		// Each row takes a data string, a state that the fetchAll overloads filter by, and a
		// thumbnail that may be null.
		assertTrue(db.createImageRow("_display_name=a.jpg", "normal", thumb));
		assertTrue(db.createImageRow("_display_name=b.jpg", "encryption", null));
		assertTrue(db.createVideoRow("_display_name=c.mp4", "encryption", thumb));
		// Gives 2, not 3: the video row is kept in its own table.
		assertEquals(2, db.fetchAllImageRows().size());
		List<Row> normal = db.fetchAllImageRows("normal");
		assertEquals(1, normal.size());
		// Row ids are long but the thumb lookups take int, hence the casts.
		long imageId = normal.get(0)._Id;
		assertArrayEquals(thumb, db.fetchImageThumb((int) imageId));
		long videoId = db.fetchAllVideoRows("encryption").get(0)._Id;
		assertArrayEquals(thumb, db.fetchVideoThumb((int) videoId));

		assertTrue(db.updateImageRow("_display_name=a2.jpg", "encryption", imageId));
		assertTrue(db.updateVideoRow("_display_name=c2.mp4", "normal", videoId));
		Row image = db.fetchImageRow(imageId);
		assertEquals("_display_name=a2.jpg", image.Data);
		// The state passed to create or update comes back in the Row's Date field.
		assertEquals("encryption", image.Date);
		assertEquals("normal", db.fetchVideoRow(videoId).Date);

		db.deleteImageRow(imageId);
		db.deleteVideoRow(videoId);
		assertEquals(1, db.fetchAllImageRows().size());
		assertTrue(db.fetchAllVideoRows().isEmpty());
		db.deleteAllImageRow();
		// A fresh video row is added so deleteAllVideoRow has something to remove.
		db.createVideoRow("_display_name=d.mp4", "normal", null);
		db.deleteAllVideoRow();
		assertTrue(db.fetchAllImageRows().isEmpty());
		assertTrue(db.fetchAllVideoRows().isEmpty());
	}

	@Test
	public void defaultPlaceMissingRowsAndStorageState() {
		new File(storage, ".SystemDataPlus").mkdirs();
		// An empty path makes the handler use .SystemDataPlus under the storage root, which is why
		// that folder is made first.
		DBHandler2 db = new DBHandler2(context, "");
		assertEquals(AppConstent.INTERNALSDCARDPATH + "/.SystemDataPlus/", db.returnDBPATH());
		assertTrue(db.tableExists("VideoTable"));

		// An absent id yields a Row whose Data is null rather than no Row, while the thumb lookups
		// return null.
		assertNull(db.fetchImageRow(99).Data);
		assertNull(db.fetchVideoRow(99).Data);
		assertNull(db.fetchImageThumb(99));
		assertNull(db.fetchVideoThumb(99));

		assertTrue(DBHandler2.isSdCardPresent());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Storage mounted read-only counts as not present.
		assertFalse(DBHandler2.isSdCardPresent());
	}
}
