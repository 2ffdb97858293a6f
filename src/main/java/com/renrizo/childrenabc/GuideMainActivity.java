/*
 * Shows a swipeable guide of four full-screen images when the launch conditions allow it, and
 * otherwise goes straight on to MainActivity. onCreate makes the choice through getGuideFlag,
 * which needs an empty "StartKP" preference, Wi-Fi enabled and getADFlag_Push returning true.
 * Touches reach the gesture detector through onTouchEvent. onFling then moves pageCount within
 * 0..3 and shows the toggle view only on page 2. A tap on page 3 stores "StartKP", may start
 * PullLoadService with the first chosen ad while the toggle is on, and opens MainActivity.
 * getADFlag and getADFlag_Push apply the same version and channel rule to different online channel
 * lists.
 */
package com.renrizo.childrenabc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.service.PullLoadService;
import com.jalvatro.base.service.UmEventManager;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.jalvatro.base.utils.NetTools;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideMainActivity extends Activity implements GestureDetector.OnGestureListener {
	
	/**
	 * Toggle view, a TextView found by name; it is assigned only in the guide branch of onCreate,
	 * so the fling handlers and the runnable rely on that branch having run.
	 */
	private TextView ImageView_bg;
    private Context context;
	private JalvatroBaseManager jalvatro;

	/**
	 * One ImageView per drawable is added to the flipper in this order, so pageCount 0..3 matches
	 * these entries.
	 */
	private int[] imageID = { R.drawable.in_bg_1, R.drawable.in_bg_2,
			R.drawable.in_bg_3, R.drawable.in_bg_4};
	private ViewFlipper viewFlipper = null;
	private GestureDetector gestureDetector = null;
	private int[] pagelist = { 1, 2, 3, 4};
	/**
	 * Index of the page on screen; onFling keeps it between 0 and 3, and onSingleTapUp acts only
	 * at 3.
	 */
	private int pageCount = 0;
	/**
	 * Toggle state; starts true, flips on each click, and the final tap starts a download only
	 * while it is true.
	 */
	private boolean in_image = true;

	/**
	 * Runs the delayed reveal of the toggle view; onFling posts it with a 600 ms delay and removes
	 * it when the user leaves page 2 before it fires.
	 */
	Handler handlerTime = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				ImageView_bg.setVisibility(View.VISIBLE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature are set before super.onCreate and setContentView,
		// because requestWindowFeature fails once content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Registers this activity with MyApplication, as MainActivity also does.
		MyApplication.addActivity(this);
		// 获取上下文对象
		context = this;
		
		// 判断是否显示引导页面,true：显示，false：不显示
		Log.v("showGuide", "getGuideFlag:" + getGuideFlag());
		// Guide branch: builds the flipper pages and the toggle; the other branch skips all views
		// and leaves viewFlipper, gestureDetector and ImageView_bg null.
		if (getGuideFlag()) {

			setContentView(R.layout.main);

			// 实例化ViewFlipper组件
			viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
			// This activity is the listener, but events reach the detector only because
			// onTouchEvent forwards them.
			gestureDetector = new GestureDetector(GuideMainActivity.this);
			for (int i = 0; i < imageID.length; i++) {
				ImageView image = new ImageView(this);
				image.setImageResource(imageID[i]); // 把需要显示的图片id传进来
				Log.v("NotificationService", "imageID:" + imageID[i]);
				// FIT_XY with MATCH_PARENT stretches each image to the full flipper size, whatever
				// its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				viewFlipper.addView(image, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

			// 角标控制
			jalvatro = new JalvatroBaseManager(this);
			// The id is resolved at run time from the name string through AppTools instead of a
			// compiled R.id constant.
			ImageView_bg = (TextView) findViewById(AppTools.getWidgetIdByName(
					this, "ImageView_bg"));

			ImageView_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks already arrive on the UI thread, so runOnUiThread runs this body at
					// once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: first click with in_image true sets the in_false background
							// and makes in_image false; a second click restores in_true and true.
							if (in_image) {
								ImageView_bg
										.setBackgroundResource(R.drawable.in_false);
								in_image = !in_image;
							} else {
								ImageView_bg
										.setBackgroundResource(R.drawable.in_true);
								in_image = !in_image;
							}

						}
					});
				}
			});
			
			//引导页面显示的次数
			UmEventManager.showGuideAd(context,"");

		} else {
			
			// 获取开屏广告值
			String strCPValue = getKaipinRandomAD();
			// The chosen opening-ad name is only logged here; whatever getADFlag returns,
			// MainActivity is started next.
			Log.e("Touch", "KaiPingValue:"+strCPValue);
			// 判断是否显示广告
			if (getADFlag()) {
				Intent intent = new Intent();
				intent.setClass(GuideMainActivity.this, MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(GuideMainActivity.this, MainActivity.class);
				startActivity(intent);
			}
			
		
		}

	}

	// 实现手势接口必须实现以下六个方法
	@Override
	public boolean onDown(MotionEvent arg0) {
		// 按下的时候调用
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Forward swipe: the finger ends over 50 px left of where it went down, e.g. down at x=400
		// and up at x=300 gives 100 > 50; a backward swipe needs over 120 px the other way.
		if (e1.getX() - e2.getX() > 50) {
			// 3 is the last of the four pages, so flings past it leave the page unchanged.
			if (pageCount < 3) {
				pageCount++;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.left_out));
				viewFlipper.showNext();
			}
			
			// Reaching page 2 schedules the toggle to appear after 600 ms; any other page,
			// including a forward fling already on page 3, cancels the pending post and hides the
			// toggle.
			if (pageCount == 2) {
				handlerTime.postDelayed(runnable, 600);
			} else {
				handlerTime.removeCallbacks(runnable);
				ImageView_bg.setVisibility(View.GONE);
			}
		} else if (e1.getX() - e2.getX() < -120) {
			if (pageCount > 0) {
				pageCount--;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.right_out));
				viewFlipper.showPrevious();
				
			}

			// A backward fling from page 3 to 2 also schedules the reveal; from 1 to 0 it hides
			// the toggle.
			if (pageCount == 2) {
				handlerTime.postDelayed(runnable, 600);
			} else {
				handlerTime.removeCallbacks(runnable);
				ImageView_bg.setVisibility(View.GONE);
			}
		}
		/**
		 * 当离开时调用 参数：e1 第一个ACTION_DOWN MotionEvent e2 最后一个ACTION_MOVE
		 * MotionEvent velocityX X轴上的移动速度，像素/秒 velocityY Y轴上的移动速度，像素/秒
		 */
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		/**
		 * 长按触摸屏，超过一定时长，就会触发这个事件
		 */
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// 这是按住不动，不滑动的时候调用
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("","pageCount:"+pageCount);
		
		// 手指点击引导点击启动游戏
		if (pageCount == 3) {
			UmEventManager.clickGuideAd(context,"");

			// Storing "1" here makes getGuideFlag return false on later launches, because it needs
			// this preference to be empty.
			IoTools.saveStringInPreferences(getPackageName() + "StartKP", "1", context);
			Log.v("showGuide","StartKP111:"+IoTools.getStringInPreferences(getPackageName() + "StartKP", context));
			
			TjChoiceLogic choiceLogic = new TjChoiceLogic(context);
			// Blanks are removed from the online config value; an empty result skips the ad lookup
			// entirely.
			String JalvatroAdList = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context, "JalvatroAdList"));
			Log.d("NotificationService", "JalvatroAdList:"+JalvatroAdList);
			// The download depends on a non-empty JalvatroAdList; the move to MainActivity
			// follows in either case.
			if (!JalvatroAdList.equals("")) {
				
				TjBin tjBin = JsonConvertTools.getAdBin(JalvatroAdList);
				List<TjAtom> atoms = choiceLogic.choiceAdList(tjBin);
				Log.d("NotificationService", "StartNotificationService2-7");
				// The first chosen atom is used only when the choice list is non-empty and the
				// toggle is still on; clicking the toggle off suppresses the download.
				if (atoms.size() != 0 && in_image) {
					
					UmEventManager.downGuideAd(context,atoms.get(0).getPackageName());
					
					// 当启动游戏是下载广告
					Log.d("NotificationService", "StartNotificationService2-8");
					// The chosen atom goes to PullLoadService under the extra "single_ad".
					Intent intent = new Intent(context, PullLoadService.class);
					intent.putExtra("single_ad", atoms.get(0));
					context.startService(intent);
					Log.d("NotificationService", "StartNotificationService2-9");
				}
			}
				
			// MainActivity is started whether or not a download was started above.
			Intent intent = new Intent();
			intent.setClass(GuideMainActivity.this, MainActivity.class);
			startActivity(intent);
		}
		return false;
	}

	// 把触摸事件交给手势检测器处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 用户触摸屏幕时调用 手势相关 接收Activity 分发下来的事件
		 */
		boolean result = true;
		try {
			// In the non-guide branch gestureDetector is null; the exception is caught and
			// printed, and true is returned.
			result = gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * super.onKeyDown is not called, so Activity's default key-down handling is skipped for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 引导页面屏蔽所有按键
		return false;

	}

	/**
	 * Cycles pageCount through 0..7, wrapping 7 to 0, and stores the new value under "pageCount"
	 * through ContextUtil's instance.
	 */
	private void moveLeftToRight() {
		viewFlipper.showNext();
		if (pageCount < 7) {
			pageCount++;
		} else {
			pageCount = 0;
		}
		// 保存数据
		IoTools.saveIntegerInPreferences("pageCount", pageCount,
				ContextUtil.getInstance());
	}

	/**
	 * Reverse of moveLeftToRight: 0 wraps to 7, and the result is stored under "pageCount".
	 */
	private void moveRightToLeft() {
		viewFlipper.showPrevious();
		if (pageCount != 0) {
			pageCount--;
		} else {
			pageCount = 7;
		}
		// 保存数据
		IoTools.saveIntegerInPreferences("pageCount", pageCount,
				ContextUtil.getInstance());
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * All three conditions must hold: empty "StartKP" value, Wi-Fi enabled and getADFlag_Push
	 * true. With && in the condition, getADFlag_Push is reached there only after the first two
	 * pass, though the log line above also calls it.
	 */
	private boolean getGuideFlag() {

		// 判断wifi是否打开
		Log.v("showGuide", "Wifi:" + NetTools.isWifiEnable(context));
		Log.v("showGuide", "getADFlag:" + getADFlag_Push());
		Log.v("showGuide","StartKP:"+IoTools.getStringInPreferences(getPackageName() + "StartKP", context));
		boolean flag = false;
		if (IoTools.getStringInPreferences(getPackageName() + "StartKP", context).equals("")
				&& NetTools.isWifiEnable(context)
				&& getADFlag_Push()) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns false with no network. Otherwise it checks the installed versionName against
	 * "versionNameList" and the UMENG_CHANNEL metadata against "PushChannelList".
	 */
	public boolean getADFlag_Push() {
		boolean flag = false;
		// 首先判断是否有网络
		if (NetTools.isConnect(context)) {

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
			

			// replaceBlank removes whitespace, so list entries are compared without spaces.
			String UM_versionName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context,"versionNameList"));
			Log.v("",
					"UM_versionName:" + UM_versionName + ",versionName:"
							+ versionName);

			// The date parse and difference only feed the log; flag does not depend on them, and
			// parse errors are swallowed.
			DateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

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
				appInfo = this.getPackageManager().getApplicationInfo(
						getPackageName(), PackageManager.GET_META_DATA);
				ChannelName = appInfo.metaData.getString("UMENG_CHANNEL");
				Log.v("Channel", "channel:" + ChannelName);
				UM_channelName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context,"PushChannelList"));
				Log.v("Channel", "UM_channelName:" + UM_channelName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.v("Channel", "if:" + UM_channelName.contains(ChannelName));
			try {
				// Example: list "1.0,1.1" and version "1.2" gives true; version "1.1" with channel
				// list "a,b" gives true for channel "c", false for "a", and false if the channel
				// list is empty. contains is a substring test, so "1.1" also matches "1.10".
				// Exceptions leave flag false.
				if (UM_versionName.contains(versionName) || UM_versionName.equals("")) {
					if (!UM_channelName.contains(ChannelName) && !UM_channelName.equals("")) {
						flag = true;
					}
				} else {
					flag = true;
				}
			} catch (Exception e) {
			}

		} else {
			flag = false;
		}
		return flag;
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
		String UM_versionName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(this,"versionNameList"));
		Log.v("",
				"UM_versionName:" + UM_versionName + ",versionName:"
						+ versionName);

		DateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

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
			appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			ChannelName = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.v("Channel", "channel:" + ChannelName);
			UM_channelName = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(this,"ChannelList"));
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
	
	// 获取开屏广告，取随机数，第一个比例不小于随机数的平台即为选中的广告
	private String getKaipinRandomAD() {
		String strOpenData = MobclickAgent.getConfigParams(this,"OpenData");
		Log.v("getJson", "OpenData:" + strOpenData);
		String ADName = "";
		try {
			
			JSONObject json = new JSONObject(strOpenData);
			JSONArray platforms = json.getJSONArray("platforms");
			
			// key is an integer from 1 to 99, since Math.random() is in [0,1).
			int key = (int)(1+Math.random()*99);
			
			for (int i = 0; i < platforms.length(); ++i) {
				JSONObject platform = platforms.getJSONObject(i);
				Log.v("getJson", "OpenData-key:" + key);
				Log.v("getJson","OpenData-name:" + platform.getString("name")+ ",percent:" + platform.getInt("percent"));
				// The percents act as cumulative thresholds in list order, e.g. A=30 and B=100
				// with key 45: 45<=30 fails, 45<=100 picks B. If no platform matches, or the JSON
				// is bad or lacks "platforms", "" is returned.
				if (key <= platform.getInt("percent")) {
					ADName = platform.getString("name");
					break;
				}
				Log.v("getJson", "OpenData-NowName:" + ADName);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return ADName;
	}


}
