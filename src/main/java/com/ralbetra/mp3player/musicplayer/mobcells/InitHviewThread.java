/*
 * Background thread that asks the HView endpoint for the current item and stores the outcome. It
 * posts a form built from CellConfig counters, device and installation identifiers and the last
 * known id and version, and times the request. A non-empty reply is parsed with
 * CellConfig.parseHView; on success the flag, id list and show state are saved, and otherwise the
 * attempt is marked failed. When CellConfig.hasChanged reports a difference, the raw reply is
 * stored and the counters are reset. A report with the status code, item id and elapsed time is
 * sent at the end.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

final class InitHviewThread extends Thread
{
  private MobCellsManager owner;
  private final Activity activity;

  InitHviewThread(MobCellsManager owner, Activity activity)
  {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Every exception in the request, parse or report is swallowed, so the thread ends without
    // signalling failure.
    try
    {
      AdInfo info = null;
      ResponseInfo responseInfo = new ResponseInfo();
      Map<String, String> params = new HashMap<String, String>();
      params.put("sdk", MobCellsUtil.sdkVersion);
      params.put("skey", CellConfig.getSecretKey(activity));
      params.put("did", CellConfig.getDeviceId(activity));
      params.put("uid", MobCellsUtil.userId);
      params.put("devid", InstallationId.getInstallationId());
      params.put("osapi", String.valueOf(Build.VERSION.SDK_INT));
      params.put("id", CellConfig.getHViewId());
      params.put("idvs", CellConfig.getHViewVersion());
      params.put("setup", CellConfig.getHViewInstalled());
      params.put("idlist", CellConfig.getIdList());
      params.put("startNum", String.valueOf(CellConfig.getStartNum()));
      params.put("showNum", String.valueOf(CellConfig.getShowNum()));
      params.put("lastShowNum", String.valueOf(CellConfig.getLastShowNum()));
      params.put("clickNum", String.valueOf(CellConfig.getClickNum()));
      if (MobCellsUtil.isDebug)
        params.put("test", "1");
      responseInfo.reset();
      responseInfo.startTime = System.currentTimeMillis();
      String response = MobCellsUtil.postForm("https://h.mobcells.com/h5/h5.php", params, responseInfo);
      responseInfo.endTime = System.currentTimeMillis();
      try
      {
        // An empty reply or a parse exception leaves info null, which the next step treats as a
        // failed fetch.
        if (!(response.equals("")))
          info = CellConfig.parseHView(activity, response);
      }
      catch (Exception ex)
      {
      }
      if (info != null)
      {
        CellConfig.putPref(activity, "flag", info.getFlag());
        CellConfig.putPref(activity, "idlist", info.getIdList());
        CellConfig.putPref(activity, "isShow", info.getShow());
        CellConfig.setUsed(activity, "no");
      }
      else
      {
        CellConfig.setUsed(activity, "failed");
      }
      if (CellConfig.hasChanged(info))
      {
        // countingPaused is set before the stored reply and counters change.
        CellConfig.countingPaused = true;
        CellConfig.putPref(activity, "hview", response);
        CellConfig.resetCounters(activity);
      }
      ReportParams report = new ReportParams();
      report.put("type", "inithview");
      report.put("code", String.valueOf(responseInfo.statusCode));
      if (info != null)
      {
        report.put("id", info.getId());
        report.put("idvs", info.getVersionTag());
      }
      // Elapsed time is clamped at zero if the clock moved back; for example, a start of 1000 and
      // an end of 900 report 0.
      long elapsed = 0L;
      if (responseInfo.endTime >= responseInfo.startTime)
        elapsed = responseInfo.endTime - responseInfo.startTime;
      report.put("time", String.valueOf(elapsed));
      report.reportHView(activity);
    }
    catch (Exception e)
    {
    }
  }
}
