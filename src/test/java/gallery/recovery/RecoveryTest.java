/*
 * End-to-end Robolectric tests of the Recovery activity over the shared test storage. Each test
 * seeds rows and files, runs the activity to its end through Start, then checks what lands under
 * Recovery/, what is gone from its old place and which rows remain. Normal files are found
 * anywhere by their .mig suffix and saved under the extension their leading bytes give. Hidden
 * ones are read from .Data1 and .Data3 below .SystemDataPlus and decrypted. Files that can't be
 * handled stay put, and a taken name gets a numbered suffix.
 */
package gallery.recovery;

import static gallery.recovery.TestStorage.hide;
import static gallery.recovery.TestStorage.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import gallery.datahandler.DBHandler2;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProgressDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	/**
	 * Leading bytes by which Recovery saves a file as .jpg; one test changes byte 7 to get a
	 * second image with different content.
	 */
	static final byte[] JPEG = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 'j', 'f', 'i', 'f' };
	/**
	 * Leading bytes by which Recovery saves a file as a video with the .Mp4 extension.
	 */
	static final byte[] MP4 = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };

	File storage, hidden;

	@Before
	public void setUp() throws Exception {
		storage = TestStorage.mount();
		hidden = new File(storage, ".SystemDataPlus");
		hidden.mkdirs();
	}

	/**
	 * A new handler on the default path, which opens the same database in .SystemDataPlus that the
	 * activity seeds.
	 */
	DBHandler2 db() {
		return new DBHandler2(RuntimeEnvironment.getApplication());
	}

	File recovered(String path) {
		return new File(storage, "Recovery/" + path);
	}

	static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	@Test
	public void startSeedsDatabaseAndShowsSpinner() throws Exception {
		// setup takes the activity through create, start and resume, which is enough for the
		// checks below.
		ActivityController<Recovery> controller = Robolectric.buildActivity(Recovery.class).setup();

		assertTrue(new File(hidden, "newsystemplusnew").exists());
		assertTrue(db().tableExists("IMAGETable"));
		assertTrue(db().tableExists("VideoTable"));
		// The spinner is the first dialog shown, before any Myprogress bar.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Please wait.", shadowOf(spinner).getTitle());
		assertEquals("Processing...", ((ShadowProgressDialog) shadowOf(spinner)).getMessage());
		// Lets the started tasks finish so none spill into the next test.
		Start.runToEnd(controller.get());
	}

	@Test
	public void normalRecoveryMovesMigFilesUnderTheirRealType() throws Exception {
		DBHandler2 db = db();
		db.createImageRow("_display_name=photo.jpg", "normal", null);
		db.createVideoRow("_display_name=clip.mp4", "normal", null);
		db.createVideoRow("_display_name=photo.mp4", "normal", null);
		File photo = write(storage, "DCIM/deep/photo.mig", JPEG);
		File clip = write(storage, "Movies/clip.mig", MP4);
		// A second photo.mig, in another folder and with video bytes, goes to Videos as photo.Mp4
		// with no suffix, because the image went to a different folder.
		write(storage, "Movies/photo.mig", MP4);

		Start.run();

		// The type comes from the content rather than the folder, and videos get .Mp4 with a
		// capital M.
		assertArrayEquals(JPEG, read(recovered("Images/Normal/photo.jpg")));
		assertArrayEquals(MP4, read(recovered("Videos/Normal/clip.Mp4")));
		assertArrayEquals(MP4, read(recovered("Videos/Normal/photo.Mp4")));
		assertFalse(photo.exists() || clip.exists());
		// Every normal row is removed once the run is over.
		assertTrue(db().fetchAllImageRows("normal").isEmpty());
		assertTrue(db().fetchAllVideoRows("normal").isEmpty());
		// Every Myprogress bar shown must end full, with its progress equal to its max.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof Myprogress)
				assertEquals(((Myprogress) dialog).getMax(), ((Myprogress) dialog).getProgress());
	}

	@Test
	public void encryptedRecoveryDecryptsHiddenFiles() throws Exception {
		DBHandler2 db = db();
		db.createImageRow("_display_name=secret.jpg", "encryption", null);
		db.createVideoRow("_display_name=secret.mp4", "encryption", null);
		File image = write(hidden, ".Data1/secret.jpg", hide(JPEG));
		File video = write(hidden, ".Data3/secret.mp4", hide(MP4));

		Start.run();

		// Decrypted files keep their stored names, lowercase .mp4 included, unlike normal videos.
		assertArrayEquals(JPEG, read(recovered("Images/Encrypted/secret.jpg")));
		assertArrayEquals(MP4, read(recovered("Videos/Encrypted/secret.mp4")));
		assertFalse(image.exists() || video.exists());
		assertTrue(db().fetchAllImageRows("encryption").isEmpty());
		assertTrue(db().fetchAllVideoRows("encryption").isEmpty());
	}

	@Test
	public void finishScansEveryRecoveredFileAndCloses() throws Exception {
		write(storage, "a/photo.mig", JPEG);
		// No rows are seeded, yet both files are expected out, so finding them does not depend on
		// the database.
		write(hidden, ".Data3/secret.mp4", hide(MP4));

		Recovery activity = Start.run();

		Set<String> files = new HashSet<>(Start.recoveredFiles());
		assertEquals(2, files.size());
		// The media scanner must have been handed exactly the recovered paths.
		assertEquals(files, new HashSet<>(ShadowMediaScannerConnection.getSavedPaths()));
		assertTrue(activity.isFinishing());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void unrecoverableFilesStayWhereTheyAre() throws Exception {
		db().createImageRow("_display_name=broken.jpg", "encryption", null);
		// Plain text has no known leading bytes, so this .mig is left where it is.
		File unknown = write(storage, "a/notes.mig", "plain text".getBytes());
		// Not encrypted, so decryption fails: the file stays, nothing is written under Encrypted,
		// and its row is kept.
		File broken = write(hidden, ".Data1/broken.jpg", JPEG);

		Start.run();

		assertTrue(unknown.exists());
		assertTrue(broken.exists());
		assertFalse(recovered("Images/Encrypted/broken.jpg").exists());
		assertEquals(1, db().fetchAllImageRows("encryption").size());
	}

	@Test
	public void takenNamesAreNotOverwritten() throws Exception {
		// A copy differing in one byte, so the two recovered images can be told apart.
		byte[] other = JPEG.clone();
		other[7] = 'X';
		write(storage, "a/photo.mig", JPEG);
		write(storage, "b/photo.mig", other);
		// A file already at the decrypted file's target must stay untouched, which sends the
		// decrypted one to secret(0).jpg.
		File taken = write(storage, "Recovery/Images/Encrypted/secret.jpg", other);
		write(hidden, ".Data1/secret.jpg", hide(JPEG));

		Start.run();

		Set<String> normal = new HashSet<>();
		for (String name : new String[] { "photo.jpg", "photo(0).jpg" })
			normal.add(new String(read(recovered("Images/Normal/" + name))));
		// Either file may take photo(0).jpg, so the contents are compared as a set.
		assertEquals(new HashSet<>(java.util.Arrays.asList(new String(JPEG), new String(other))), normal);
		assertArrayEquals(other, read(taken));
		assertArrayEquals(JPEG, read(recovered("Images/Encrypted/secret(0).jpg")));
	}
}
