/*
 * Static store for start, show and click counters and for an HView record, all persisted in the
 * "MobCellsHView" preferences. load copies every stored value into static fields and parses the
 * stored "hview" XML through parseHView. The getters read only those fields, so they reflect the
 * preferences as of the last load plus the increments made since. Each increment writes through to
 * preferences at once with commit. reportStats adds app, locale and identity fields to a caller's
 * map and posts it on a StatsPostThread when a "tj_url" is stored.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class CellConfig
{
    /**
     * The name of the preference file that every read and write in this class uses.
     */
    private static String prefsName = "MobCellsHView";
    private static int startNum = 0;
    private static int showNum = 0;
    /**
     * Holds the value startNum had when an HView was last counted, so callers can compare it with
     * startNum to count starts since then.
     */
    private static int lastShowNum = 0;
    private static int clickNum = 0;
    /**
     * The string fields stay null until load runs.
     */
    private static String flagValue;
    private static String isUsed;
    private static String idList;
    private static String isShow;
    /**
     * Null means no record is loaded; the HView getters then return fixed defaults.
     */
    private static AdInfo hViewInfo = null;
    
	// while true, clicks are not counted
	public static boolean countingPaused =  false;
	/**
	 * notifyCount does nothing while this is null.
	 */
	private static CellStateListener cellStateListener = null;
	
	public static void notifyCount(int msg) {
		if (cellStateListener != null) {
			cellStateListener.onCellChanged(msg);
		}
	}
	
    public static void load(Context context)
    {
        startNum = getIntPref(context, "startNum", 0);
        showNum = getIntPref(context, "showNum", 0);
        lastShowNum = getIntPref(context, "lastShowNum", 0);
        clickNum = getIntPref(context, "clickNum", 0);
        flagValue = getPref(context, "flag", "");
        // getPref also swaps a stored empty string for these defaults: "0" for idList and "no" for
        // isShow.
        idList = getPref(context, "idlist", "0");
        isShow = getPref(context, "isShow", "no");
        isUsed = getPref(context, "isUsed", "");
        // Cleared first, so an empty or failed parse leaves no record instead of the previous one.
        hViewInfo = null;
        
        try
        {
            String hviewXml = getPref(context, "hview", "");
            if(!hviewXml.equals(""))
                hViewInfo = parseHView(context, hviewXml);
        }
        catch(Exception e)
        {
            hViewInfo = null;
        }
        
        // Each load turns click counting back on.
        countingPaused = false;
    }
    
    public static int getStartNum()
    {
        return startNum;
    }
    
    public static void incrementStartNum(Context context)
    {
        // The new value is committed right away, so it survives a process restart.
        startNum ++;
        putIntPref(context, "startNum", startNum);
    }
    
    public static int getShowNum()
    {
        return showNum;
    }
    
    public static int getLastShowNum()
    {
        return lastShowNum;
    }
    
    /**
     * Counts one shown HView: showNum goes up by one and lastShowNum takes the current startNum.
     */
    public static void incrementShowNum(Context context)
    {
        showNum ++;
        // For example, if startNum is 5 when HView is counted, lastShowNum becomes 5.
        lastShowNum = startNum;
        putIntPref(context, "showNum", showNum);
        putIntPref(context, "lastShowNum", lastShowNum);
    }
    
    public static int getClickNum()
    {
        return clickNum;
    }
    
    /**
     * Returns without touching the counter while countingPaused is true.
     */
    public static void incrementClickNum(Context context)
    {
		if(countingPaused)
			return;
		
        clickNum ++;
        putIntPref(context, "clickNum", clickNum);
    }
    
    public static void resetCounters(Context context)
    {
        putIntPref(context, "showNum", 0);
        putIntPref(context, "clickNum", 0);
    }
    
    public static String getSecretKey(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        String sKey = prefs.getString("skey", "12345678");
        // A stored empty string is treated as missing and replaced by the fixed default.
        if(sKey.equals(""))
            sKey = "12345678";
        return sKey;
    }
    
    public static String getDeviceId(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        String deviceId = prefs.getString("did", "12345678");
        if(deviceId.equals(""))
            deviceId = "12345678";
        return deviceId;
    }
    
    public static String getHViewContent()
    {
        return hViewInfo == null ? "" : hViewInfo.getContent();
    }
    
    public static String getHViewId()
    {
        // The "0" default matches the default that load gives idList.
        return hViewInfo == null ? "0" : hViewInfo.getId();
    }
    
    public static String getHViewVersion()
    {
        return hViewInfo == null ? "" : hViewInfo.getVersionTag();
    }
    
    public static String getHViewInstalled()
    {
        return hViewInfo == null ? "" : hViewInfo.getInstalled();
    }
    
    /**
     * Returns null when no record is loaded.
     */
    public static AdItem getHViewCell()
    {
        AdItem info = null;
        if(hViewInfo != null)
        {
            // Only the fields needed to open the cell are copied; content and installed state stay
            // on hViewInfo.
            info = new AdItem();
            info.setType(hViewInfo.getType());
            info.setId(hViewInfo.getId());
            info.setJumpCode(hViewInfo.getJumpCode());
            info.setUrl(hViewInfo.getUrl());
            info.setVersionTag(hViewInfo.getVersionTag());
            info.setPackageName(hViewInfo.getPackageName());
            info.setMarket(hViewInfo.getMarket());
            info.setPkgParam(hViewInfo.getPkgParam());
        }
        return info;
    }
    
    /**
     * True when a non-null record differs from the loaded one by id, or by getVersionTag when the
     * ids match. A null argument never counts as a change.
     */
    public static boolean hasChanged(AdInfo newHView)
    {
        boolean changed = false;
        if(newHView != null)
        {
            // The first record seen always counts as a change. For example, with "7"/"a" loaded,
            // "7"/"b" is a change and "7"/"a" is not.
            if(hViewInfo == null)
                changed = true;
            else if(newHView.getId().equals(hViewInfo.getId()))
            {
                if(!newHView.getVersionTag().equals(
                        hViewInfo.getVersionTag()))
                    changed = true;
            }
            else
                changed = true;
        }
        return changed;
    }
    
    public static void reportStats(Context context, Map stats)
    {
        SharedPreferences prefs = getPrefs(context);
        
        String url = prefs.getString("tj_url", "");
        if(!url.equals(""))
        {
            // App details are filled lazily, the first time stats are sent.
            if(MobCellsUtil.appPackage.equals(""))
                MobCellsUtil.initAppInfo(context);
            
            String channel = prefs.getString("tj_channel", "googleplay");
            if(channel.equals(""))
                channel = "googleplay";
            // These keys overwrite any entries of the same name the caller already put in stats.
            stats.put("ch", channel);
            stats.put("p", MobCellsUtil.appPackage);
            stats.put("v", MobCellsUtil.appVersion);
            stats.put("hl", MobCellsUtil.appLanguage);
            stats.put("re", MobCellsUtil.appCountry);
            stats.put("sdk", MobCellsUtil.sdkVersion);
            stats.put("skey", getSecretKey(context));
            stats.put("did", getDeviceId(context));
            stats.put("uid", MobCellsUtil.userId);
            stats.put("devid", InstallationId.getInstallationId());
            stats.put("osapi", "" + Build.VERSION.SDK_INT);
            
            // The post runs on its own thread and its outcome is never reported back.
            new StatsPostThread(url, stats).start();
        }
    }
    
    public static String getIdList()
    {
        return idList;
    }
    
    public static String getFlag()
    {
        return flagValue;
    }
    
    public static String getIsUsed()
    {
        return isUsed;
    }
    
    public static String getIsShow()
    {
        return isShow;
    }
    
    public static void setUsed(Context context, String v)
    {
        putPref(context, "isUsed", v);
    }
    
    public static void putPref(Context context, String sName, String sValue)
    {
        // A null value is stored as "", which getPref later reads back as the caller's default.
        if(sValue == null)
            sValue = "";
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putString(sName, sValue);
        e.commit();
    }
    
    private static String getPref(Context context, String sName, String sDefault)
    {
        SharedPreferences p = getPrefs(context);
        String data = p.getString(sName, sDefault);
        // An empty stored string counts as absent, so callers never get "" when they pass a
        // non-empty default.
        if(data.equals(""))
            data = sDefault;
        return data;
    }
    
    private static int getIntPref(Context context, String sName, int iDefault)
    {
        SharedPreferences p = getPrefs(context);
        return p.getInt(sName, iDefault);
    }
    
    private static void putIntPref(Context context, String sName, int value)
    {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putInt(sName, value);
        e.commit();
    }
    
    /**
     * Empty content skips parsing, and any parser exception is swallowed: both return null.
     */
    public static AdInfo parseHView(Context context, String content)
    {
        AdInfo result = null;
        if(!content.equals(""))
        {
            InputSource in = new InputSource( new StringReader(content) );
            try
            {
                HviewXmlHandler handler = new HviewXmlHandler(context);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser sp = factory.newSAXParser();
                // The record is taken from the handler only after a complete parse; a parse error
                // leaves result null.
                sp.parse(in, handler);
                result = handler.result;
            }
            catch (Exception e)
            {
                
            }
        }
        
        return result;
    }
    
    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    
}
