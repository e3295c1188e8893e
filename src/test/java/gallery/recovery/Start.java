/*
 * Runs the app on the JVM through Robolectric and supplies the helpers that the other tests use to
 * drive it. run builds Recovery through setup and hands it to runToEnd. runToEnd alternates
 * between draining AsyncTask's serial executor and idling the main looper until the activity
 * finishes. mount must come first so the app sees mounted storage, and recoveredFiles then lists
 * what came out.
 */
package gallery.recovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import gallery.Utility.AppConstent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start on this machine, doing the host's part: it mounts the storage folder given as
 * -Dstorage (Robolectric's own without it), starts the launcher activity Recovery and runs its
 * tasks until it finishes, then prints the files under Recovery/.
 * Run as: mvn -B -q test -Dtest=Start -Dstorage=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Without the property the default storage stays, but it is still marked mounted.
		mount(System.getProperty("storage"));
		run();
		System.out.println("Recovered under " + AppConstent.RECOVERY_PATH + ":");
		for (String file : recoveredFiles())
			System.out.println("  " + file);
	}

	/** Starts Recovery as the launcher does and lets it run until it finishes. */
	static Recovery run() throws InterruptedException {
		Recovery activity = Robolectric.buildActivity(Recovery.class).setup().get();
		runToEnd(activity);
		return activity;
	}

	/** The paths of the files under Recovery/. */
	static List<String> recoveredFiles() throws IOException {
		// Files.walk throws if Recovery/ was never made; the try closes the walk's open
		// directories.
		try (Stream<java.nio.file.Path> files = Files.walk(Paths.get(AppConstent.RECOVERY_PATH))) {
			return files.filter(Files::isRegularFile).map(Object::toString).collect(Collectors.toList());
		}
	}

	/** Points external storage at folder, when one is given, and mounts it. */
	static void mount(String folder) {
		if (folder != null)
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(new File(folder).getAbsolutePath()));
		// Set on every call, which resets a state left by an earlier test, such as the read-only
		// one DBHandler2Test sets.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Lets the activity's tasks and their main-thread steps run until it finishes. */
	static void runToEnd(Activity activity) throws InterruptedException {
		while (!activity.isFinishing()) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs tasks one at a time in order, so this countdown runs only
			// after every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// Waits at most 60 seconds, so a stuck task fails the run instead of hanging it.
			if (!done.await(60, TimeUnit.SECONDS))
				throw new IllegalStateException("Recovery's tasks did not end");
			// Runs posted main-thread work, such as task callbacks, which may queue more tasks;
			// that is why the loop repeats until the activity finishes.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
