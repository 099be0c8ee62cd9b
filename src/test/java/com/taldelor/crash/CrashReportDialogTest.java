/*
 * Opens CrashReportDialog three times on one temporary report file and taps a different button
 * each time, checking that the dialog finishes after each tap. Send must start an activity whose
 * wrapped intent is an ACTION_SEND mail with two recipients and the report attached as a file URI.
 * Close must keep the file and delete must remove it. The TemporaryFolder rule removes anything
 * left over afterwards.
 */
package com.taldelor.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pk51.igs.kovsh.R;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportDialogTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theReportIsMailedToTheRecipientsDeletedOrKeptAndTheDialogCloses() throws IOException {
		File report = dir.newFile("crash.txt");

		CrashReportDialog dialog = openAndTap(report, R.id.taldelor_crash_send);
		// The started intent carries the mail inside EXTRA_INTENT, so the send goes through a
		// wrapper such as a chooser rather than being started directly.
		Intent mail = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"developer1@mail.example", "developer2@mail.example"},
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(Uri.fromFile(report), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// Close is tapped before delete, so the exists check proves that closing alone keeps the
		// report.
		openAndTap(report, R.id.taldelor_crash_close);
		assertTrue(report.exists());
		openAndTap(report, R.id.taldelor_crash_delete);
		assertFalse(report.exists());
	}

	/** An intent opens the dialog on the report; the button is tapped and the dialog closes. */
	private static CrashReportDialog openAndTap(File report, int button) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CrashReportDialog.class)
				.putExtra(ErrorReporter.reportFileNameKey, report.getPath());
		CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, open).setup().get();
		dialog.findViewById(button).performClick();
		// Each call builds a fresh activity from the intent, so the three taps share no state
		// beyond the file.
		assertTrue(dialog.isFinishing());
		return dialog;
	}
}
