/*
 * Hosts the Cocos2d-x game view, loading the native library and creating a full-screen GL surface.
 * The static methods ShowAll, showTableScreen and showExitAD post message codes to a static
 * Handler created in onCreate, which runs them on the main thread: 0 exits after a second request,
 * 1 shows an interstitial through MyAdView when getADFlag allows, 4 only logs, and 5 opens the
 * market page. onCreate also starts the push agent and copies the registration id to the clipboard
 * once it is known. Static fields hold the most recently created instance, so the static methods
 * need onCreate to have run first.
 */
package com.renrizo.childrenabc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvatro.base.utils.DecoderTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {

	static {
		// Loaded once per process in the static initializer, before any instance is created.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Read through GetisOver; within this class it is only initialized to false.
	 */
	public static boolean isOver = false; // 判断是否键插屏广告显示完
	/**
	 * Set in onCreate, so these hold the latest created instance.
	 */
	public static Context context;
	public static Activity activity;

	public static Handler mHandler = null;
	public static Runnable run;

	// 退出
	private static boolean isExit = false;
	/**
	 * Clears isExit when the delayed message arrives 2000 ms after the first exit request, so a
	 * second request must come within that window.
	 */
	Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			isExit = false;
		}

	};
	
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window flags and the no-title feature are set before super.onCreate, which builds the
		// content view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 获取上下文对象
		context = this;
		activity = this;
		
		// 获取友盟后台参数
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Creates the MyAdView singleton with this activity up front, so later code-1 messages
		// have an instance when ads are allowed.
		if (getADFlag()) {
			Log.v("Channel", "inbanner");
			MyAdView.getInstance(this);
		}

		// Created on the main thread, so handleMessage runs there; static senders calling before
		// this assignment would find handler null.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					exit();
					break;
				case 1:
					Log.v("", "showTableScreen2");
					// getADFlag is checked again on each request, so online config values read
					// later take effect.
					if (getADFlag()) {
						MyAdView.getInstance(activity).ShowChaPing();
					}
					break;
				case 4:
					Log.v("", "showTableScreen4");
					break;
				case 5:
					// 评分
					Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
					break;
				}
			}
		};

		// Starts the push agent and registers mRegisterCallback; updateStatus runs now and again
		// after registration.
		mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		mPushAgent.enable(mRegisterCallback);
		PushAgent.sendSoTimeout(context, 10 * 60);
		updateStatus();
		
		Log.v("showGuide", "start");
		MyApplication.addActivity(this);
	}

	/**
	 * Posting to handler runs updateStatus on the main thread, whatever thread the callback comes
	 * from.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	/**
	 * Name is ignored; code 4 only logs in the handler.
	 */
	public static void ShowAll(String Name) {
		Log.e("Touch", "onShowGameAd0");
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	/**
	 * Name is only logged; any value sends code 1, and a null Name throws at the first equals.
	 */
	public static void showTableScreen(String Name) {
		if (Name.equals("a")) {
			Log.v("getJson", Name);
		} else if (Name.equals("b")) {
			Log.v("getJson", Name);
		} else if (Name.equals("c")) {
			Log.v("getJson", Name);
		} else if (Name.equals("d")) {
			Log.v("getJson", Name);
		} else if (Name.equals("e")) {
			Log.v("getJson", Name);
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Sends code 0, so exit() applies its double-request rule.
	 */
	public static void showExitAD(String Name) {
		Log.e("Touch", "onShowGameAd0");
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	public static Activity GetActivity()
	{
		// Casts the context from Cocos2dxActivity.getContext().
		return (Activity)getContext();
	}
	
	public String GetPackageName()
	{
		return getPackageName();
	}

	public static boolean GetisOver()

	{
		return isOver;
	}

	/**
	 * 派发消息
	 */
	private static Handler handler;

	// 退出广告
	private void exit() {

		// Example: a request at 0 s shows the toast and sets isExit; another at 1.5 s calls
		// MyApplication.exit() and System.exit(0); one at 3 s shows the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再次点击退出游戏！", Toast.LENGTH_SHORT).show();
			mHandler1.sendEmptyMessageDelayed(0, 2000);

		} else {
			MyApplication.exit();
			System.exit(0);
		}
	}

	// 重写这个方法就ok了
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha, a
		// 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	// 判断是否显示广告
	public boolean getADFlag() {
		boolean flag = false;

		// 判断当期安装的版本是否在表单中，表格中仅记录要屏蔽的版本
		PackageManager manager = this.getPackageManager();
		String packageName = this.getPackageName();
		String versionName = "NULL";
		try {
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String UM_versionName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(this, "versionNameList"));
		Log.v("", "UM_versionName:" + UM_versionName + ",versionName:" + versionName);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String curDateStr = df.format(curDate);
		try {
			Log.v("", "UM_versionName:curDateStr:" + curDateStr);
			java.util.Date d1 = df.parse(curDateStr);
			java.util.Date d2 = df.parse("2015-05-08 20:00:01");
			long diff = d1.getTime() - d2.getTime();
			Log.v("", "UM_versionName:diff:" + diff);

		} catch (Exception e) {
		}

		String ChannelName = "NULL";
		String UM_channelName = "NULL";
		// 获取渠道信息
		ApplicationInfo appInfo;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			ChannelName = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.v("Channel", "channel:" + ChannelName);
			UM_channelName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(this, "ChannelList"));
			Log.v("Channel", "UM_channelName:" + UM_channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.v("Channel", "if:" + UM_channelName.contains(ChannelName));
		try {
			if (UM_versionName.contains(versionName) || UM_versionName.equals("")) {
				if (!UM_channelName.contains(ChannelName) && !UM_channelName.equals("")) {
					flag = true;
				}
			} else {
				flag = true;
			}
		} catch (Exception e) {
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause, so the analytics library sees each resume
		// and pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override  
    protected void onDestroy() {     
		super.onDestroy();  
    }  
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void updateStatus() {
		String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s "
						+ "SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered(), mPushAgent.getRegistrationId(),
				"2.6.0", UmengMessageDeviceConfig.getAppVersionCode(this),
				UmengMessageDeviceConfig.getAppVersionName(this));
		// The clipboard receives the registration id only when the agent already has one.
		copyToClipBoard();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipBoard() {
		// android.content.ClipboardManager with setText exists only from API 11 (HONEYCOMB); on
		// older devices nothing is copied or logged, and an empty token is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String deviceToken = mPushAgent.getRegistrationId();
			if (!TextUtils.isEmpty(deviceToken)) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(deviceToken);
			}

			Log.v("", "deviceToken:"+deviceToken);
		}
	}

}
