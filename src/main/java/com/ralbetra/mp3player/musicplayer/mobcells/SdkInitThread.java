/*
 * Runs the SDK start-up on a background thread. It posts device and SDK parameters to the cells
 * endpoint, and a non-empty reply is saved in prefs under "smartlist" and then parsed by the
 * manager. On an empty reply it parses the saved copy instead, if one exists. Last, it reports
 * initsdk with the status code, elapsed time and click count. Any exception ends the thread
 * silently and skips the steps after it, including the report.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

final class SdkInitThread extends Thread {
  private final SharedPreferences prefs;
  private final Activity activity;
  private MobCellsManager manager;

  SdkInitThread(MobCellsManager manager, Activity activity, SharedPreferences prefs) {
    this.manager = manager;
    this.activity = activity;
    this.prefs = prefs;
  }

  public final void run() {
    try
    {
      ResponseInfo responseInfo = new ResponseInfo();
      Map postParams = new HashMap();

      postParams.put("sdk", MobCellsUtil.sdkVersion);
      postParams.put("skey", MobCellsUtil.getSecretKey(this.activity));
      postParams.put("did", MobCellsUtil.getDeviceId(this.activity));
      postParams.put("uid", MobCellsUtil.userId);
      postParams.put("devid", InstallationId.getInstallationId());

      postParams.put("osapi", Build.VERSION.SDK_INT + "");
      // Cleared before timing starts, so statusCode and the times come only from this request.
      responseInfo.reset();
      responseInfo.startTime = System.currentTimeMillis();
      String responseBody = MobCellsUtil.postForm("https://api.mobcells.com/cells/data.php", postParams, responseInfo);
      responseInfo.endTime = System.currentTimeMillis();

      // Fall back to the cached list when the request returned nothing
      if (responseBody.equals("")) {
        String savedData = this.prefs.getString("smartlist", "");

        if (!savedData.equals("")) {
          this.manager.parseSmartList(this.activity, savedData);
        }
      } else {
        // commit writes the reply before parsing starts, so a reply that later fails to parse is
        // still saved for the next start.
        this.prefs.edit().putString("smartlist", responseBody).commit();
        this.manager.parseSmartList(this.activity, responseBody);
      }

      ReportParams reportParams = new ReportParams();
      reportParams.put("type", "initsdk");
      reportParams.put("code", responseInfo.statusCode + "");
      long elapsed = 0L;

      // For example, start 1000 and end 1500 give 500. If the clock went backwards, the time stays
      // 0 instead of going negative.
      if (responseInfo.endTime >= responseInfo.startTime) {
        elapsed = responseInfo.endTime - responseInfo.startTime;
      }

      reportParams.put("time", elapsed + "");
      reportParams.put("newnum", ClickCache.getCount() + "");
      reportParams.report(this.activity);
    }
    catch (Exception ignored)
    {
    }
  }
}
