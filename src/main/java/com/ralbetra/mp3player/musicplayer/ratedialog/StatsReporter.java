/*
 * Static helpers for the rate dialog package. They cover dp conversion and touch hit-testing,
 * reads and writes of two SharedPreferences files, an MD5 hex digest, a form POST, opening an app
 * store page, and stats reporting. reportStats adds package, version, locale, channel, keys and
 * the installation id to the caller's map, then hands the map to StatsUploadThread, which calls
 * postForm off the calling thread. Package, version, language and country are cached in static
 * fields after the first report.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class StatsReporter
{
    private static String packageName = "";
    private static String versionCode = "";
    private static String language = "";
    private static String country = "";
    /**
     * This file holds the report url, channel, keys and store settings; the file named by
     * configPrefsName holds only what getConfig and putConfig read and write.
     */
    private static String prefsName = "MobCells";
    private static String configPrefsName = "MobCellsConfig";
    /**
     * openMarket replaces the token "dafei" with the app id, so any stored proto url must contain
     * that same token.
     */
    private static String defaultMarketUrl = "market://details?id=dafei";
    private static String sdkVersion = "1.3";
    
    public static int dpToPx(Context context, float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int)(0.5F + dp * context.getResources().getDisplayMetrics().density);
    }
    
    /**
     * Whether the event's point lies on v, so a release after the finger slid off it does not.
     */
    public static boolean isOnView(View v, MotionEvent event)
    {
        // Event coordinates are relative to the view, and the edges count as inside.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
    }
    
    public static int getConfigInt(Context context, String key, int defaultValue)
    {
        return getConfigPrefs(context).getInt(key, defaultValue);
    }
    
    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }
    
    public static String getConfigString(Context context, String key, String defaultValue)
    {
        String value = getConfigPrefs(context).getString(key, defaultValue);
        
        // A stored empty string is treated like a missing key and gives the default.
        if(value.equals(""))
        	value = defaultValue;
        
        return value;
    }
    
    public static String md5(String text)
    {
        byte[] input = text.getBytes();
        // Each 4-bit half of a hash byte indexes this 16-entry digit table.
        char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
        String result = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            byte[] hash = digest.digest();
            char[] hexChars = new char[32];
            int pos = 0;
            // Each of the 16 digest bytes writes two chars, high half then low, which fills all 32
            // slots. The >>> 4 & 0xF drops sign extension: byte 0xFF is int -1, and shifting and
            // masking gives 15.
            for (int index = 0;; index++)
            {
                if (index >= 16)
                {
                    result = new String(hexChars);
                    break;
                }
                int value = hash[index];
                int next = pos + 1;
                hexChars[pos] = hexDigits[(value >>> 4 & 0xF)];
                pos = next + 1;
                hexChars[next] = hexDigits[(value & 0xF)];
            }
        }
        catch (Exception e)
        {
            
        }
        // If MD5 is unavailable, the exception is caught and the result stays "".
        return result;
    }
    
    /**
     * Every key and value in params must be a String, because each is cast. status receives the
     * HTTP code. The body is returned only for 200; any other code or any failure returns "".
     */
    public static String postForm(String url, Map params, StatusHolder status)
    {
        HttpPost post = new HttpPost(url);
        ArrayList formFields = new ArrayList();
        Iterator keys = params.keySet().iterator();
        String responseBody = "";
	    while(keys.hasNext())
	    {
	    	Object key = keys.next();
	    	formFields.add(new BasicNameValuePair((String) key, (String) params.get(key)));
	    }
        try
        {
            post.setEntity(new UrlEncodedFormEntity(formFields));
            HttpResponse response = new DefaultHttpClient().execute(post);
            status.statusCode = response.getStatusLine().getStatusCode();
            
            if(status.statusCode == 200)
            {
            	try {
                	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                	StringBuffer sb = new StringBuffer("");
                	String line = "";
                	// readLine strips line endings, so the lines of a multi-line body are joined
                	// with no separator.
                	while ((line = in.readLine()) != null) {
                	    sb.append(line);
                	}
                	responseBody = sb.toString();
                	in.close();
        		} catch (Exception e) {}
            }
        }
        catch (Exception e)
        {
        	
        }
        return responseBody;
    }
    
    public static void openMarket(Context context, String appId)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The store package is chosen in order: the target package if it is installed, else the
        // channel package if it is installed, else no package with the default url. An empty pref
        // value falls back to the default package name.
        String targetPackage = getPrefs(context).getString("target_mp", "com.android.vending");
        if(targetPackage.equals(""))
        	targetPackage = "com.android.vending";
        String channelPackage = getPrefs(context).getString("channel_mp", "com.android.vending");
        if(channelPackage.equals(""))
        	channelPackage = "com.android.vending";
        if (context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null)
        {
            String targetProto = getPrefs(context).getString("target_proto", defaultMarketUrl);
            if(targetProto.equals(""))
            	targetProto = defaultMarketUrl;
            intent.setData(Uri.parse(targetProto.replace("dafei", appId)));
            intent.setPackage(targetPackage);
        }
        else if (context.getPackageManager().getLaunchIntentForPackage(channelPackage) != null)
        {
            String channelProto = getPrefs(context).getString("channel_proto", defaultMarketUrl);
            if(channelProto.equals(""))
            	channelProto = defaultMarketUrl;
            intent.setData(Uri.parse(channelProto.replace("dafei", appId)));
            intent.setPackage(channelPackage);
        }
        else
        {
            intent.setData(Uri.parse(defaultMarketUrl.replace("dafei", appId)));
        }
        
        // The activity starts only if something can handle the intent, so with no store app and no
        // handler for the url nothing happens.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            context.startActivity(intent);
    }
    
    public static void reportStats(Context context, Map params)
    {
        // Nothing is collected or sent while "tj_url" is unset or empty.
        String reportUrl = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("tj_url", "");
        if (!reportUrl.equals(""))
        {
            // An empty packageName marks the first report, so these lookups run once per process.
            if (packageName.equals(""))
            {
                packageName = getPackageName(context);
                versionCode = getVersionCode(context);
                getDeviceId(context);
                language = getLanguage(context);
                country = getCountry(context);
            }

            String channel = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("tj_channel", "googleplay");
            if(channel.equals(""))
            	channel = "googleplay";
            // These puts write into the caller's map and overwrite any entries already stored
            // under these keys.
            params.put("ch", channel);
            params.put("p", packageName);
            params.put("v", versionCode);
            params.put("hl", language);
            params.put("re", country);
            params.put("sdk", sdkVersion);
            String skey = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("skey", "12345678");
            if(skey.equals(""))
            	skey = "12345678";
            
            params.put("skey", skey);
            String did = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("did", "12345678");
            if(did.equals(""))
            	did = "12345678";

            params.put("did", did);
            params.put("devid", InstallationIdProvider.getInstallationId());

            params.put("osapi", intToString(Build.VERSION.SDK_INT));
            
            // The upload runs on a new thread, so this method returns at once, and the caller
            // never learns the result or any failure.
            new StatsUploadThread(reportUrl, params).start();
        }
    }
    
    private static String intToString(int value)
    {
    	return value + "";
    }

    public static String getLanguage(Context context)
    {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static void putConfigInt(Context context, String key, int value)
    {
        // commit writes to disk synchronously before returning.
        getConfigPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putConfigString(Context context, String key, String value)
    {
        getConfigPrefs(context).edit().putString(key, value).commit();
    }

    public static String getCountry(Context context)
    {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    private static String getVersionCode(Context context)
    {
        PackageInfo packageInfo = null;
        try
        {
        	packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	
        }
        // The version code is sent as a decimal string, for example 12 becomes "12".
        return intToString(packageInfo.versionCode);
    }

    // No device id is read; always returns null
    private static String getDeviceId(Context context)
    {
        return null;
    }
    
    private static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      }
      
      private static SharedPreferences getConfigPrefs(Context context)
      {
        return context.getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
      }
}
