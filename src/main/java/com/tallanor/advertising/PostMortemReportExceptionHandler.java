package com.tallanor.advertising;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Writes a report of an uncaught exception (time, device model, Android version, thread, stack
 * trace) to a file in the activity's files directory and the log, then hands the exception on to
 * the handler that was installed before this one.
 */
public class PostMortemReportExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Activity mActivity;
	private Thread.UncaughtExceptionHandler mOriginalHandler;

	public PostMortemReportExceptionHandler(Activity activity)
	{
		mActivity = activity;
	}

	public void initialize()
	{
		// The previous default is kept so uncaughtException can pass on to it and
		// restoreOriginalHandler can put it back.
		mOriginalHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void restoreOriginalHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(mOriginalHandler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception)
	{
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));

		// Built first and logged before the file write, so the log holds the report even when
		// writing fails.
		String report = "Time: " + new Date() + "\n"
				+ "Device: " + Build.MODEL + "\n"
				+ "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
				+ "Thread: " + thread.getName() + "\n"
				+ trace.toString();
		Log.e("AX", "PostMortem report:\n" + report);

		try
		{
			// The millisecond timestamp gives each crash its own file instead of overwriting the
			// last one.
			File file = new File(mActivity.getFilesDir(), "postmortem-" + System.currentTimeMillis() + ".txt");
			FileWriter writer = new FileWriter(file);
			writer.write(report);
			writer.close();
		}
		catch(Exception e)
		{
			Log.e("AX", "PostMortem report not written: " + e.toString());
		}

		// With no earlier handler, the exception goes no further than the report.
		if(mOriginalHandler != null)
			mOriginalHandler.uncaughtException(thread, exception);
	}
}
