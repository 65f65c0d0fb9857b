/*
 * Keeps the newest item list and one RefreshListener, and reports whether any items exist and how
 * many are not yet clicked. updateItems counts unclicked ids and stores the count in ClickCache,
 * and notifyListener reads it back from there. requestRefresh posts message 1 to the handler.
 * Nothing is reported until both a listener and a list are set.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Singleton holding the latest item list and one listener. Refreshes are posted through a Handler,
 * so listener calls run on that Handler's thread.
 */
final class RefreshManager {
	/**
	 * 缓存最新的列表信息
	 */
	private List items = null;

	/**
	 * 刷新处理器
	 */
	private Handler handler = new ManagerHandler(this);
	/**
	 * 当前刷新监听器
	 */
	private RefreshListener listener = null;

	private static RefreshManager instance = null;

	/**
	 * 单件模式
	 */
	public static synchronized RefreshManager getInstance() {
		// The first call creates the instance. The method is synchronized, so two threads racing
		// here cannot create two instances.
		if (instance == null) {
			instance = new RefreshManager();
		}
		return instance;
	}

	/**
	 * 更新应用列表
	 */
	public final void updateItems(Context context, List items) {
		this.items = items;
		int count = 0;
		// Counts items whose ids are not yet marked clicked. items must be non-null and hold
		// AdItem objects.
		for (int idx = 0; idx < this.items.size(); idx++) {
			if (!ClickCache.isClicked(((AdItem) this.items.get(idx)).getId())) {
				count++;
			}
		}
		// setCount also posts a refresh, so the listener receives the new count.
		ClickCache.setCount(count);
	}

	/**
	 * 设置刷新监听器
	 */
	public final void setListener(RefreshListener listener) {
		this.listener = listener;
		// A new listener gets the current state at once, but only if a list is already set.
		notifyListener();
	}

	/**
	 * 通知刷新监听器
	 */
	public void notifyListener() {
		if (listener != null && items != null) {
			// An empty list reports no items and a count of 0, whatever ClickCache holds.
			if (items.size() == 0) {
				listener.update(false, 0);
			} else {
				int cnt = ClickCache.getCount();
				// A negative count, such as one decremented below zero by markClicked, is reported
				// as 0.
				if (cnt <= 0) {
					cnt = 0;
				}
				listener.update(true, cnt);
			}
		}
	}

	/**
	 * 请求刷新未点击数
	 */
	public final void requestRefresh() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * 清除刷新监听器
	 */
	public final void clearListener() {
		// With no listener, notifyListener does nothing until setListener is called again.
		listener = null;
	}

	/**
	 * 清除应用列表
	 */
	public final void clearItems() {
		// With no list, notifyListener reports nothing until updateItems supplies one.
		items = null;
	}
}
