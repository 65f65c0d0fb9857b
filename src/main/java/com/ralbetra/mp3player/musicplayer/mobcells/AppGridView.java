/*
 * Shows the list of cells from MobCellsManager as a grid screen. The screen has a top bar with a
 * back image and title, an optional tip strip at the bottom and an optional flag tab that slides
 * in from the left. The activity opens only when the manager's show-grid flag is set and clears
 * that flag on entry. buildLayout makes the whole view tree and runs again on every configuration
 * change. It also sends a single showgrid report per activity instance, carrying the dot-joined
 * cell ids. refresh passes work to AppGridHandler through message 1.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppGridView extends Activity {
  /**
   * Set in onCreate only when the grid is shown, and reset to null in onDestroy. If a second grid
   * activity starts while one is live, it overwrites this field, and the first one's onDestroy
   * then sets it to null.
   */
  public static AppGridView instance = null;
  private GridView gridView = null;
  public List items = null;
  public AppGridAdapter adapter = null;
  public Animation showAnimation = null;
  public Animation hideAnimation = null;
  /**
   * Kept per instance and never reset, so rebuilding the layout after a configuration change does
   * not send the showgrid report again.
   */
  private boolean statsSent = false;
  private Handler handler = new AppGridHandler(this);
  
  public void refresh()
  {
    // Only posts what=1 to the handler built with this activity; the handler decides what the
    // refresh does.
    handler.sendEmptyMessage(1);
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Rebuilds everything, so the AUTO_FIT column count and the flag width are worked out again
    // for the new screen size. The report is not repeated because statsSent is already true.
    buildLayout();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reading and then clearing the flag lets each request open at most one grid. A launch without
    // the flag, or a system re-creation after it was cleared, finishes at once.
    if (MobCellsManager.getInstance().isShowGrid()) {
      MobCellsManager.getInstance().clearShowGrid();
      instance = this;
      // The no-title feature must be requested before buildLayout calls setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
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
    FrameLayout.LayoutParams transParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    transLayout.setLayoutParams(transParams);
    transLayout.setOrientation(LinearLayout.VERTICAL);
    transLayout.setBackgroundDrawable(CellRecord.loadDrawable(this, "mbappsl_dialog_bg.png"));
    
    FrameLayout topLayout = new FrameLayout(this);
    // The bar is 50dp tall with a 5dp gap under it. The back image beside it is a 50dp square at
    // the left edge.
    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MobCellsUtil.dpToPx(this, 50.0F));
    topParams.bottomMargin = MobCellsUtil.dpToPx(this, 5.0F);
    topLayout.setLayoutParams(topParams);
    topLayout.setBackgroundDrawable(CellRecord.loadDrawable(this, "mbappsl_bar_bg.png"));
    
    ImageView imageView = new ImageView(this);
    imageView.setImageDrawable(CellRecord.loadDrawable(this, "mbappsl_bar_back.png"));
    FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this, 50.0F), MobCellsUtil.dpToPx(this, 50.0F));
    imageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    imageView.setLayoutParams(imageParams);
    imageView.setOnClickListener(new GridCloseClickListener(this));
    
    topLayout.addView(imageView);
    TextView textView = new TextView(this);
    textView.setText(title);
    textView.setTextSize(20.0F);
    textView.setTextColor(Color.WHITE);
    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER;
    textView.setLayoutParams(textParams);
    topLayout.addView(textView);
    transLayout.addView(topLayout);
    
    gridView = new GridView(this);
    FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    gridParams.gravity = Gravity.CENTER;
    gridView.setLayoutParams(gridParams);
    // With AUTO_FIT the column count follows from the 105dp column width and the screen width.
    gridView.setNumColumns(GridView.AUTO_FIT);
    gridView.setColumnWidth(MobCellsUtil.dpToPx(this, 105.0F));
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    
    // The adapter is given this same list reference, so items and the adapter's data are one list.
    items = MobCellsManager.getInstance().getCells();
    adapter = new AppGridAdapter(this, items);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new GridItemClickListener(this));
    transLayout.addView(gridView);
    rootLayout.addView(transLayout);
    
    // With an empty tipsText no tip strip is added. Otherwise the tip sits at the bottom, over
    // the grid.
    if (!MobCellsUtil.tipsText.equals("")) {
      TextView tipView = new TextView(this);
      tipView.setText(MobCellsUtil.tipsText);
      tipView.setTextSize(16.0F);
      tipView.setTextColor(Color.WHITE);
      tipView.setLineSpacing(3.0F, 1.2F);
      
      FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      tipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      int tipMargin = MobCellsUtil.dpToPx(this, 6.0F);
      tipParams.setMargins(tipMargin, tipMargin, tipMargin, tipMargin);
      tipView.setLayoutParams(tipParams);
      tipView.setBackgroundDrawable(CellRecord.loadNinePatch(this, "mbappsl_tips_bg.9.png"));
      tipView.setGravity(Gravity.CENTER_VERTICAL);
      int tipPadding = MobCellsUtil.dpToPx(this, 8.0F);
      tipView.setPadding(tipPadding, tipPadding, tipPadding, tipPadding);
      rootLayout.addView(tipView);
    }
    
    if (!MobCellsUtil.flagText.equals("")) {
      FrameLayout flagTab = new FrameLayout(this);
      flagTab.setBackgroundDrawable(CellRecord.loadDrawable(this, "mobcells_transparent.png"));

      LinearLayout flagLayout = new LinearLayout(this);
      FrameLayout.LayoutParams flagLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

      flagLayout.setBackgroundColor(Color.BLACK);
      flagLayout.setGravity(Gravity.CENTER);
      flagLayout.setOrientation(LinearLayout.HORIZONTAL);
      flagLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      flagLayout.setLayoutParams(flagLayoutParams);

      TextView flagTextView = new TextView(this);
      flagTextView.setText(MobCellsUtil.flagText);
      flagTextView.setTextSize(10.0F);
      flagTextView.setTextColor(Color.WHITE);
      flagTextView.setGravity(Gravity.CENTER);
      LinearLayout.LayoutParams flagTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      flagTextParams.gravity = Gravity.CENTER;
      flagTextView.setLayoutParams(flagTextParams);

      flagLayout.addView(flagTextView);
      // The text width in pixels sets both the hidden offset and the slide distance. For example,
      // with text 90px wide and 30dp = 60px at density 2, the tab is 150px wide and starts at
      // leftMargin -90, leaving 60px on screen.
      int textWidth = (int) flagTextView.getPaint().measureText(MobCellsUtil.flagText);

      // The flag starts shifted left so that only its icon part stays visible
      FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(MobCellsUtil.dpToPx(this, 30.0F) + textWidth, MobCellsUtil.dpToPx(this, 30.0F));
      flagParams.leftMargin = -textWidth;
      flagParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
      flagParams.leftMargin = -textWidth;
      flagTab.setLayoutParams(flagParams);

      ImageView flagIcon = new ImageView(this);
      flagIcon.setImageDrawable(CellRecord.loadDrawable(this, "mbappsl_flag.png"));
      LinearLayout.LayoutParams flagIconParams = new LinearLayout.LayoutParams(MobCellsUtil.dpToPx(this, 12.0F), MobCellsUtil.dpToPx(this, 12.0F));
      flagIcon.setLayoutParams(flagIconParams);

      flagLayout.addView(flagIcon);
      // Slides right by textWidth pixels over 500 ms. setFillAfter holds the end position once the
      // run is over.
      showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, textWidth, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      showAnimation.setDuration(500L);
      showAnimation.setFillAfter(true);
      showAnimation.setAnimationListener(new FlagAnimationListener(this, flagTab, flagParams));
      // This is the reverse slide, left by the same textWidth pixels.
      hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -textWidth, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      hideAnimation.setDuration(500L);
      hideAnimation.setFillAfter(true);
      // This listener gets textWidth too, so it can put the tab back at the same negative offset.
      hideAnimation.setAnimationListener(new SlideAnimationListener(this, flagTab, flagParams, textWidth));

      // The click handler and both animation listeners get the same flagParams object, so a margin
      // change made by one is seen by the others.
      flagTab.setOnClickListener(new SlideToggleListener(this, flagParams, flagTab));
      flagTab.addView(flagLayout);
      rootLayout.addView(flagTab);
    }
    
    setContentView(rootLayout);
    
    // Only a non-empty list is reported. Setting statsSent after report means later rebuilds skip
    // this block.
    if ((items != null) && (items.size() > 0) && (!statsSent)) {
      String idList = "";
      
      // Puts a dot before each id except the first, for example ids 12, 7 and 30 give "12.7.30".
      // Every element must be an AdItem, or the cast throws ClassCastException.
      for (int i = 0; i < items.size(); i++) {
        if (!idList.equals("")) {
          idList = idList + ".";
        }

        idList = idList + ((AdItem)items.get(i)).getId();
      }

      ReportParams params = new ReportParams();
      params.put("type", "showgrid");
      // The count is turned into text by concatenation with "".
      params.put("newnum", ClickCache.getCount() + "");
      params.put("idlist", idList);
      params.report(this);
      statsSent = true;
    }
  }
}
