/*
 * Builds and posts the ongoing player notification. A custom RemoteViews layout shows the title,
 * album name, album art and a play or pause icon chosen from isPlaying. Its previous, play, next
 * and close buttons each send a broadcast with its own action string, and tapping the body opens
 * MainActivity. Every call posts with id 1, so it replaces the earlier player notification rather
 * than adding a second one.
 */
package com.ralbetra.mp3player.musicplayer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralbetra.mp3player.R;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MainActivity;
import com.ralbetra.mp3player.musicplayer.MusicPlayer.MyApplication;
import com.ralbetra.mp3player.musicplayer.util.AlbumArtLoader;

import java.io.FileNotFoundException;

public class PlayerNotifier {
	
	/**
	 * isPlaying is a boxed Boolean that is unboxed at the if below, so passing null throws
	 * NullPointerException.
	 */
	public static void show(final Context context,final String title,final String albumName,NotificationManager manager,Boolean isPlaying) throws FileNotFoundException
    {   
            Notification notification = new Notification(R.drawable.app_icon, title, System.currentTimeMillis());
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
            views.setTextViewText(R.id.tv_notify_music_title, title);
            views.setTextViewText(R.id.tv_notify_music_Artist, albumName);
            
            
            // The icon shows the action a tap will take: pause while playing, play while stopped.
            if(isPlaying)
            	views.setImageViewResource(R.id.btn_play, R.drawable.image_button_control_pause); 
            else
            	views.setImageViewResource(R.id.btn_play, R.drawable.image_button_control_play);

			// The art comes from the song and album ids that MyApplication holds when this runs,
			// not from the title passed in, so it reflects whatever song those ids point to.
			views.setImageViewBitmap(R.id.album_img, AlbumArtLoader.loadAlbumArt(context, MyApplication.getCurrentSongId(), MyApplication.getCurrentAlbumId(), true));
					
            
            // All four broadcast PendingIntents use request code 0, but their actions differ, so
            // the system keeps them as separate intents and each button fires its own action.
            PendingIntent pPlay =
                    PendingIntent.getBroadcast(context, 0, 
                                    new Intent("com.mp3musicdownloaderpro.mp3download.musicplayer.action.PLAY"), 0);
            views.setOnClickPendingIntent(R.id.btn_play, pPlay);
            
            PendingIntent pPrev =
                    PendingIntent.getBroadcast(context, 0, 
                                    new Intent("com.mp3musicdownloaderpro.mp3download.musicplayer.action.PREVIOUS"), 0);
            views.setOnClickPendingIntent(R.id.btn_prev, pPrev);
            
            PendingIntent pNext =
                    PendingIntent.getBroadcast(context, 0, 
                                    new Intent("com.mp3musicdownloaderpro.mp3download.musicplayer.action.NEXT"), 0);
            views.setOnClickPendingIntent(R.id.btn_next, pNext);
            
            PendingIntent pFinish =
                    PendingIntent.getBroadcast(context, 0, 
                                    new Intent("com.mp3musicdownloaderpro.mp3download.musicplayer.action.FINISH"), 0);
            views.setOnClickPendingIntent(R.id.btn_close, pFinish);
            
            
            notification.contentView = views;
            
            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
            // extras instead of keeping the old ones.
            PendingIntent pContent =  
    				PendingIntent.getActivity(context, 0,
    						new Intent(context,MainActivity.class),
    						PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pContent;
            // FLAG_NO_CLEAR keeps clear-all from removing the notification; it stays until it is
            // cancelled or replaced.
            notification.flags = Notification.FLAG_NO_CLEAR;
            
            manager.notify(1, notification);
    }
}
