/*
 * Loads eight ad-network identifiers from the Umeng online config parameter "AdIdData" into static
 * fields. getAdIdData constructs the single instance on its first call, and the constructor parses
 * the JSON and assigns each matching field. The static getters only read those fields, so they
 * return the initial values until getAdIdData has run and found a value.
 */
package com.renrizo.childrenabc;

import android.app.Application;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
	/**
	 * Public and static, so all callers share one set of values, and any later construction can
	 * overwrite them.
	 */
	public static String GDT_APPId = "";
	public static String GDT_BannerId = "";  
	public static String GDT_InterteristalId = "";
	public static String GDT_FullscreenId = "";
	
	public static String Baidu_APPId = "";
	public static String Baidu_BannerId = "";
	public static String Baidu_InterteristalId = "";
	public static String Baidu_FullscreenAPPId = "";
	
	
	private static Constants instance = null;

    /**
     * Only the first call parses the config; later calls return the cached instance even if the
     * remote value has changed, and they ignore the argument.
     */
    public static Constants getAdIdData( Application MyContext) {
        if (instance == null) {Log.v("","AddBanner:");
            instance = new Constants(MyContext);
        }
        return instance;
    }
    public static String getGDT_APPId() {
        return GDT_APPId;
    }
    public static String getGDT_BannerId() {
        return GDT_BannerId;
    }

    public static String getGDT_InterteristalId() {
        return GDT_InterteristalId;
    }
    public static String getGDT_FullscreenId() {
        return GDT_FullscreenId;
    }
    
    public static String getBaidu_APPId() {
        return Baidu_APPId;
    }
    public static String getBaidu_BannerId() {
        return Baidu_BannerId;
    }

    public static String getBaidu_InterteristalId() {
        return Baidu_InterteristalId;
    }
    public static String getBaidu_FullscreenAPPId() {
        return Baidu_FullscreenAPPId;
    }
	
    public Constants(Application MyContext) {
    	String AdIdData = MobclickAgent.getConfigParams(MyContext, "AdIdData");
		  Log.v("getJson", "AdIdData:"+AdIdData);
      try {
		// Expects a shape such as {"platforms":[{"name":"GDT_BannerId","percent":"x"}]}, which
		// sets GDT_BannerId to "x" and leaves the other fields as they were.
		JSONObject mKeyValue = new JSONObject(AdIdData);
		JSONArray platJsonArray = mKeyValue.getJSONArray("platforms");
		// Entries are applied in order, so a name that appears twice ends with its last non-empty
		// value; unknown names are ignored.
		for(int i=0; i< platJsonArray.length(); i++)
		{
			JSONObject platJsonpet = platJsonArray.getJSONObject(i);
			Log.v("getJson", "name:"+platJsonpet.getString("name") +",percent:"+platJsonpet.getString("percent"));
			// An entry whose percent is empty is skipped, so a blank remote value never replaces
			// the current one.
			if(platJsonpet.getString("name").equals("GDT_APPId") && (!platJsonpet.getString("percent").equals(""))){GDT_APPId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("GDT_BannerId") && (!platJsonpet.getString("percent").equals(""))){GDT_BannerId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("GDT_InterteristalId") && (!platJsonpet.getString("percent").equals(""))){GDT_InterteristalId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("GDT_FullscreenId") && (!platJsonpet.getString("percent").equals(""))){GDT_FullscreenId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("Baidu_APPId") && (!platJsonpet.getString("percent").equals(""))){Baidu_APPId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("Baidu_BannerId") && (!platJsonpet.getString("percent").equals(""))){Baidu_BannerId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("Baidu_InterteristalId") && (!platJsonpet.getString("percent").equals(""))){Baidu_InterteristalId= platJsonpet.getString("percent");}
			else if(platJsonpet.getString("name").equals("Baidu_FullscreenAPPId") && (!platJsonpet.getString("percent").equals(""))){Baidu_FullscreenAPPId= platJsonpet.getString("percent");}
		
		}
	} catch (JSONException e) {
		// A malformed string, or an entry lacking name or percent, stops parsing here; fields set
		// by earlier entries keep their new values.
		e.printStackTrace();
	}
      
    }

}
