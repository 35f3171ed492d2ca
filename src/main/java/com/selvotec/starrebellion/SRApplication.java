/*
 * Sets up OpenFeint once per process. It passes the game's name, its key, secret and app id
 * strings, a default cloud storage compression option and an empty delegate. It also holds a
 * ServiceConnection whose callbacks only log, and unbinds it on terminate.
 */
package com.selvotec.starrebellion;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import java.util.HashMap;
import java.util.Map;

public class SRApplication extends Application {
	public static final String TAG = "Me2DroidApplication";
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "Me2DroidApplication."
					+ "conn.new ServiceConnection() {...}.onServiceConnected()");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "Me2DroidApplication.enclosing_method()");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Map<String, Object> feintOpts = new HashMap<String, Object>();
		feintOpts.put("SettingCloudStorageCompressionStrategy",
				"CloudStorageCompressionStrategyDefault");
		OpenFeintSettings settings = new OpenFeintSettings("Star Rebellion",
				"YOUR_PRODUCT_KEY", "YOUR_PRODUCT_SECRET",
				"YOUR_APP_ID", feintOpts);
		// Application.onCreate runs before any activity is created, so OpenFeint is initialised
		// before SRActivity starts.
		OpenFeint.initialize(this, settings, new OpenFeintDelegate(){});
		System.out.println("Me2DroidApplication.onCreate()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unbindService(conn);
	}

}
