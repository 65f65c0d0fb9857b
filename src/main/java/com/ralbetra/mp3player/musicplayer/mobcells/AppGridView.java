package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Full-screen grid of cells. It opens only when the manager's show-grid flag is set. The flag is
 * cleared here, so a later launch without it finishes at once.
 */
public class AppGridView extends Activity {
  /**
   * Set while this activity is alive and reset to null in onDestroy.
   */
  public static AppGridView instance = null;
  private GridView gridView = null;
  public List items = null;
  public AppGridAdapter adapter = null;
  public Animation showAnimation = null;
  public Animation hideAnimation = null;
  private boolean statsSent = false;
  private Handler handler = new AppGridHandler(this);
  
  public void refresh()
  {
    handler.sendEmptyMessage(1);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Rotation rebuilds the whole layout. The statsSent flag keeps the showgrid report from being
    // sent a second time.
    buildLayout();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (MobCellsManager.getInstance().isShowGrid()) {
      MobCellsManager.getInstance().clearShowGrid();
      instance = this;
      // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before buildLayout calls
      // setContentView.
      requestWindowFeature(1);
      buildLayout();
    } else {
      finish();
    }
  }

  public void onDestroy()
  {
    super.onDestroy();
    instance = null;
  }

  private void buildLayout()
  {
    String title = MobCellsUtil.defaultListTitle;
    FrameLayout rootLayout = new FrameLayout(this);
    
    LinearLayout transLayout = new LinearLayout(this);
    FrameLayout.LayoutParams transParams = new FrameLayout.LayoutParams(-1, -1);
    transLayout.setLayoutParams(transParams);
    transLayout.setOrientation(1);
    transLayout.setBackgroundDrawable(CellRecord.loadDrawable(this, "mbappsl_dialog_bg.png"));
    
    FrameLayout topLayout = new FrameLayout(this);
    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(-1, MobCellsUtil.dpToPx(this, 50.0F));
    topParams.bottomMargin = MobCellsUtil.dpToPx(this, 5.0F);
    topLayout.setLayoutParams(topParams);
    topLayout.setBackgroundDrawable(CellRecord.loadDrawable(this, "mbappsl_bar_bg.png"));
    
    ImageView imageView = new ImageView(this);
    imageView.setImageDrawable(CellRecord.loadDrawable(this, "mbappsl_bar_back.png"));
    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this, 50.0F), MobCellsUtil.dpToPx(this, 50.0F));
    // Gravity 19 is CENTER_VERTICAL (16) plus LEFT (3).
    imageParams.gravity = 19;
    imageView.setLayoutParams(imageParams);
    imageView.setOnClickListener(new CloseClickListener2(this));
    
    topLayout.addView(imageView);
    TextView textView = new TextView(this);
    textView.setText(title);
    textView.setTextSize(20.0F);
    textView.setTextColor(-1);
    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-2, -2);
    // Gravity 17 is CENTER.
    textParams.gravity = 17;
    textView.setLayoutParams(textParams);
    topLayout.addView(textView);
    transLayout.addView(topLayout);
    
    gridView = new GridView(this);
    FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(-2, -2);
    gridParams.gravity = 17;
    gridView.setLayoutParams(gridParams);
    // -1 is GridView.AUTO_FIT, so the column count follows from the 105dp column width and the
    // screen width.
    gridView.setNumColumns(-1);
    gridView.setColumnWidth(MobCellsUtil.dpToPx(this, 105.0F));
    gridView.setSelector(new ColorDrawable(0));
    
    items = MobCellsManager.getInstance().getCells();
    adapter = new AppGridAdapter(this, items);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new GridItemClickListener(this));
    transLayout.addView(gridView);
    rootLayout.addView(transLayout);
    
    // With an empty pendingId no tip strip is added. Otherwise the tip sits at the bottom (gravity
    // 81 = BOTTOM|CENTER_HORIZONTAL), over the grid.
    if (!MobCellsUtil.pendingId.equals("")) {
      TextView textView2 = new TextView(this);
      textView2.setText(MobCellsUtil.pendingId);
      textView2.setTextSize(16.0F);
      textView2.setTextColor(-1);
      textView2.setLineSpacing(3.0F, 1.2F);
      
      FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-1, -2);
      params3.gravity = 81;
      int tipMargin = MobCellsUtil.dpToPx(this, 6.0F);
      params3.setMargins(tipMargin, tipMargin, tipMargin, tipMargin);
      textView2.setLayoutParams(params3);
      textView2.setBackgroundDrawable(CellRecord.loadNinePatch(this, "mbappsl_tips_bg.9.png"));
      textView2.setGravity(16);
      int tipPadding = MobCellsUtil.dpToPx(this, 8.0F);
      textView2.setPadding(tipPadding, tipPadding, tipPadding, tipPadding);
      rootLayout.addView(textView2);
    }
    
    if (!MobCellsUtil.pendingKey.equals("")) {
      FrameLayout layout4 = new FrameLayout(this);
      layout4.setBackgroundDrawable(CellRecord.loadDrawable(this, "mobcells_transparent.png"));

      LinearLayout layout5 = new LinearLayout(this);
      FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(-2, -2);

      layout5.setBackgroundColor(-16777216);
      layout5.setGravity(17);
      layout5.setOrientation(0);
      params5.gravity = 83;
      layout5.setLayoutParams(params5);

      TextView textView3 = new TextView(this);
      textView3.setText(MobCellsUtil.pendingKey);
      textView3.setTextSize(10.0F);
      textView3.setTextColor(-1);
      textView3.setGravity(17);
      LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-2, -1);
      params4.gravity = 17;
      textView3.setLayoutParams(params4);

      layout5.addView(textView3);
      // This is the text width in pixels. The flag box is 30dp plus this width, and the tab slides
      // by exactly this amount.
      int remain = (int) textView3.getPaint().measureText(MobCellsUtil.pendingKey);

      // The flag starts shifted left so that only its icon part stays visible
      FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this, 30.0F) + remain, MobCellsUtil.dpToPx(this, 30.0F));
      params6.leftMargin = -remain;
      params6.gravity = 83;
      params6.leftMargin = -remain;
      layout4.setLayoutParams(params6);

      ImageView imageView2 = new ImageView(this);
      imageView2.setImageDrawable(CellRecord.loadDrawable(this, "mbappsl_flag.png"));
      LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(MobCellsUtil.dpToPx(this, 12.0F), MobCellsUtil.dpToPx(this, 12.0F));
      imageView2.setLayoutParams(params7);

      layout5.addView(imageView2);
      // Slides right by remain pixels over 500 ms. setFillAfter holds the end position once the
      // run is over.
      showAnimation = new TranslateAnimation(0, 0.0F, 0, remain, 1, 0.0F, 1, 0.0F);
      showAnimation.setDuration(500L);
      showAnimation.setFillAfter(true);
      showAnimation.setAnimationListener(new FlagAnimationListener(this, layout4, params6));
      // This is the reverse slide, left by the same remain pixels.
      hideAnimation = new TranslateAnimation(0, 0.0F, 0, -remain, 1, 0.0F, 1, 0.0F);
      hideAnimation.setDuration(500L);
      hideAnimation.setFillAfter(true);
      hideAnimation.setAnimationListener(new SlideAnimationListener(this, layout4, params6, remain));

      layout4.setOnClickListener(new SlideToggleListener(this, params6, layout4));
      layout4.addView(layout5);
      rootLayout.addView(layout4);
    }
    
    setContentView(rootLayout);
    
    // Needs at least one item. It is sent once per activity instance, even though buildLayout runs
    // again on rotation.
    if ((items != null) && (items.size() > 0) && (!statsSent)) {
      // Ids are joined with dots, e.g. ids 12, 7 and 30 give "12.7.30". Every item must be an
      // AdItem or the cast throws.
      String idList = "";
      
      for (int i = 0; i < items.size(); i++) {
        if (!idList.equals("")) {
          idList = idList + ".";
        }

        idList = idList + ((AdItem)items.get(i)).getId();
      }

      ReportParams params = new ReportParams();
      params.put("type", "showgrid");
      params.put("newnum", ClickCache.getCount() + "");
      params.put("idlist", idList);
      params.report(this);
      statsSent = true;
    }
  }
}
