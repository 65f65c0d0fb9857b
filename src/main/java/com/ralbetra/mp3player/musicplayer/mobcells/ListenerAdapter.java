package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;

/**
 * Refresh listener bound to a view. update shows the view while cells exist, and the unread
 * count as text (enabledA) or else as a badge (enabledB), both hidden at 0.
 */
final class ListenerAdapter implements RefreshListener
{
    
    private MobCellView owner;
    
    ListenerAdapter(MobCellView view)
    {
        owner = view;
    }

    @Override
    public void update(boolean state, int what)
    {
        owner.setVisibility(state ? View.VISIBLE : View.GONE);
        owner.unreadTextView.setText(String.valueOf(what));
        owner.unreadTextView.setVisibility(what > 0 && MobCellsUtil.enabledA ? View.VISIBLE : View.GONE);
        owner.badgeView.setVisibility(what > 0 && !MobCellsUtil.enabledA && MobCellsUtil.enabledB ? View.VISIBLE : View.GONE);
    }

}
