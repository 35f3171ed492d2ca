/*
 * Hosts a MIDlet-based game inside an Android activity. onCreate quits the process unless the
 * package name matches Vendor.starrebellionpkg. It then makes the window fullscreen and kept on,
 * passes the display size to a process-wide AndroidSystem and shows an SRView, starting
 * framework.struct.td.TDLet by reflection when no MIDlet is current yet. Pause and resume are
 * forwarded to the current MIDlet's display as hideNotify and showNotify, the options menu flips
 * two static flags, and Back asks before exiting. The static instance also serves asset streams to
 * other code.
 */
package com.selvotec.starrebellion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import framework.Sys;
import framework.animation.normal.ActionGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

import org.catsoft.achieve.AndroidSystem;
import org.catsoft.animation.Frame;
import org.catsoft.vendor.Vendor;

public class SRActivity extends Activity {
	/**
	 * Set in onCreate, so getInstance returns null and getInputStream throws NullPointerException
	 * until the first activity has been created.
	 */
	private static SRActivity instance;
	public static SRActivity getInstance(){
		return instance;
	}
	public SRView view;
	HashMap<String,MIDlet> midlets=new HashMap<String, MIDlet>();
	/**
	 * Static, so it outlives a re-created activity within the same process; initContentView checks
	 * it so that TDLet is started only once.
	 */
	public static MIDlet currMIDlet;
	public static String currMIDletName;
	/**
	 * Built on the first onCreate and reused afterwards; each new activity registers itself with
	 * setActivity.
	 */
	private static AndroidSystem system;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	Toast.makeText(this, "Released by pixel_fox", Toast.LENGTH_LONG).show();
		
		String name = getPackageName();
		String s=Vendor.starrebellionpkg;
		System.out.println(name+" "+s);
		if(!name.equals(s)){
			System.exit(0);
		}
		System.out.println("onCreate()");
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		instance=this;
		if(system==null){
			system=new AndroidSystem();
		}
		system.setActivity(instance);
		WindowManager wm = getWindowManager();
		android.view.Display d = wm.getDefaultDisplay();
		
		// requestWindowFeature has to run before setContentView, which initContentView calls; the
		// platform rejects it afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题      
		Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);   //设置成全屏
        window.setFlags(  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
		
		// Done before initContentView because the SRView constructor reads
		// AndroidSystem.SCREEN_WIDTH and SCREEN_HEIGHT to place the joystick hit areas.
		system.setScreen(d.getWidth(), d.getHeight());
		
		initContentView();
	}
	
	/**
	 * 
	 *方法功能说明：初始化试图
	 */
	private void initContentView(){

		System.out.println("================initContentView=====================");
		view=new SRView(getContext());
		RelativeLayout layOut=new RelativeLayout(getContext());
		layOut.addView(view);
		setContentView(layOut);
		if(currMIDlet==null){
			this.startApp("framework.struct.td.TDLet");
		}
	}
	
	
	public static final int ANTI_ALIS=0;
	public static final int ENABLEBG=1;
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on every opening so each title shows the flag's current state, e.g. with
		// antiAlias true the first item reads Close Antialiased.
		menu.clear();
		if(AndroidSystem.antiAlias){
			menu.add(0, ANTI_ALIS, 0, "Close Antialiased");
		}else{
			menu.add(0, ANTI_ALIS, 0, "Open Antialiased");
		}
		if(Sys.enableBg){
			menu.add(0, ENABLEBG, 0, "disable background");
		}else{
			menu.add(0, ENABLEBG, 0, "enable background");
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case ANTI_ALIS:
			AndroidSystem.antiAlias=!AndroidSystem.antiAlias;
			ret = true;
			break;
		case ENABLEBG:
			Sys.enableBg=!Sys.enableBg;
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	/**
	 * The class needs a public no-argument constructor and must be a MIDlet. Every failure is
	 * printed and swallowed: currMIDletName is already set, a failed load or cast leaves
	 * currMIDlet at its old value, and an exception from startApp leaves the new instance in
	 * currMIDlet.
	 */
	private void startApp(String fileName){
		System.out.println("execute:"+fileName+".startApp");
		currMIDletName=fileName;
		try {
			Class<?> c = null;
			c = Class.forName(fileName);
			currMIDlet = (MIDlet)c.newInstance();
			currMIDlet.getMidletAccess().startApp();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paths are read relative to the assets folder, so a leading slash is dropped:
	 * /joystick/JoyStick.bin opens joystick/JoyStick.bin. A missing file yields an empty stream
	 * instead of an exception, so callers see zero bytes.
	 */
	public static InputStream getInputStream(String name) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		InputStream ret;
		try {
			ret = instance.getAssets().open(name);
		} catch (IOException e) {
			byte[] bytes = new byte[0];
			System.out.println("err open file: "+name);
			e.printStackTrace();
			ret = new ByteArrayInputStream(bytes);
		}
		return ret;

	}
	
	private Configuration newConfig;
	private Bundle savedInstanceState;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		
		this.newConfig=newConfig;
		// The display size is re-read on every configuration change so AndroidSystem tracks the
		// new width and height.
		WindowManager wm = getWindowManager();
		android.view.Display d = wm.getDefaultDisplay();
		system.setScreen(d.getWidth(), d.getHeight());//call AndroidSystem.setScreen
		if (AndroidSystem.useJoyStick) {
			// The joystick's hit areas follow the screen centre that it is drawn at.
			view.collisions = Frame.reformCollisionAreas(view.joystick.getFrame(0)
					.getCollisionAreas(), AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}
	}
	
	@Override
	protected void onPause() {
		System.out.println("onPause()");
		super.onPause();
		
		// currMIDlet stays null when TDLet failed to load, hence the check here and in onResume.
		if (SRActivity.currMIDlet != null) {
			SRActivity.currMIDlet.getMidletAccess().getDisplayAccess()
					.hideNotify();
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		System.out.println("onResume()");
		super.onResume();
		
		if (SRActivity.currMIDlet != null) {
			SRActivity.currMIDlet.getMidletAccess().getDisplayAccess()
					.showNotify();
		}

	}
	
	@Override
	protected void onRestart() {
		System.out.println("onRestart()");
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		System.out.println("onStop()");
		super.onStop();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back never closes the activity directly: it shows a Yes/No dialog and consumes the key;
		// only Yes calls system.notifyDestroyed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle("Confirm");
			dlg.setMessage("Sure to Exit \""
					+ getString(R.string.app_name) + "\"?");
			
			DialogInterface.OnClickListener exitListener=new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					system.notifyDestroyed();
				}
			};
			dlg.setButton("Yes", exitListener);
			
			DialogInterface.OnClickListener cancelListener=new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
			dlg.setButton2("No", cancelListener);
			
			dlg.show();
			ret = true;
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			// Prints each image path with the entry at the same index in imgResSum, which must
			// hold at least as many entries, then lets the default handling open the options menu.
			for(int i=0;i<ActionGroup.imgResPath.size();i++){
				System.out.println(ActionGroup.imgResPath.get(i)+" "
						+ActionGroup.imgResSum.get(i));
			}
			
			ret=super.onKeyDown(keyCode,event);
		}else{
			ret=super.onKeyDown(keyCode,event);
		}
		return ret;
	}
	
	public Context getContext() {
		return getBaseContext();
	}

	public AudioManager getAudioManager() {
		return (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	


	/**
	 * Finishes the activity and then ends the process, so static state such as currMIDlet and
	 * system is discarded too.
	 */
	public void exit() {
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static final int SHOW=0;
	public static final int HIDE=1;

}
