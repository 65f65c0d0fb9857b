/*
 * Plays the key-click effect through the system AudioManager taken from the given Context; nothing
 * is drawn or animated.
 */
package com.ralbetra.mp3player.helpers;

import android.content.Context;
import android.media.AudioManager;

/**
 * Marks a screen change with the system click sound; with only a Context there is no window to
 * animate.
 */
public class TransitionHelper {
    public static void applyTransition(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
