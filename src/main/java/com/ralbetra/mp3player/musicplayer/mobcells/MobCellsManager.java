/*
 * Process-wide coordinator that starts the cell subsystem from an activity. init resets
 * RefreshManager and prepares the icon cache directory. It reads app and locale details, loads
 * ClickCache and starts SmartListLoader and SdkInitThread in the background. Last, it loads
 * CellConfig and decides whether HView is due. showGrid and webOpened are set when the grid or the
 * web view is launched and stay set until a caller clears them.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class MobCellsManager
{
    private String prefsName = "MobCells";
    
    private String packageName = "";
    private String versionCode = "";
    private String appKey = "";
    private String language = "";
    private String country = "";
    /**
     * SmartListLoader reads this after parseSmartList; a failed parse sets it to null, so readers
     * must allow for null.
     */
    public List cells = new ArrayList();
    private boolean showGrid = false;
    
    private boolean webOpened = false;
    
    private boolean hviewDue = false;
    
    private static MobCellsManager instance = null;

    public static synchronized MobCellsManager getInstance()
    {
        if(instance == null)
            instance = new MobCellsManager();
        return instance;
    }
    
    public void init(Activity activity, String uid)
    {
        MobCellsUtil.userId = uid;
        
        RefreshManager.getInstance().clearItems();
        
        AppIconCache.getInstance().initCacheDir();
        
    	SharedPreferences prefs = activity.getSharedPreferences(prefsName,
	        	Context.MODE_PRIVATE);
        
        packageName = MobCellsUtil.getPackageName(activity);
        versionCode = MobCellsUtil.getVersionCode(activity);
        appKey = MobCellsUtil.getAppKey(activity);
        language = MobCellsUtil.getLanguage(activity);
        country = MobCellsUtil.getCountry(activity);
        
        ClickCache.load(activity);
        
        // Both threads run alongside the rest of init, so CellConfig.load below may finish before
        // they do.
        new SmartListLoader(this, prefs, activity).start();
        
        new SdkInitThread(this, activity, prefs).start();
        
        CellConfig.load(activity);
        
        // Worked out once per init; showHViewIfDue consumes it.
        hviewDue = CellConfig.getIsShow().equals("yes") && CellConfig.getHViewCell() != null;
        
        // A missing or empty "isUsed" reads as "", so initHView runs unless the stored value is
        // exactly "no".
        if(!CellConfig.getIsUsed().equals("no"))
        {
            initHView(activity);
        }
    }
    
    public void initHView(Activity activity)
    {
        // startNum is counted before the thread starts, once for each call.
        CellConfig.incrementStartNum(activity);
        new InitHviewThread(this, activity).start();
    }
    
    public void openWebView(Context context, Intent intent, String url)
    {
    	// Set before launching, so isWebOpened reads true even if startActivity throws.
    	webOpened = true;
        Bundle extras = new Bundle();
        extras.putString("url", url);            
        intent.putExtras(extras);
        intent.setClass(context, Webview.class);
        context.startActivity(intent);
    }
    
    public void parseSmartList(Context context, String content)
    {
        // Empty content leaves cells exactly as it was.
        if(!content.equals(""))
        {
            InputSource in = new InputSource( new StringReader(content) );
            try
            {
                ConfigXmlHandler handler = new ConfigXmlHandler(context);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.parse(in, handler);
            }
            catch (Exception e)
            {
                cells = null;
            }
        }
    }
    
    /**
     * Called when HView closes, by the back key or its close button.
     */
    public void onHViewClosed(Activity activity)
    {
        CellConfig.incrementShowNum(activity);
    }
    
    /**
     * Starts HView over activity, once after init found it due.
     */
    public void showHViewIfDue(Activity activity)
    {
        if(hviewDue)
        {
            // Cleared before starting, so repeated calls open HView at most once per init.
            hviewDue = false;
            activity.startActivity(new Intent(activity, HView.class));
        }
    }
    
    public List getCells()
    {
        return cells;
    }
    
    public boolean isShowGrid()
    {
        return showGrid;
    }
    
    public void clearShowGrid()
    {
    	showGrid = false;
    }
    
    public boolean isWebOpened()
    {
    	return webOpened;
    }
    
    public void clearWebOpened()
    {
    	webOpened = false;
    }

    public static void launchGrid(Context context) 
    {
        RefreshManager.getInstance();
        
    	try
        {
            // Set before startActivity; if launching throws, the exception is swallowed and the
            // flag stays true.
            MobCellsManager.getInstance().showGrid = true;
            Intent intent = new Intent();
            intent.setClass(context, AppGridView.class);
	        	context.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

}
