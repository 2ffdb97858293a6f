/*
 * Runs an ad test screen. onCreate builds a JalvatroBaseManager, starts loading its interstitial,
 * wires the layout's buttons to the manager's ad calls, attaches a 320x50 dp banner and creates
 * the AdShowManager that one button uses. getContext exposes the latest created instance through
 * the static sContext. isServiceRunning scans the system's running services for one class name.
 */
package com.jalvatro.base.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvatro.base.logic.AdShowManager;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.service.ImageLoader;
import com.jalvatro.base.utils.AppTools;
import com.jalvatro.base.utils.LogTools;
import com.renrizo.childrenabc.R;

import java.util.List;

public class MainActivity extends Activity {
	
	private JalvatroBaseManager manager;
	/**
	 * Static so getContext works without an instance; since it holds an Activity, onDestroy resets
	 * it.
	 */
	private static Context sContext = null;
	 private Handler handler = new Handler();
	 private Context context;
	 private AdShowManager adShowManager;
	
	 public static Context getContext() {
	        return sContext;
	 }
	 
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalvatro_exit_empty);
		manager = new JalvatroBaseManager(this);
		manager.loadInterstitialAd();
		manager.setUserRate(1);
		// getContext() returns null until the first onCreate reaches this line, and afterwards
		// holds the latest created instance until it is destroyed.
		sContext = this;
	
		init();
		
		
		
		float scale =this.getResources().getDisplayMetrics().density;
		// Converts the 320x50 dp banner size to pixels, rounding to the nearest pixel: at density
		// 2.75, the width 320*2.75+0.5 = 880.5 becomes 880 and the height 50*2.75+0.5 = 138.0
		// becomes 138.
		int w = (int) (320 * scale + 0.5f);
		int h = (int) (50 * scale + 0.5f);
		
		addContentView(manager.getBannerView(), new LinearLayout.LayoutParams(w,h));
		
		context =this;
		// Assigned after init, which works because btn6 only reads adShowManager when it is
		// clicked, after onCreate has returned.
		adShowManager  = new AdShowManager(context);

	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this instance, so a newer instance that set it in
		// its own onCreate keeps its reference.
		if (sContext == this) {
			sContext = null;
		}
	}

	/**
	 * The first four buttons each call showBaseAd with a different argument (1, 3, 4, 2) and log
	 * the value it returns; the last three call the interstitial, the package list and the points
	 * list.
	 */
	public  void init(){
		Button btn1= (Button) findViewById(R.string.umeng_example_home_btn_tools);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this,"1:"+manager.showBaseAd(1));
			}
		});
		
		
		Button btn2= (Button) findViewById(R.string.umeng_example_home_btn_fb);
		btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTools.v(this,"2:"+manager.showBaseAd(3));
			}
		});
		Button btn3= (Button) findViewById(R.string.umeng_example_home_btn_update);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this,"3:"+manager.showBaseAd(4));
			}
		});
		
		Button btn4= (Button) findViewById(R.string.umeng_example_home_btn_xp_ufp);
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v(this,"3:"+manager.showBaseAd(2));
			}
		});
		
		Button btn5= (Button) findViewById(R.string.umeng_example_xp_home_btn_container);
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.v("","yichu_5");
				manager.showInterstitialAd();
			}
		});
		
		Button btn6= (Button) findViewById(R.string.umeng_example_xp_home_btn_banner);
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.e(this,"Wall0");
				adShowManager.showPackageList();
			}
		});
		
		Button btn7= (Button) findViewById(R.string.umeng_example_xp_home_btn_banner_ufp);
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTools.e(this,"Point0");
				manager.showWallPointsList();
			}
		});
	}
	
	

	public void test() {
		ImageLoader loader = new ImageLoader(handler, this);
		loader.setSampleSize(1);
		loader.setImgViewID("test_image_load");
		// The layout is looked up by resource name through AppTools rather than by a generated id.
		ViewGroup vg = (ViewGroup) this
				 .findViewById(AppTools.getWidgetIdByName(this,
						 "image_layout"));
		loader.loadBitmap(vg);

	}

	/**
	 * 判断服务是否启动
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = am
				.getRunningServices(Integer.MAX_VALUE);
		boolean isRunning = false;
		String SERVICE_CLASS_NAME = "com.jalvatro.base.service.ActivityStartService";
		// Stops at the first match; with an empty list the result stays false.
		for (ActivityManager.RunningServiceInfo info : infos) {
			if (SERVICE_CLASS_NAME.equals(info.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

}
