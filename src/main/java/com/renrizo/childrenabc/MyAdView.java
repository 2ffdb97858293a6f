/*
 * Places, rotates and shows ads for the current Activity, steered by Umeng online config values
 * read through MobclickAgent. getInstance keeps one instance per Activity. Its constructor sizes
 * the banner from the display, caches the BannerData4 and TableData4 JSON, calls AddBanner and
 * starts a 20-second Handler cycle. AddBanner builds invisible banner layouts in lsLayer and fills
 * lsChaPingString. On each pass the cycle hides every layout, then shows the first one when a
 * weighted random pick returns "baitong". ShowChaPing and ShowKaiPing make their own weighted pick
 * from TableData4 on each call and show the matching interstitial.
 */
package com.renrizo.childrenabc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvatro.base.logic.TjChoiceLogic;
import com.jalvatro.base.model.JalvatroBaseManager;
import com.jalvatro.base.model.TjAtom;
import com.jalvatro.base.model.TjBin;
import com.jalvatro.base.utils.DecoderTools;
import com.jalvatro.base.utils.IoTools;
import com.jalvatro.base.utils.JsonConvertTools;
import com.pmvd.banner.AdFacade;
import com.pmvd.banner.BannerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdView {

    
    private boolean initBaiduFlag = true;
    private boolean initGDTFlag = true;
    //单例模式
    private static MyAdView instance = null;
    /**
     * Banner类型广告显示布局，因为要在布局上显示Banner
     */
    private List<RelativeLayout> lsLayer = null;
    /**
     * 插屏显示链表标示
     */
    private List<String> lsChaPingString = null;
    /**
     * 插屏下标
     */
    int nChaPingIndex = 0;
    /**
     * Counts the entries appended to lsChaPingString, so it equals that list's size. ShowChaPing
     * and ShowKaiPing do nothing while it is zero, but they choose the ad from config rather than
     * from the list.
     */
    int nIndexSize = 0;
    /**
     * 切换时间间隔,单位是毫秒
     */
    private int DELYED =20000;
    /**
     * The Activity this instance was built for; getInstance compares it by reference to decide
     * whether to rebuild.
     */
    Activity MyActivity = null;
    private boolean BannerFlag = true;
    private boolean ChapinFlag = true;
    
    /**
     * 私有构造方法
     * 
     * @param activity
     */
    private MyAdView(Activity activity) {
        lsLayer = new ArrayList<RelativeLayout>();
        lsChaPingString = new ArrayList<String>();
        MyActivity = activity;
        context = activity;
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        W=mDisplay .getWidth();
        H = mDisplay.getHeight();
        Log.v("", "W:"+W);
        Log.v("", "H:"+H);
        // Makes H the shorter screen side, whatever the orientation.
        if(W<H)
        {
            H = W;
        }
        // The banner height W keeps a 45:320 ratio to the width H, using integer division; e.g. a
        // 720x1280 screen gives H = 720 and W = 45*720/320 = 101.
        W=(45*H)/320;
        // Stores BannerData4 and TableData4 in preferences under BannerADData and TableADData;
        // only ifBannerAD reads that cache, while the other checks query MobclickAgent directly.
        getJson();
        Log.v("", "AddBanner0:");
        MobclickAgent.updateOnlineConfig(MyActivity);
        // New online config refreshes the cached JSON and retries AddBanner. This covers a first
        // launch where values were not yet available when the constructor ran.
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data) {
                getJson();
                AddBanner();
            }
        });

        AddBanner();// 添加广告Banner
        // handlerTime and runnable are field initializers, so they already exist here; the first
        // rotation runs 20 seconds after construction.
        handlerTime.postDelayed(runnable, DELYED);

        // These are assigned after AddBanner and the first post, so ShowChaPing and ShowKaiPing
        // rely on the constructor having finished.
        choiceLogic = new TjChoiceLogic(context);
        jalvatro = new JalvatroBaseManager(context);
    }

    /**
     * 获取本类的实例
     * 
     * @param activity
     * @return
     */
    public static MyAdView getInstance(Activity activity) {
        // A different Activity, compared by reference, replaces the instance. The old pending
        // rotation is cancelled first, so the old cycle stops touching the old Activity's layouts;
        // those layouts stay in that Activity's view tree.
        if (instance == null || instance.MyActivity != activity) {
            if (instance != null) {
                instance.handlerTime.removeCallbacks(instance.runnable);
            }
            Log.v("", "AddBanner:");
            instance = new MyAdView(activity);
        }
        return instance;
    }
    private void AddBanner(){
        
        Log.v("", "AddBanner1:"+lsLayer.size());
        // Makes the body run at most once per instance, although the constructor and every config
        // refresh call it. Once any banner layout or interstitial entry exists, later calls
        // return; if config yielded none, each later call tries again.
        if (lsLayer.size() > 0 || lsChaPingString.size() > 0) {
            return;
        }
        String strAdBanner = MobclickAgent.getConfigParams(MyActivity, "AdBannerType");
        MobclickAgent.getConfigParams(MyActivity, "AdChaPingType");
        String strVersion = MobclickAgent.getConfigParams(MyActivity, "TestVersion");
        Log.e("Touch", "Version0:"+strVersion+"  Version1:"+getVersion());
        // This is a substring match, so TestVersion may hold several version names; e.g. "1.2,1.3"
        // matches versionName "1.3".
        if (strVersion.trim().contains(getVersion().trim())) {
            Log.e("Touch", "Version11111:"+strVersion+"  Version1:"+getVersion());
            strAdBanner = MobclickAgent.getConfigParams(MyActivity, "TestAdBannerType");
            MobclickAgent.getConfigParams(MyActivity, "TestAdChaPingType");
        }
        // Each check below runs ADcount times, so a listed platform is preloaded up to three
        // times: three baitong banner layouts, and three copies of each interstitial name in
        // lsChaPingString.
        int ADcount = 3;
        
        /* banner界面广告进行预加载。 */
        int n = 0;
        for (n = 0; n < ADcount; n++) {
           if(isBannerAdView("baitong")){
               AddBaiTongBanner();
               Log.v("getJson", "baitongLoad");
           }
        }
        /* banner位置只使用第一个广告控制显隐 */
         for (n = 0; n < lsLayer.size(); n++) {
            // Every pass sets the same layout, so the loop acts as a single call when lsLayer is
            // non-empty and does nothing when it is empty.
            RelativeLayout layout = lsLayer.get(0);
            layout.setVisibility(View.VISIBLE);
         }

        // When TableData4 is empty, isChapingAdView accepts every name, so all four names are
        // added on each pass and nIndexSize ends at 12. The list keeps the order baitong, baidu,
        // gdt, jalvatro, repeated.
        for (n = 0; n < ADcount; n++) {
            if(isChapingAdView("baitong")){
                nIndexSize++;
                lsChaPingString.add("baitong");
                Log.v("getJson", "CP_baitongLoad");
               } 
            if(isChapingAdView("baidu")){
                nIndexSize++;
                lsChaPingString.add("baidu");
                AddBaiDuInterstitial();
                Log.v("getJson", "CP_baiduLoad");
               }
            if(isChapingAdView("gdt")){
                nIndexSize++;
                lsChaPingString.add("gdt");
                AddGDTInterstitial();
                Log.v("getJson", "CP_gdtLoad");
               }
            if(isChapingAdView("jalvatro")){
                nIndexSize++;
                lsChaPingString.add("jalvatro");
                Log.v("getJson", "CP_jalvatroLoad");
               }
        }
    
    }
    
    /**
     * 展示插屏广告
     */
    public void ShowChaPing() {

        if (nIndexSize < 1) {
            return;
        }

        // The pick is made fresh from TableData4, so it may name a platform that is not in
        // lsChaPingString. An empty result matches neither branch and shows nothing, and contains
        // also accepts any name that includes these words.
        String strCPValue = getChapinRandomAD();
            Log.e("Touch", "ChaPingValue:"+strCPValue);
            if (strCPValue.contains("baitong")) {
                AddBaiTongInterstitial();
            }
            if (strCPValue.contains("jalvatro")) {
                // JalvatroAdList is read from the live config and has its blanks removed before it
                // is parsed into a TjBin. choiceLogic decides which atoms to show, and an empty
                // choice shows nothing.
                String JalvatroAdList = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context,
                        "JalvatroAdList"));
                Log.v("showtable", JalvatroAdList);
                TjBin tjBin = JsonConvertTools.getAdBin(JalvatroAdList);
                // 选择要展示的广告
                List<TjAtom> atoms = choiceLogic.choiceAdList(tjBin);

                Log.v("showtable", atoms.size() + "");
                if (atoms.size() != 0) {
                    jalvatro.ShowMyTableAd(atoms);
                }   

            }
        
      
        nChaPingIndex++;

    }
    
    
    /**
     * 展示开屏广告
     */
    public void ShowKaiPing() {

        if (nIndexSize < 1) {
            return;
        }
        // Apart from this OpenData gate, the flow is the same as ShowChaPing, using the TableData4
        // weights rather than a separate launch list.
        if(!isKaiPingOn()){
            return;
        }

        String strCPValue = getChapinRandomAD();
            Log.e("Touch", "ChaPingValue:"+strCPValue);
            if (strCPValue.contains("baitong")) {
                AddBaiTongInterstitial();
            }
            if (strCPValue.contains("jalvatro")) {
                String JalvatroAdList = DecoderTools.replaceBlank(MobclickAgent.getConfigParams(context,
                        "JalvatroAdList"));
                Log.v("showtable", JalvatroAdList);
                TjBin tjBin = JsonConvertTools.getAdBin(JalvatroAdList);
                // 选择要展示的广告
                List<TjAtom> atoms = choiceLogic.choiceAdList(tjBin);

                Log.v("showtable", atoms.size() + "");
                if (atoms.size() != 0) {
                    jalvatro.ShowMyTableAd(atoms);
                }   

            }
        
      
        nChaPingIndex++;

    }
    /**
     * 添加布局
     * 
     * @return
     */
    private RelativeLayout createLayout() {
        // Each call adds a new full-width layout on top of the Activity's existing content. It
        // starts invisible, so only AddBanner and the rotation decide what shows.
        RelativeLayout bannerLayout = new RelativeLayout(MyActivity);

        RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        MyActivity.addContentView(bannerLayout, parentLayputParams);
        bannerLayout.setVisibility(View.INVISIBLE);
        return bannerLayout;
    }


    /**
     * 百讯Banner广告初始化
     */
    private void AddBaiTongBanner() 
    {
        RelativeLayout baiTongLayout = createLayout();
        Log.v("", "lsLayer.size():"+lsLayer.size());
        // The layout is registered before the banner is attached, so it counts in lsLayer even if
        // a later step throws.
        lsLayer.add(baiTongLayout);
        // Width H and height W from the constructor: the shorter screen side, and 45/320 of it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(H, W);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ApplicationInfo info = null;
        try {
            info = MyActivity.getPackageManager().getApplicationInfo(MyActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
         String ChannelName = info.metaData.getString("UMENG_CHANNEL");
         // A missing or empty UMENG_CHANNEL meta-data value is passed on as the literal string
         // "null".
         if (ChannelName == null || ChannelName.equals("")) {
             ChannelName = "null";
         }
        BannerView bannerView = new BannerView(MyActivity);
        baiTongLayout.addView(bannerView, layoutParams);//banner添加到RelativeLayout中
        bannerView.create(MyActivity, "YOUR_BAITONG_APP_ID", ChannelName);
    
    }

    
    /**
     * 百讯插屏广告
     */
    private void AddBaiTongInterstitial()
    {
    Log.v("getJson", "load_QIJIChaPing");
       // Showing is left entirely to AdFacade; nothing here tracks whether an ad appeared.
       AdFacade.showCp(context);//调用插屏广告展示
       Log.v("getJson", "load_QIJIChaPing-end");
   }
    
    /**
     * 百度Banner广告布局初始化
     */
    private void AddBaiDuBanner() 
    {
        RelativeLayout baiDuLayout = createLayout();
        // Adds one more empty, invisible layout to lsLayer, which the rotation will hide on each
        // pass.
        lsLayer.add(baiDuLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        
        Log.e("getJson", "Baidu_BannerId:"+Constants.getBaidu_BannerId());
    }
    
    /**
     * 百度Banner广告布局初始化
     */
    private void AddBaiDuBanner(int num) 
    {
        RelativeLayout baiDuLayout = createLayout();
        // List.set needs num to be an existing index, otherwise it throws
        // IndexOutOfBoundsException. The replaced layout stays in the Activity's view tree.
        lsLayer.set(num, baiDuLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }
    
    private void AddBaiDuInterstitial()
    {
    Log.v("", "gdt_onFail22");
    }

    private void AddAppXBanner() {
    }

    private void AddAppXInterstitialAd() {
    }
    
    /**
     * 腾讯Banner广告布局初始化
     */
    private void AddGDTBanner() 
    {

        RelativeLayout gdtLayout = createLayout();
        lsLayer.add(gdtLayout);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
      H, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }
    
    /**
     * 腾讯Banner广告布局初始化
     */
    private void AddGDTBanner(int num) 
    {
        RelativeLayout gdtLayout = createLayout();
        // Same index rule as AddBaiDuBanner(int): num must already exist in lsLayer.
        lsLayer.set(num, gdtLayout);      
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
      H, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }
    
    private void AddGDTInterstitial()
    {
    }
        
    private Context context;
    /**
     * After the constructor, W holds the banner height in pixels and H the banner width, which is
     * the shorter screen side.
     */
    private int W;
    private int H;
    //jalvatro
    private TjChoiceLogic choiceLogic;
    private JalvatroBaseManager jalvatro;
    /**
     * 获取app的版本号
     * 
     * @return
     */
    private String getVersion() {
        // Returns the manifest versionName, or an empty string if the package lookup fails for any
        // reason.
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = MyActivity.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(MyActivity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }
    
    
   private void getJson(){
     String BannerData = MobclickAgent.getConfigParams(MyActivity, "BannerData4");
     IoTools.saveStringInPreferences("BannerADData", BannerData, MyActivity);
     String TableData = MobclickAgent.getConfigParams(MyActivity, "TableData4");
     IoTools.saveStringInPreferences("TableADData", TableData, MyActivity);
   }

   
   /**
    * Reads the cached BannerADData, not the live config. It returns true only when the first
    * element of the "switcher" array has "switcher" equal to "on"; missing keys, an empty array or
    * unparsable JSON give false.
    */
   private boolean ifBannerAD()
   {
       String strBannerData = IoTools.getStringInPreferences("BannerADData", MyActivity);
       try {
           JSONObject mysJsonObject = new JSONObject(strBannerData);
           
           JSONArray platJsonArray = mysJsonObject.getJSONArray("switcher");
           JSONObject platJsonpet = platJsonArray.getJSONObject(0);
           Log.v("getJson", "switcher:"+platJsonpet.getString("switcher"));
           if (platJsonpet.getString("switcher").equals("on")) {
            return true;
            }
           else {
            return false;
        }
       } catch (JSONException e) {
           e.printStackTrace();
       }
       return false;

   }
   
   private String getBannerRandomAD()
   {
       
       String strBannerData = MobclickAgent.getConfigParams(MyActivity, "BannerData4");
       Log.v("getJson", "BannerData:"+strBannerData);
       try {
           JSONObject mysJsonObject = new JSONObject(strBannerData);
           
           JSONArray platJsonArray = mysJsonObject.getJSONArray("platforms");
           
           // Math.random() is in [0,1), so key is an integer from 1 to 99. Entries are checked in
           // order and the first whose percent is at least key wins, so percents act as rising
           // cumulative bounds. E.g. [{baitong,60},{gdt,100}] picks baitong for keys 1-60 and gdt
           // for 61-99. If no percent reaches key, or parsing fails, the result is empty.
           int key = (int) (Math.random()*99+1);
           for (int i = 0;i<platJsonArray.length() ;i++){
               JSONObject platJsonpet=platJsonArray.getJSONObject(i);
               Log.v("getJson", "key:"+key);
               Log.v("getJson", "name:"+platJsonpet.getString("name")+",percent:"+platJsonpet.getInt("percent"));
               if (key<=platJsonpet.getInt("percent")) {
                   String ADName = platJsonpet.getString("name");
                   Log.v("getJson", "NowName:"+ADName);
                   return ADName;
               }
           }
           
       } catch (JSONException e) {
           e.printStackTrace();
       }
        return "";
   }
   
   private String getChapinRandomAD()
   {
       
       String strTableData = MobclickAgent.getConfigParams(MyActivity, "TableData4");
       Log.v("getJson", "TableData:"+strTableData);
       String ADName = "";
       try {
           JSONObject mysJsonObject = new JSONObject(strTableData);
           
           JSONArray platJsonArray = mysJsonObject.getJSONArray("platforms");
           
           // Same cumulative pick as getBannerRandomAD, applied to TableData4 on every call.
           int key = (int) (Math.random()*99+1);
           for (int i = 0;i<platJsonArray.length() ;i++){
               JSONObject platJsonpet=platJsonArray.getJSONObject(i);
               Log.v("getJson", "key:"+key);
               Log.v("getJson", "name:"+platJsonpet.getString("name")+",percent:"+platJsonpet.getInt("percent"));
               if (key<=platJsonpet.getInt("percent")) {
                   ADName = platJsonpet.getString("name");
                   return ADName;
               }
               Log.v("getJson", "NowName:"+ADName);

           }
           
       } catch (JSONException e) {
           e.printStackTrace();
       }
        return ADName;
   }
   
   /**
    * OpenData must be a JSON object whose "switcher" string is "on"; anything else, including
    * unparsable JSON, turns launch ads off.
    */
   private boolean isKaiPingOn(){
       String strOpenData = MobclickAgent.getConfigParams(MyActivity, "OpenData");
       Log.v("getJson", "OpenData:"+strOpenData);
       try {
           JSONObject mysJsonObject = new JSONObject(strOpenData);
           String switcher = mysJsonObject.getString("switcher");
           if (switcher.equals("on")) {
            return true;
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
        return false;
   }
   
   private boolean isBannerAdView(String AdName)
   {
       String strBannerData = MobclickAgent.getConfigParams(MyActivity, "BannerData4");
       // An empty BannerData4 string accepts every name, so banners are still built before any
       // config values exist.
       if (strBannerData.equals("")) {
         return true;
     }
       Log.v("getJson", "BannerData:"+strBannerData);
       try {
           JSONObject mysJsonObject = new JSONObject(strBannerData);
           
           JSONArray platJsonArray = mysJsonObject.getJSONArray("platforms");
           for (int i = 0;i<platJsonArray.length() ;i++){
               JSONObject platJsonpet=platJsonArray.getJSONObject(i);
               // Reading percent for the log throws if an entry lacks it, which ends the scan with
               // false even when a later entry has the name.
               Log.v("getJson", "name:"+platJsonpet.getString("name")+",percent:"+platJsonpet.getInt("percent"));
               if (platJsonpet.getString("name").equals(AdName)) {
                   return true;
               }
           }
    
       } catch (JSONException e) {
           e.printStackTrace();
       }
        return false;

   }

   
   private boolean isChapingAdView(String AdName)
   {
       String strTableData = MobclickAgent.getConfigParams(MyActivity, "TableData4");
       if (strTableData.equals("")) {
         return true;
       }
       Log.v("getJson", "TableData:"+strTableData);
       try {
           JSONObject mysJsonObject = new JSONObject(strTableData);
           
           JSONArray platJsonArray = mysJsonObject.getJSONArray("platforms");
           for (int i = 0;i<platJsonArray.length() ;i++){
               JSONObject platJsonpet=platJsonArray.getJSONObject(i);
               // As in isBannerAdView, every entry needs both name and percent, or the scan stops
               // with false.
               Log.v("getJson", "name:"+platJsonpet.getString("name")+",percent:"+platJsonpet.getInt("percent"));
               if (platJsonpet.getString("name").equals(AdName)) {
                   return true;
                }
           }
    
       } catch (JSONException e) {
           e.printStackTrace();
       }
        return false;

   }
   
    /**
     * Handler() binds to the Looper of the thread creating the instance, and the rotation runs
     * there; it must be the UI thread because run changes view visibility.
     */
    Handler handlerTime = new Handler();
    Runnable runnable =new Runnable(){
        @Override
        public void run(){
            try {
                // Reposting first keeps the 20-second cycle running even if the rest of this pass
                // throws. The cycle stops when getInstance replaces this instance for a new activity.
                handlerTime.postDelayed(this,DELYED);
                // Hides every layout first, so after each pass at most the first layout is
                // visible.
                for (int n = 0; n < lsLayer.size(); n++) {
                    RelativeLayout layout = lsLayer.get(n);
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.INVISIBLE);//设置不可见
                    }
                }
                // With weights [{baitong,70},{gdt,100}], keys 1-70 show layout 0, and keys 71-99
                // leave all banners hidden until the next pass. If lsLayer is empty, get(0) throws
                // and the catch absorbs it.
                if (getBannerRandomAD().equals("baitong")) {
                    Log.v("getJson", "show-banner:baitong");
                    RelativeLayout layout = lsLayer.get(0);
                    layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
