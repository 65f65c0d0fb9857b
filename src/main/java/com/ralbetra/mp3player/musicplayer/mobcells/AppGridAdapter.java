/*
 * Supplies ad items to a grid widget, drawing each position as a 95 dp square cell with an icon
 * from AppIconCache, a "new" badge for items ClickCache has not marked clicked, and a one-line
 * white caption. The list is stored as passed, not copied. When its contents or click state
 * change, the owner calls notifyDataSetChanged, as AppGridHandler and GridItemClickListener do.
 * The badge is then checked again against ClickCache on the next draw.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

final class AppGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements are cast to AdItem in getItem and getView; a null list makes the grid report zero
	 * items.
	 */
	private List items;

	/**
	 * 构建器
	 */
	public AppGridAdapter(Context context, List items) {
		this.items = null;
		this.context = context;
		this.items = items;
	}

	/**
	 * 获取项目数量
	 * 
	 * @return 项目的数量
	 */
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	/**
	 * 获取指定项目
	 * 
	 * @param position
	 *            指定项目,初始为 0
	 */
	public final Object getItem(int position) {
		// The cast throws if an element is not an AdItem.
		return this.items == null ? null : (AdItem) this.items.get(position);
	}

	/**
	 * 获取指定项目的位置
	 * 
	 * @param position
	 *            指定项目,初始为 0
	 * @return 项目位置
	 */
	public final long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to an item only while the list order
		// stays the same.
		return position;
	}

	/**
	 * 获得指定位置的视图
	 * 
	 * @param position
	 *            指定项目,初始为 0
	 * @return 视图
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (this.items == null) {
			return null;
		}
		// A fresh view tree is built on every call, so the badge and caption always follow the
		// current ClickCache state and item data.
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		LinearLayout group = new LinearLayout(this.context);
		group.setOrientation(LinearLayout.VERTICAL);
		// Fixed 95 by 95 dp cell: a 95 by 70 dp top area holds icon and badge, leaving about 25 dp
		// for the caption.
		group.setLayoutParams(new LinearLayout.LayoutParams(MobCellsUtil.dpToPx(
				this.context, 95.0F), MobCellsUtil.dpToPx(this.context, 95.0F)));
		AdItem item = (AdItem) this.items.get(position);
		FrameLayout top = new FrameLayout(this.context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MobCellsUtil
				.dpToPx(this.context, 95.0F), MobCellsUtil.dpToPx(this.context,
				70.0F));
		p.gravity = Gravity.CENTER;
		top.setLayoutParams(p);
		FrameLayout.LayoutParams fp;
		ImageView icon = AppIconCache.getInstance().createIcon(this.context,
				item.getIconKey());
		fp = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this.context,
				55.0F), MobCellsUtil.dpToPx(this.context, 55.0F));
		// The 55 dp icon sits bottom-centre in the 70 dp area, raised 5 dp, which leaves the top
		// right corner free for the badge.
		fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		fp.bottomMargin = MobCellsUtil.dpToPx(this.context, 5.0F);
		icon.setLayoutParams(fp);
		top.addView(icon);
		// Items never clicked get a 40 by 20 dp badge overlaid at the top right; it goes away once
		// ClickCache.markClicked records the id and the grid redraws.
		if (!ClickCache.isClicked(item.getId())) {
			ImageView flag = new ImageView(this.context);
			flag.setImageDrawable(CellRecord.loadDrawable(this.context,
					"mbappsl_app_new.png"));
			fp = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this.context,
					40.0F), MobCellsUtil.dpToPx(this.context, 20.0F));
			fp.gravity = Gravity.RIGHT | Gravity.TOP;
			flag.setLayoutParams(fp);
			top.addView(flag);
		}
		group.addView(top);
		TextView text = new TextView(context);
		// Any | in the name is turned into a line break before display.
		text.setText(item.getName().replace("|", "\n"));
		text.setTextColor(Color.WHITE);
		text.setTextSize(13.0F);
		// Marquee ellipsizing with a fading edge lets a long caption scroll instead of being cut
		// off.
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setSingleLine(true);
		text.setHorizontalFadingEdgeEnabled(true);
		p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		text.setLayoutParams(p);
		group.addView(text);
		layout.addView(group);
		return layout;
	}
}
