/*
 * Checks CrashHandler end to end under Robolectric. A recording handler is installed first, and
 * then a thread dies with an IllegalStateException. The test reads crash.log from the app's files
 * folder, looking for the model and the trace, and checks that the recording handler also received
 * the exception.
 */
package com.ixmerex.witting;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixmerex.util.CrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void uncaughtExceptionIsWrittenWithModelThenHandedOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// This must come before init, so that init stores this lambda as the earlier handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		CrashHandler.getInstance().init(app);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash for the record");
		});
		crashing.start();
		// The handler runs on the dying thread before it ends, so after join the file is written.
		crashing.join();

		String record = new String(Files.readAllBytes(new File(app.getFilesDir(), CrashHandler.CRASH_FILE).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(record, record.contains(MyApplication.getMyself().getModel()));
		// printStackTrace begins with "java.lang.IllegalStateException: crash for the record", so
		// a contains check matches that line.
		assertTrue(record, record.contains("IllegalStateException: crash for the record"));
		assertSame(IllegalStateException.class, handedOn.get(0).getClass());
		// Clears the process-wide default handler so later tests don't record into this list.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}
}
