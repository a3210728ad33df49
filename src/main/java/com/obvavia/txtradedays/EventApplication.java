/*
 * Application subclass that runs once per process at startup. In the main process it first starts
 * ACRA crash reporting. It then stores itself as a static instance, configures the global image
 * loader, runs Bootstrap.prepare and sets the event code. Static fields hold the event code, a
 * selected index and an initialized flag. initialize sets the flag and starts Bootstrap, and
 * shutdown only clears the flag.
 */
package com.obvavia.txtradedays;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavia.txtradedays.util.Bootstrap;
import com.obvavia.txtradedays.util.Logger;
import com.obvavia.txtradedays.util.Preferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reports crashes to formUri and shows the user a toast with crash_toast_text.
 */
@ReportsCrashes(
    formKey = "", 
    formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY",
    mode = ReportingInteractionMode.TOAST,
    resToastText = R.string.crash_toast_text
)
public class EventApplication extends Application{
	/**
	 * Empty until onCreate sets it, so getEventCode returns "" if called before then.
	 */
	private static String eventCode = "";
	private static int selectedIndex = 0;
	private static EventApplication instance; 
	
	private static boolean initialized = false;
	
	@Override
    public void onCreate() {
		// Application.onCreate runs in every process of the app, so crash reporting starts only
		// where isMainProcess matches the package name.
		if (isMainProcess(getApplicationContext().getPackageName())) {
			ACRA.init(this);
    	}
		super.onCreate();
		//Sets the static reference to this to global
		instance = this;
		
		//Override max cache size in memory
		this.initImageCache();
		
	    // Bootstrap failures are logged, and startup still finishes and sets the event code.
	    try{
	    	Bootstrap.prepare(this, Preferences.getInstance(this));	    	
	    }catch(Exception e){
	    	Logger.error(Logger.getLogTag(EventApplication.class), e.toString());
	    }
	    //TODO: Don't forget to set this!!!
	    setEventCode("4313");
	}
	
	/**
	 * Configures the ImageLoader singleton. By default each image is cached in memory and on disc
	 * and decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888. Three
	 * threads load images.
	 */
	private void initImageCache() {
		// Create global configuration and initialize ImageLoader with this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// A 10 MB memory cache and a 50 MB disc cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
							 .defaultDisplayImageOptions(defaultOptions)
		                     .threadPoolSize(3)
		                     .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
		                     .discCacheSize(50 * 1024 * 1024)
		                     .build();
		ImageLoader.getInstance().init(config);
	}

	
	/**
	 * Walks the running processes for an entry with this process's pid and a process name equal to
	 * packageName. The default process carries the package name, so other processes of the app
	 * return false.
	 */
	protected boolean isMainProcess(String packageName) {
		int pid = android.os.Process.myPid();
		android.app.ActivityManager manager = (android.app.ActivityManager) getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);
		for (android.app.ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid && packageName.equals(processInfo.processName))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the instance stored in onCreate, or null before onCreate has run.
	 */
	public static Context getContext() {
		return instance;
	}
	
	public void setEventCode(String eventCode){
		EventApplication.eventCode = eventCode;		
	}
	
	public static String getEventCode(){
		return eventCode;
	}
	
	public static void setSelectedIndex(int index){
		EventApplication.selectedIndex = index;
	}
	
	public static int getSelectedIndex(){
		return selectedIndex;
	}
	
	public static boolean isInitialized(){
		return initialized;
	}
	
	/**
	 * The flag is set before Bootstrap.start runs, so isInitialized is already true if start
	 * throws.
	 */
	public static void initialize(Context context, Preferences preferences){
		initialized = true;
		Bootstrap.start(preferences);
	}
	
	public static void shutdown(Context context, Preferences preferences){
		initialized = false;
	}
	
	
}
