package com.ralbetra.mp3player.musicplayer.mobcells;

/**
 * Refresh listener bound to a view. update ignores every call.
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
    }

}
