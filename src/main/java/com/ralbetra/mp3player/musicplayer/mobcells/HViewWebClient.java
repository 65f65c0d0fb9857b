package com.ralbetra.mp3player.musicplayer.mobcells;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HViewWebClient extends WebViewClient {
  private HView activity;

  HViewWebClient(HView activity) {
    this.activity = activity;
  }

  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // The match ignores case, so upper-case forms of the address also trigger the cell.
    if (url.equalsIgnoreCase("mobcells://type=jumpmarket")) {
      AdItem adItem = CellConfig.getHViewCell();
      MobCellsUtil.openCell(this.activity, adItem);
      CellConfig.incrementClickNum(this.activity);

      ReportParams reportParams = new ReportParams();
      reportParams.put("type", "clickhview");
      reportParams.put("id", adItem.getId());
      reportParams.put("idvs", adItem.getVersionTag());
      reportParams.put("jump", adItem.getJumpCode());

      // The market is added only for type "app" (any case) with jump code 4. A non-numeric jump
      // code makes parseInt throw, and then the report below is not sent.
      if (adItem.getType().equalsIgnoreCase("app") && Integer.parseInt(adItem.getJumpCode(), 10) == 4) {
        reportParams.put("m", adItem.getMarket());
      }

      reportParams.reportHView(this.activity);
    } else {
      view.loadUrl(url);
    }

    // true tells the WebView that this client handled every URL itself.
    return true;
  }
}
