/*
 * A ProgressDialog fixed to the horizontal bar style, so its max and progress can count files.
 */
package gallery.recovery;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of a recovery pass: a horizontal bar that counts the files done.
 */
public class Myprogress extends ProgressDialog {

	public Myprogress(Context context, int theme) {
		super(context, theme);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
}
