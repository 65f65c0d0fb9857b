package com.ralbetra.mp3player.musicplayer.mobcells;

import android.view.View;

/**
 * Refresh listener bound to a view. update shows the view while cells exist, and the unread
 * count as text (showUnreadCount) or else as a badge (showUnreadBadge), both hidden at 0.
 */
final class ListenerAdapter implements RefreshListener
{
    
    private MobCellView owner;
    
    ListenerAdapter(MobCellView view)
    {
        owner = view;
    }

    @Override
    public void update(boolean exist, int count)
    {
        owner.setVisibility(exist ? View.VISIBLE : View.GONE);
        owner.unreadTextView.setText(String.valueOf(count));
        owner.unreadTextView.setVisibility(count > 0 && MobCellsUtil.showUnreadCount ? View.VISIBLE : View.GONE);
        owner.badgeView.setVisibility(count > 0 && !MobCellsUtil.showUnreadCount && MobCellsUtil.showUnreadBadge ? View.VISIBLE : View.GONE);
    }

}
