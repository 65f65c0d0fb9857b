/*
 * Downloads icon images for a list of AdItem records and builds ImageViews from them. initCacheDir
 * must run first: it sets cacheDir to a folder on external storage when storage is mounted, or to
 * the empty string otherwise. That choice decides where loadIcons keeps each icon: as a PNG file
 * named by getIconKey under cacheDir, or in bitmapCache in memory. createIcon looks in the same
 * two places and falls back to a bundled default image. After each newly stored icon, loadIcons
 * asks AppGridView.instance to refresh. isInsideDir makes both the read and the write paths skip
 * any key whose canonical path falls outside cacheDir.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Process-wide singleton that supplies icon views from files under cacheDir. Without external
 * storage it uses an in-memory map keyed by each item's getIconKey.
 */
final class AppIconCache
{
    
    /**
     * loadIcons replaces this only when it is given a non-null list, so a null argument reuses the
     * previous list.
     */
    private List cells = new ArrayList();

    /**
     * An empty value means no external storage, which sends loadIcons down the in-memory branch.
     */
    private String cacheDir = "";

    /**
     * Maps getIconKey values to decoded Bitmaps; entries are added only while cacheDir is empty.
     */
    private Hashtable bitmapCache = 
        new Hashtable();
    
    private static AppIconCache instance = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AppIconCache getInstance()
    {
        if(instance == null)
            instance = new AppIconCache();
        return instance;
    }

    public void initCacheDir()
    {
        if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED))
        {
            // The value ends in a separator, so plain concatenation with a key gives the icon's
            // file path.
            cacheDir = Environment.getExternalStorageDirectory()
	                        + "/mbstph/";
        }
        else
        {
            cacheDir = "";
        }
    }
    
    public ImageView createIcon(Context context, String iconId)
    {
        String filename = cacheDir + iconId;
        File imgFile = new File(filename);
        ImageView iconView = new ImageView(context);
        Bitmap bitmap = null;
        // A file inside cacheDir wins; the map is consulted only when no such file exists.
        if(isInsideDir(cacheDir, imgFile) && imgFile.exists())
        {
            // decodeFile returns null for an unreadable image, which then falls through to the
            // default icon.
            bitmap = BitmapFactory.decodeFile(filename);
        }
        else
        {
            if(bitmapCache.containsKey(iconId))
            {
                bitmap = (Bitmap) bitmapCache.get(iconId);
            }
        }
        if(bitmap != null)
        {
        	iconView.setImageBitmap(bitmap);
        }
        else
        {
        	// set default icon
        	iconView.setImageDrawable(CellRecord.loadDrawable(context, "mbappsl_apk_icon.png"));
        }
        return iconView;
    }

    public void loadIcons(Context context, List cellInfo)
    {
        if(cellInfo != null)
            cells = cellInfo;
        
        // The list reaches RefreshManager before any download, so it sees the items even if every
        // icon fetch fails.
        RefreshManager.getInstance().updateItems(context, cells);
        
        if(cacheDir.equals(""))
        {
            // no external storage: keep the icons in memory
            for (int i = 0; i < cells.size(); ++i)
            {
                try
                {
                	// Keys already in memory are skipped, so repeated calls fetch only the icons
                	// still missing.
                	if(bitmapCache.containsKey(((AdItem)cells.get(i)).getIconKey()))
                		continue;
                	Bitmap iconImg = null;
                    URL picUrl;
                    picUrl = new URL(((AdItem)cells.get(i)).getPicUrl());
                    InputStream is = picUrl.openStream();
                    iconImg = BitmapFactory.decodeStream(is);
                    is.close();
                    if(iconImg != null)
                    	bitmapCache.put(((AdItem)cells.get(i)).getIconKey(), iconImg);
                    if(AppGridView.instance != null)
                    	AppGridView.instance.refresh();
                }
                catch (Exception e)
                {
                    // The first failure stops the loop; the remaining cells get no icon until the
                    // next call.
                    break;
                }
            }
            return;
        }

        try
        {
            File dir = new File(cacheDir);
            if(!dir.exists())
            {
                // If the directory cannot be made, the FileOutputStream below throws and the outer
                // catch ends the whole loop.
                dir.mkdirs();
            }
            for (int i = 0; i < cells.size(); ++i)
            {
                String fileName = cacheDir
                        + ((AdItem)cells.get(i)).getIconKey();
                File iconFile = new File(fileName);
                if (!isInsideDir(cacheDir, iconFile))
                    continue;
                // A zero-length file counts as missing, so it is downloaded again.
                if (!iconFile.exists() || iconFile.length() <= 0)
                {
                    Bitmap iconImg = null;
                    URL picUrl;
                    picUrl = new URL(((AdItem)cells.get(i)).getPicUrl());
                    InputStream is = picUrl.openStream();
                    iconImg = BitmapFactory.decodeStream(is);
                    is.close();

                    if (iconImg != null)
                    {
                        OutputStream os = new BufferedOutputStream(
                                new FileOutputStream(iconFile));
                        boolean written = false;
                        try
                        {
                            if (iconImg.compress(Bitmap.CompressFormat.PNG, 100, os))
                            {
                                os.flush();
                                written = true;
                            }
                        }
                        finally
                        {
                            // A failed write leaves no partial file, so the icon is fetched again.
                            if (!written)
                                iconFile.delete();
                            os.close();
                        }
                        // The bitmap is released once written, because createIcon decodes the file
                        // again when it needs it.
                        iconImg.recycle();
                        iconImg = null;
                        System.gc();
                        
                        if(AppGridView.instance != null)
                        	AppGridView.instance.refresh();
                    }
                }

            }
        }
        catch (Exception e)
        {
        }
    }

    private static boolean isInsideDir(String dir, File f)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            // Without the trailing separator, a base of /x/mbstph would also match a file under
            // /x/mbstphy.
            if (!base.endsWith(File.separator))
                base = base + File.separator;
            return f.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

}
