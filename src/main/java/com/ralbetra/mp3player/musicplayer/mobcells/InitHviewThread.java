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
    try
    {
      AdInfo info = null;
      ResponseInfo evaluateProfile = new ResponseInfo();
      Map<String, String> map = new HashMap<String, String>();
      map.put("sdk", MobCellsUtil.sdkVersion);
      map.put("skey", CellConfig.getSecretKey(activity));
      map.put("did", CellConfig.getDeviceId(activity));
      map.put("uid", MobCellsUtil.userId);
      map.put("devid", InstallationId.getInstallationId());
      map.put("osapi", new StringBuilder(String.valueOf(Build.VERSION.SDK_INT)).toString());
      map.put("id", CellConfig.getHViewId());
      map.put("idvs", CellConfig.getHViewBody());
      map.put("setup", CellConfig.getHViewDesc());
      map.put("idlist", CellConfig.getIdList());
      map.put("startNum", new StringBuilder(String.valueOf(CellConfig.getStartNum())).toString());
      map.put("showNum", new StringBuilder(String.valueOf(CellConfig.getShowNum())).toString());
      map.put("lastShowNum", new StringBuilder(String.valueOf(CellConfig.getLastShowNum())).toString());
      map.put("clickNum", new StringBuilder(String.valueOf(CellConfig.getClickNum())).toString());
      if (MobCellsUtil.isDebug)
        map.put("test", "1");
      evaluateProfile.reset();
      evaluateProfile.startTime = System.currentTimeMillis();
      String s = MobCellsUtil.postForm("https://h.mobcells.com/h5/h5.php", map, evaluateProfile);
      evaluateProfile.endTime = System.currentTimeMillis();
      try
      {
        if (!(s.equals("")))
          info = CellConfig.parseHView(activity, s);
      }
      catch (Exception ex)
      {
      }
      if (info != null)
      {
        CellConfig.putPref(activity, "flag", info.getExtra());
        CellConfig.putPref(activity, "idlist", info.getSort());
        CellConfig.putPref(activity, "isShow", info.getFlag());
        CellConfig.setUsed(activity, "no");
      }
      else
      {
        CellConfig.setUsed(activity, "failed");
      }
      if (CellConfig.hasChanged(info))
      {
        CellConfig.isCounting = true;
        CellConfig.putPref(activity, "hview", s);
        CellConfig.resetCounters(activity);
      }
      ReportParams report = new ReportParams();
      report.put("type", "inithview");
      report.put("code", new StringBuilder(String.valueOf(evaluateProfile.statusCode)).toString());
      if (info != null)
      {
        report.put("id", info.getName());
        report.put("idvs", info.getDesc());
      }
      long l = 0L;
      if (evaluateProfile.endTime >= evaluateProfile.startTime)
        l = evaluateProfile.endTime - evaluateProfile.startTime;
      report.put("time", new StringBuilder(String.valueOf(l)).toString());
      report.save(activity);
    }
    catch (Exception e)
    {
    }
  }
}
