package com.obvavia.txtradedays;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.b.a.a.b.a.d;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.obvavia.txtradedays.util.Bootstrap;
import com.obvavia.txtradedays.util.Preferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.a.a;

/**
 * Crash reports are shown to the user as a toast with the crash_toast_text string.
 */
@a(
    a = "", 
    b = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY",
    c = ReportingInteractionMode.TOAST,
    n = R.string.crash_toast_text
)
public class EventApplication extends Application{
	private static String eventCode = "";
	private static int selectedIndex = 0;
	private static EventApplication instance; 
	
	private static boolean initialized = false;
	
	@Override
    public void onCreate() {
		// ACRA starts only in the main process, and before super.onCreate. Other processes of the
		// app run without it.
		if (isMainProcess(getApplicationContext().getPackageName())) {
			ACRA.init(this);
    	}
		super.onCreate();
		//Sets the static reference to this to global
		instance = this;
		
		//Override max cache size in memory
		this.initImageCache();
		
	    // Bootstrap failures are swallowed so startup still finishes and sets the event code.
	    try{
	    	Bootstrap.prepare(this, Preferences.getInstance(this));	    	
	    }catch(Exception e){
	    	//TODO: handle errors 
	    }
	    //TODO: Don't forget to set this!!!
	    setEventCode("4313");
	}
	
	private void initImageCache() {
		// Create global configuration and initialize ImageLoader with this configuration
		c_2 defaultOptions = new c_2.a()
		.a()
		.b()
		.a(Bitmap.Config.RGB_565)
		.c();
		
		// 10 * 1024 * 1024 is 10,485,760 bytes and 50 * 1024 * 1024 is 52,428,800 bytes.
		e_2 config = new e_2.a(this.getApplicationContext())
							 .a(defaultOptions)
		                     .a(3)
		                     .a(new d(10 * 1024 * 1024))
		                     .b(50 * 1024 * 1024)
		                     .a();
		d_2.a().a(config);
	}

	
	/**
	 * True only when a running process has this pid and a name equal to the package name. A
	 * process named "package:suffix" therefore gets false.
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
	 * Null until onCreate has run.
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
	 * The flag is set before Bootstrap starts. shutdown only clears the flag.
	 */
	public static void initialize(Context context, Preferences preferences){
		initialized = true;
		Bootstrap.start(preferences);
	}
	
	public static void shutdown(Context context, Preferences preferences){
		initialized = false;
	}
	
	
}
