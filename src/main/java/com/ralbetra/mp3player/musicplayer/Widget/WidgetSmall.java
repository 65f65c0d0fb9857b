package com.ralbetra.mp3player.musicplayer.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MainActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.util.BitmapUtil;

/**
 * Small home screen widget. The buttons send WIDGET_ actions, and player broadcasts update the
 * progress, title, play icon and album art.
 */
public class WidgetSmall extends AppWidgetProvider{

    /**
     * Created lazily in both onUpdate and onReceive because either one can run first on a fresh
     * instance.
     */
    private RemoteViews remoteViews;
    private Intent clickIntent;
    private PendingIntent pendingIntent;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {

        //点击事件
        if(remoteViews==null){
            // Click listeners accumulate on this one RemoteViews. Each push below carries every
            // listener set so far.
            remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_small);
        }

        // Create an intent and associate it with an action
        clickIntent = new Intent();
        // These PendingIntents all use request code 0 and stay separate only through their
        // differing actions. FLAG_UPDATE_CURRENT replaces extras only on an intent that matches.
        clickIntent.setAction("com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_PLAY");

        // Create a pending intent to hold the intent for later use
        pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Add a click listener to the view
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntent);

        // Push the views to the widgets
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // Create an intent and associate it with an action
        clickIntent = new Intent();
        clickIntent.setAction("com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_PREVIOUS");

        // Create a pending intent to hold the intent for later use
        pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Add a click listener to the view
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, pendingIntent);

        // Push the views to the widgets
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // Create an intent and associate it with an action
        clickIntent = new Intent();
        clickIntent.setAction("com.mp3musicdownloaderpro.mp3download.musicplayer.action.WIDGET_NEXT");

        // Create a pending intent to hold the intent for later use
        pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Add a click listener to the view
        remoteViews.setOnClickPendingIntent(R.id.btnNext, pendingIntent);

        // Push the views to the widgets
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

        // An explicit activity intent. Its PendingIntent type differs from the broadcast ones, so
        // sharing request code 0 does not collide.
        clickIntent = new Intent(context, MainActivity.class);

        // Create a pending intent to hold the intent for later use
        pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Add a click listener to the view
        remoteViews.setOnClickPendingIntent(R.id.widget_iv_album_pic, pendingIntent);

        // Push the views to the widgets
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if(remoteViews==null){
            remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_small);
        }
        // Receives and displays the broadcast
        if ("com.mp3musicdownloaderpro.mp3download.musicplayer.action.MEDIAPLAYER_INFO".equals(intent.getAction())) {
            // Scales progress onto 0..1000, so 30000 of 120000 gives 250. The duration must be
            // non-zero; the product is taken in long, so long songs fit.
            int musicProgress = intent.getIntExtra("musicProgress", 0);
            remoteViews.setProgressBar(R.id.widget_musicProgress_small, 1000,
                    (int) (musicProgress * 1000L / MyApplication.getCurrentSongDuration()), false);

            // Create a component name
            ComponentName componentName = new ComponentName(context,WidgetSmall.class);

            // A partial update keeps the click intents that onUpdate set
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        } else if ("com.mp3musicdownloaderpro.mp3download.musicplayer.action.MUSIC_CHANGED".equals(intent.getAction())) {
            //更新音乐名和作者
            remoteViews.setTextViewText(R.id.widget_tv_small_music_title,MyApplication.getCurrentTitle()+" - "
                    +MyApplication.getCurrentArtist());

            // Create a component name
            ComponentName componentName = new ComponentName(context,WidgetSmall.class);

            // A partial update keeps the click intents that onUpdate set
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        }else if("com.mp3musicdownloaderpro.mp3download.musicplayer.action.STATUS_CHANGED".equals(intent.getAction())){
            // The icon reflects MyApplication.mediaPlayer when the broadcast arrives, not anything
            // carried in the broadcast.
            if(MyApplication.mediaPlayer.isPlaying()){
                remoteViews.setImageViewResource(R.id.btnPlay,R.drawable.control_pause);
            }else{
                remoteViews.setImageViewResource(R.id.btnPlay,R.drawable.control_play);
            }
            // Create a component name
            ComponentName componentName = new ComponentName(context,WidgetSmall.class);

            // A partial update keeps the click intents that onUpdate set
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        }else if("com.mp3musicdownloaderpro.mp3download.musicplayer.action.ALBUM_PIC_CHANGED".equals(intent.getAction())){
            Bitmap albumArt = BitmapUtil.loadThumbnail(intent.getStringExtra("album_pic_path"),
                    150, 150);
            // A null thumbnail falls back to the default album image.
            if (albumArt != null) {
                remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, albumArt);
            } else {
                remoteViews.setImageViewResource(R.id.widget_iv_album_pic, R.drawable.album_default);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSmall.class)), remoteViews);
        }else{
             // Any other action, including the system widget update, goes to super, which
             // dispatches to onUpdate.
             super.onReceive(context, intent);
        }
    }
}
