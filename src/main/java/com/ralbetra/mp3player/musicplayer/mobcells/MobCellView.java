/*
 * Compound view that shows a gift icon, with an optional unread badge and unread-count text,
 * stacked inside a fixed-size frame. Construction builds these child views and loads their images
 * from the host app's drawables by name. When a name is missing, it falls back to bundled images
 * through CellRecord, and the view starts hidden. register hooks one ListenerAdapter into the
 * RefreshManager. The sizing setters rewrite layout params and raise layoutChanged without
 * requesting a layout themselves.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MobCellView extends FrameLayout
{
  public Context context;
  private FrameLayout container;
  private FrameLayout.LayoutParams containerParams;
  private int containerWidth;
  private int containerHeight;
  public ImageView iconView;
  private FrameLayout.LayoutParams iconParams;
  private int iconWidth;
  private int iconHeight;
  public ImageView badgeView;
  private FrameLayout.LayoutParams badgeParams;
  private int badgeWidth;
  private int badgeHeight;
  public TextView unreadTextView;
  private FrameLayout.LayoutParams unreadTextParams;
  private int unreadSize;
  private RefreshListener refreshListener = null;
  public UpdateViewsListener updateListener = null;
  public CellCallback callback = null;
  private int iconRetryCount = 0;
  private int badgeRetryCount = 0;
  private int textRetryCount = 0;
  private int layoutRetryCount = 0;
  private float textSizeSp = 10.0F;
  public int iconResId = 0;
  public int iconPressedResId = 0;
  /**
   * Set by every sizing setter; nothing in this class clears it.
   */
  private boolean layoutChanged = false;
  /**
   * Decides in setMenuItem whether the item is shown with this view as its action view or hidden.
   */
  public boolean visibleInMenu = false;
  private boolean visibleFlag = true;
  private boolean enabledFlag = true;

  // Resolves a drawable of the host app by name through reflection; -1 if it is missing.
  private static int loadDrawableId(Context context, String name)
  {
    int id = -1;
    try
    {
      // Reads the named static int field of the host package's generated drawable class; a missing
      // class or field leaves -1.
      Class drawableClass = Class.forName(context.getPackageName() + ".R$drawable");
      id = drawableClass.getField(name).getInt(drawableClass);
    }
    catch (Exception e)
    {
    }
    return id;
  }

  private void init(Context context, boolean visible)
  {
    this.context = context;
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    // The only constructor passes false, so a new view is GONE until something shows it.
    if (!visible)
      setVisibility(View.GONE);
    this.container = new FrameLayout(this.context);
    // Default sizes are a 40x35 dp frame, a 30 dp icon at bottom left, a hidden 16 dp badge and a
    // hidden 20 dp count text, the last two at top right.
    this.containerWidth = MobCellsUtil.dpToPx(this.context, 40.0F);
    this.containerHeight = MobCellsUtil.dpToPx(this.context, 35.0F);
    this.containerParams = new FrameLayout.LayoutParams(this.containerWidth, this.containerHeight);
    this.container.setLayoutParams(this.containerParams);
    this.iconView = new ImageView(this.context);
    this.iconWidth = MobCellsUtil.dpToPx(this.context, 30.0F);
    this.iconHeight = MobCellsUtil.dpToPx(this.context, 30.0F);
    this.iconParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
    this.iconParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    this.iconView.setLayoutParams(this.iconParams);
    this.iconResId = loadDrawableId(this.context, "mobcells_cellsimage");
    this.iconPressedResId = loadDrawableId(this.context, "mobcells_cellsimage_pressed");
    // Resource ids are positive when found, so the -1 from a failed lookup selects the bundled
    // image.
    if (this.iconResId > 0)
      this.iconView.setImageResource(this.iconResId);
    else
      this.iconView.setImageDrawable(CellRecord.loadDrawable(this.context, "mbappsl_gift.png"));
    this.container.addView(this.iconView);
    this.badgeView = new ImageView(this.context);
    this.badgeWidth = MobCellsUtil.dpToPx(this.context, 16.0F);
    this.badgeHeight = MobCellsUtil.dpToPx(this.context, 16.0F);
    this.badgeParams = new FrameLayout.LayoutParams(this.badgeWidth, this.badgeHeight);
    this.badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
    this.badgeParams.topMargin = 0;
    this.badgeParams.rightMargin = 0;
    this.badgeView.setLayoutParams(this.badgeParams);
    int badgeResId = loadDrawableId(this.context, "mobcells_unreadimage");
    if (badgeResId > 0)
      this.badgeView.setImageResource(badgeResId);
    else
      this.badgeView.setImageDrawable(CellRecord.loadDrawable(this.context, "mbappsl_unread_bg.png"));
    this.badgeView.setVisibility(View.GONE);
    this.container.addView(this.badgeView);
    this.unreadTextView = new TextView(this.context);
    this.unreadTextView.setTextColor(Color.WHITE);
    this.unreadTextView.setTextSize(this.textSizeSp);
    this.unreadTextView.setGravity(Gravity.CENTER);
    this.unreadTextView.setVisibility(View.GONE);
    this.unreadSize = MobCellsUtil.dpToPx(this.context, 20.0F);
    this.unreadTextParams = new FrameLayout.LayoutParams(this.unreadSize, this.unreadSize);
    this.unreadTextParams.gravity = Gravity.TOP | Gravity.RIGHT;
    this.unreadTextParams.topMargin = 0;
    this.unreadTextParams.rightMargin = 0;
    this.unreadTextView.setLayoutParams(this.unreadTextParams);
    int unreadBgResId = loadDrawableId(this.context, "mobcells_unreadimage_bg");
    if (unreadBgResId > 0)
      this.unreadTextView.setBackgroundResource(unreadBgResId);
    else
      this.unreadTextView.setBackgroundDrawable(CellRecord.loadDrawable(this.context, "mbappsl_unread_bg.png"));
    this.container.addView(this.unreadTextView);
    addView(this.container);
    // Touch handling is delegated to GiftTouchListener, which is given this view.
    setOnTouchListener(new GiftTouchListener(this));
  }

  public MobCellView(Context context)
  {
    super(context);
    init(context, false);
  }

  public void register()
  {
    // The adapter is created once and reused, so repeated register calls set the same listener
    // object.
    if (this.refreshListener == null)
      this.refreshListener = new ListenerAdapter(this);
    MobCellsManager.getInstance();
    RefreshManager.getInstance().setListener(this.refreshListener);
  }

  public void setTextSizeAndBadgeSize(float textSize, int size)
  {
    this.unreadTextView.setTextSize(textSize);
    this.unreadTextParams.width = size;
    this.unreadTextParams.height = size;
    // The text size applies immediately, while width and height are written into the existing
    // params without a layout request.
    this.layoutChanged = true;
  }

  public void setContainerSize(int width, int height)
  {
    this.containerParams.width = width;
    this.containerParams.height = height;
    this.layoutChanged = true;
  }

  public void setIconSize(int width, int height)
  {
    this.iconParams.width = width;
    this.iconParams.height = height;
    this.layoutChanged = true;
  }

  /**
   * Works on any object exposing setVisible(boolean) and setActionView(View); a null item does
   * nothing and reflection failures are ignored.
   */
  public void setMenuItem(Object menuItem)
  {
    if (menuItem != null)
      if (this.visibleInMenu)
        try
        {
          menuItem.getClass().getMethod("setVisible", new Class[] { Boolean.TYPE }).invoke(menuItem, new Object[] { Boolean.valueOf(true) });
          menuItem.getClass().getMethod("setActionView", new Class[] { View.class }).invoke(menuItem, new Object[] { this });
        }
        catch (Exception e)
        {
        }
      else
        try
        {
          menuItem.getClass().getMethod("setVisible", new Class[] { Boolean.TYPE }).invoke(menuItem, new Object[] { Boolean.valueOf(false) });
        }
        catch (Exception e)
        {
        }
  }

  public void setSize(int size)
  {
    if (size > 0)
    {
      // Scales against the 30 dp default icon and uses the sizes stored at init, not the current
      // params, so repeated calls don't compound; size 0 or less does nothing. Example, if dpToPx
      // maps 30 dp to 60 px: size 90 gives a scale of 1.5, the frame goes from 80x70 to 120x105
      // px, the icon to 90 px, the text to 15 sp and the count circle to 60 px.
      float scale = (float) size / MobCellsUtil.dpToPx(this.context, 30.0F);
      setContainerSize((int)(scale * this.containerWidth), (int)(scale * this.containerHeight));
      setIconSize((int)(scale * this.iconWidth), (int)(scale * this.iconHeight));
      setTextSizeAndBadgeSize(scale * this.textSizeSp, (int)(scale * this.unreadSize));
    }
  }

  public void setUpdateViewsListener(UpdateViewsListener listener)
  {
    this.updateListener = listener;
  }
}
