/*
 * Static helpers shared by the cell classes. They cover app and locale details cached in public
 * fields, dp-to-pixel conversion, a blocking form POST through Apache HttpClient and an MD5 hex
 * digest. They also write to two preference files ("MobCells" and "MobCellsConfig"), open a cell
 * according to its jump code and report stats. initAppInfo fills the app fields that reportStats
 * sends, and reportStats calls it itself while appPackage is still empty. Stats posts run on
 * StatsUploadThread or StatsPostThread so that postForm never blocks the caller.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class MobCellsUtil
{
    public static String appPackage = "";
    public static String appVersion = "";
    public static String appLanguage = "";
    public static String appCountry = "";
    public static boolean isDebug = false;
    /**
     * When both flags are true, ListenerAdapter shows the count text and hides the badge.
     */
    public static boolean showUnreadCount = true;
    public static boolean showUnreadBadge = true;

    private static String prefsName = "MobCells";
    public static String userId = "";
    private static String configPrefsName = "MobCellsConfig";
    
    public static String defaultListTitle = "Top New App";
    public static String tipsText = "";
    public static String flagText = "";
    public static String serverTime = "";
    public static String cacheTime = "";
    
    public static String sdkVersion = "1.3";
    
    private static Map pendingStats = new HashMap();
    
    public static void initAppInfo(Context context)
    {
        appPackage = context.getPackageName();
        appVersion = getVersionCode(context);
        getAppKey(context);
        appLanguage = getLanguage(context);
        appCountry = getCountry(context);
    }
    
    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }
    
    public static String getLanguage(Context context)
    {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
    
    public static String getCountry(Context context)
    {
        return context.getResources().getConfiguration().locale.getCountry();
    }
    
    public static int dpToPx(Context context, float dip)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding .5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15.5,
        // which becomes 15.
        int pixels = (int)(dip * scale + .5f);
        return pixels;
    }
    
    /**
     * Returns the response body for HTTP 200, or "" for any other status or any failure. Every key
     * and value in params must be a String: the cast runs outside the try block, so a wrong type
     * throws to the caller.
     */
    public static String postForm(String url, Map params, 
		ResponseInfo respInfo)
	{
		HttpPost httpPost = new HttpPost(url);
		List formParams = new ArrayList();
		for (Object key : params.keySet())
		{
			formParams.add(new BasicNameValuePair((String) key, (String) params.get(key)));
		}
		String result = "";
		try 
		{
			httpPost.setEntity(new UrlEncodedFormEntity(formParams));
			// Prepare a request object
			HttpClient httpclient = new DefaultHttpClient();

			// Execute the request
			HttpResponse httpResp = httpclient.execute(httpPost);
			// The status is recorded before the body is read, so a caller can tell a non-200 reply
			// from an empty body.
			respInfo.statusCode = httpResp.getStatusLine().getStatusCode();
			Header[] headers = httpResp.getHeaders("Content-Encoding");
			// Only the first Content-Encoding header's value is compared.
			if(headers.length != 0 && headers[0].getValue().equalsIgnoreCase("gzip"))
				respInfo.gzipped = true;
			else
				respInfo.gzipped = false;
			
			// Examine the response status
			if(respInfo.statusCode == HttpURLConnection.HTTP_OK)
			{
				try
				{
					if(respInfo.gzipped)
					{
						GZIPInputStream gis = new GZIPInputStream(
								httpResp.getEntity().getContent());
						
						headers = httpResp.getHeaders("Content-Length");
						// The header value only sizes the read buffer; a response without
						// Content-Length makes headers[0] throw, and the inner catch then returns
						// "".
						int length = Integer.parseInt(headers[0].getValue(), 10);
						byte[] bytes = new byte[length];
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						for(int n; (n = gis.read(bytes)) != -1; )
							out.write(bytes, 0, n);
						gis.close();
						// The bytes are turned into text with the platform default charset.
						result = out.toString();
					}
					else
					{
						InputStream instream = 
							httpResp.getEntity().getContent();
						BufferedReader reader =
							new BufferedReader(new InputStreamReader(instream));
						StringBuffer resultBuf = new StringBuffer();
						String line = null;
						while((line = reader.readLine()) != null)
						{
							// readLine drops line breaks, so lines are joined with no separator.
							resultBuf.append(line);
						}
						reader.close();
						result = resultBuf.toString();
					}
				}
				catch(Exception ex)
				{
					result = ""; // error occurred
				}
			} // end if response successful

		}
		catch (Exception e)
		{
		}
		
		return result;
	}
    
	/**
	 * Returns 32 lowercase hex characters, or "" if MD5 is unavailable; the input is encoded with
	 * the platform default charset.
	 */
	public static String md5(String src)
	{
		byte[] srcBytes = src.getBytes();
		final char[] hexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
		String dest = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(srcBytes);
			byte[] hash = digest.digest();
			byte nibble = 0;
			char[] charArray = new char[32];
			int pos = 0;
			for(int i = 0; i < 16; ++i)
			{
				// The byte is sign-extended to int before the shift, and & 0x0F keeps only the
				// high nibble: 0xA7 yields 'a' and then '7'.
				nibble = (byte) ((hash[i] >>> 4) & 0x0F);
				charArray[pos++] = hexDigits[nibble];
				nibble = (byte) (hash[i] & 0x0F);
				charArray[pos++] = hexDigits[nibble];
			}
			dest = new String(charArray);
		}
		catch(Exception ex)
		{
			
		}
		return dest;
	}

    /**
     * Writes to the "MobCells" file; a null value is stored as "".
     */
    public static void putPref(Context context, String sName, String sValue)
    {
        if(sValue == null)
            sValue = "";
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(sName, sValue);
        editor.commit();
    }
    
    /**
     * Same as putPref, but writes to the "MobCellsConfig" file.
     */
    public static void putConfigPref(Context context, String sName, String sValue)
    {
        if(sValue == null)
            sValue = "";
        SharedPreferences.Editor editor = getConfigPrefs(context).edit();
        editor.putString(sName, sValue);
        editor.commit();
    }

    public static String getVersionCode(Context context)
    {
        PackageInfo pInfo = null;
        try
        {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
                
        return pInfo.versionCode + "";
    }

    public static String getAppKey(Context context)
    {
        return null;
    }
    
    /**
     * The jump code is parsed in base 10, and a non-numeric code throws NumberFormatException to
     * the caller. Code 1 opens the in-app web view and 2 sends a VIEW intent. Code 3 sends a VIEW
     * intent pinned to the stock browser when that browser is installed. Code 4 sends a market
     * VIEW intent. Any other code does nothing.
     */
    public static void openCell(Context context, AdItem cell)
    {
        int jumpType = Integer.parseInt(cell.getJumpCode(), 10);
        Intent intent = new Intent();
        switch(jumpType)
        {
        case 1: // webview
            MobCellsManager.getInstance().openWebView(context, intent, cell.getUrl());
            // Returns here because openWebView starts its own activity.
            return;
        case 2: // view
        	intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(cell.getUrl()));
        	break;
        case 3: // browser
        	intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(cell.getUrl()));
			Intent browserIntent = 
				context.getPackageManager().getLaunchIntentForPackage("com.android.browser");
			if (browserIntent != null)
			{
				// Only the browser's component is borrowed; without it, the system picks a handler
				// for the URL.
				intent.setComponent(browserIntent.getComponent());
			}
        	break;
        case 4: // market
        {
        	intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(cell.getUrl()));
            if(!cell.getPkgParam().equals(""))
            {
            	PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(cell.getPkgParam());
                if(launchIntent != null)
                {
                	// The intent is limited to pkgParam only when that package has a launch
                	// intent; otherwise any handler may take it.
                	intent.setPackage(cell.getPkgParam());
                }
            }
            context.startActivity(intent);
        }   
            return;
        default:
            return;
        }
        // Reached only by codes 2 and 3.
        context.startActivity(intent);
    }
    
    /**
     * "Installed" here means the package has a launcher intent.
     */
    public static boolean isAppInstalled(Context context, String pkg)
    {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
        if(launchIntent != null)
        {
            isInstalled = true;
        }
        return isInstalled;
    }

    public static void reportStats(Context context, Map stats)
    {
        SharedPreferences prefs = getPrefs(context);
        String url = prefs.getString("tj_url", "");
        // Nothing is sent while no "tj_url" is stored.
        if(!url.equals(""))
        {
            if(MobCellsUtil.appPackage.equals(""))
                MobCellsUtil.initAppInfo(context);
            String channel = prefs.getString("tj_channel", "googleplay");
            if(channel.equals(""))
            	channel = "googleplay";
            stats.put("ch", channel);
            stats.put("p", MobCellsUtil.appPackage);
            stats.put("v", MobCellsUtil.appVersion);
            stats.put("hl", MobCellsUtil.appLanguage);
            stats.put("re", MobCellsUtil.appCountry);
            stats.put("sdk", MobCellsUtil.sdkVersion);
            stats.put("skey", MobCellsUtil.getSecretKey(context));
            stats.put("did", MobCellsUtil.getDeviceId(context));
            stats.put("uid", MobCellsUtil.userId);
            stats.put("devid", InstallationId.getInstallationId());
            stats.put("osapi", "" + Build.VERSION.SDK_INT);
            // Matches CellConfig.reportStats except that it reads the "MobCells" preferences and
            // posts through StatsUploadThread.
            new StatsUploadThread(url, stats).start();
        }
    }
    
    public static String getDeviceId(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        // A stored empty string is treated as missing and replaced by the fixed default.
        String deviceId = prefs.getString("did", "12345678");
        if(deviceId.equals(""))
            deviceId = "12345678";
        return deviceId;
    }
    
    public static String getSecretKey(Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        String sKey = prefs.getString("skey", "12345678");
        if(sKey.equals(""))
            sKey = "12345678";
        return sKey;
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
