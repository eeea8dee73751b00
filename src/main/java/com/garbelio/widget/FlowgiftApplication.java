/*
 * Stores itself in a static field at startup and sets Universal Image Loader defaults to cache
 * images in memory and on disk. It also installs a process-wide handler that writes each uncaught
 * exception's stack trace to error.log on external storage. That handler then passes the exception
 * on to the handler that was installed before. getInstance returns null until onCreate has run.
 */
package com.garbelio.widget;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FlowgiftApplication extends Application {

	private static final String TAG = "FlowgiftApplication";
	private static FlowgiftApplication instance;
	private String phone;

	public static FlowgiftApplication getInstance() {
		return instance;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		catchCrash();
	}

	private void initImageLoader() {
		// These options become the defaults for every displayImage call made without its own
		// options, such as the one in HomeActiviListView.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 未捕获的异常写入 error.log, 下次启动时由 SplashActivity 上报(Util.getErrorLog)
	 */
	private void catchCrash() {
		// The earlier handler is kept so the platform's usual crash handling still runs after the
		// log is written.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/newflowgift/throw/");
				// The result of mkdirs is not checked; if the folder is missing, opening the
				// stream throws and the catch below logs it.
				dir.mkdirs();
				try {
					// FileOutputStream without append truncates the file, so only the most recent
					// crash is kept.
					PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "error.log")), true, "UTF-8");
					ex.printStackTrace(out);
					out.close();
				} catch (Exception e) {
					Log.e(TAG, "write error.log failed", e);
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
