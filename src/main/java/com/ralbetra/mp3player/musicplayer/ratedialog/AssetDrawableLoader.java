/*
 * Holds one language's rate dialog texts (title, message, later label and ok label) as an
 * instance. Separately, it offers static helpers that decode images from the app's assets folder
 * into drawables: plain, scaled to an exact size, or nine-patch. Each helper logs the asset name
 * and returns null when the asset cannot be opened.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

class AssetDrawableLoader
{
    /**
     * The four text fields are filled only by the constructor; RateTextsByLocale keeps one
     * instance per language key.
     */
    String title = "";
    String message = "";
    String  laterText = "";
    String  okText = "";
    
    public AssetDrawableLoader(String  title,String message,String laterText,String okText)
    {
        this.title = title;
        this.message = message;
        this.laterText = laterText;
        this.okText = okText;
    }
    
    public static Drawable loadDrawable(Context context, String assetName)
    {
        BitmapDrawable drawable = null;
        try
        {
            // Open, decode and close happen in a single try, so an IOException from any of these
            // steps ends up in the same log-and-return-null path.
            InputStream in = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            drawable = new BitmapDrawable(bitmap);
        }
        catch (IOException e)
        {
            Log.e("ResourceManager", "Assert " + assetName + " not found");
        }
        return drawable;
    }
    
    public static Drawable loadScaledDrawable(Context context, String assetName, float w, float h)
    {
        try
        {
            InputStream in = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // If the asset opens but is not decodable image data, decodeStream gives null and the
            // method returns null, the same as for a missing asset.
            if (bitmap != null)
            {
                Matrix matrix = new Matrix();
                // Each axis scales by target size over source size, so the aspect ratio is not
                // kept: a 200x100 bitmap with w=50 and h=50 scales by 0.25 and 0.5 and becomes
                // 50x50. Passing true to createBitmap filters the result for smoother scaling.
                matrix.postScale(w / bitmap.getWidth(), h / bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                return new BitmapDrawable(bitmap);
            }
        }
        catch (IOException e)
        {
            Log.e("ResourceManager", "Assert " + assetName + " not found");
        }
        return null;
    }
    
    public static Drawable loadNinePatchDrawable(Context context, String assetName)
    {
        NinePatchDrawable ninePatchDrawable = null;
        try
        {
            InputStream in = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The bitmap carries a chunk only if the image was stored as a compiled nine-patch;
            // when there is no valid chunk, the method returns null and builds no drawable.
            byte[] chunk = bitmap.getNinePatchChunk();
            if (!NinePatch.isNinePatchChunk(chunk))
                return null;
            // The padding parsed from the chunk is given to the drawable so that content placed on
            // it gets the insets the image defines.
            NinePatchChunk ninePatchChunk = NinePatchChunk.parse(chunk);
            ninePatchDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, ninePatchChunk.padding, null);
        }
        catch (IOException e)
        {
            Log.e("ResourceManager", "Assert " + assetName + " not found");
        }
        return ninePatchDrawable;
    }
}
