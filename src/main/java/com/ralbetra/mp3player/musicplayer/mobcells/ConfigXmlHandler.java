/*
 * SAX handler that turns the server's configuration XML into preferences, static settings and a
 * list of ad entries. Attributes of the ret, llist and cnf elements go to preferences or to static
 * fields of MobCellsUtil. Each v or a element builds one AdItem, and a nested m element may
 * redirect that item to a market link. When a v or a element closes, its id, version and icon key
 * are merged into ClickCache with the server time last read from ret, so ret must come first for
 * its time to apply. The finished list replaces the MobCellsManager singleton's cells only at
 * endDocument.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ConfigXmlHandler extends DefaultHandler
{
  /**
   * Created fresh in startDocument and published in endDocument, so each parse builds a new list.
   */
  private List list = null;
  /**
   * Item under construction between a v or a start tag and its end tag; null when none is open or
   * when an app was dropped as already installed.
   */
  private AdItem current = null;
  public Context context = null;
  /**
   * Last of llist or cnf seen and never cleared, so after an llist every later item is listed
   * until a cnf element appears.
   */
  private String currentTag = "";

  public ConfigXmlHandler(Context context)
  {
    this.context = context;
  }

  @Override
  public final void endDocument()
  {
    // The list is handed over by reference; a parse that never reaches endDocument leaves the
    // manager's previous cells in place.
    MobCellsManager.getInstance().cells = this.list;
  }

  @Override
  public final void startDocument()
  {
    this.list = new ArrayList();
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
  }

  @Override
  public final void endElement(String uri, String localName, String qName)
  {
    // The null check skips apps dropped in startElement as installed, so they are neither listed
    // nor cached.
    if (((qName.equalsIgnoreCase("v")) || (qName.equalsIgnoreCase("a"))) && (this.current != null))
    {
      if (this.currentTag.equals("llist"))
        this.list.add(this.current);
      // Every closed item is recorded in ClickCache, whether or not it was added to the list.
      CellRecord record = new CellRecord();
      record.setId(this.current.getId());
      record.setServerTime(MobCellsUtil.serverTime);
      record.setVersion(this.current.getVersionTag());
      record.setIconKey(this.current.getIconKey());
      ClickCache.merge(this.current.getId(), record);
      // Because current is cleared here, an m element has an effect only when it is nested inside
      // its v or a element.
      this.current = null;
    }
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (qName.equalsIgnoreCase("ret"))
    {
      // Attribute names match case-insensitively, and unknown names are ignored.
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("tj"))
          MobCellsUtil.putPref(this.context, "tj_url", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("ch"))
          MobCellsUtil.putPref(this.context, "tj_channel", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("tmk"))
          MobCellsUtil.putPref(this.context, "target_mp", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("cmk"))
          MobCellsUtil.putPref(this.context, "channel_mp", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("tp"))
          MobCellsUtil.putPref(this.context, "target_proto", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("cp"))
          MobCellsUtil.putPref(this.context, "channel_proto", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("skey"))
          MobCellsUtil.putPref(this.context, "skey", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("did"))
          MobCellsUtil.putPref(this.context, "did", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("flag"))
          MobCellsUtil.flagText = attributes.getValue(attributes.getQName(i));
        else if (attributes.getQName(i).equalsIgnoreCase("cachetime"))
          MobCellsUtil.cacheTime = attributes.getValue(attributes.getQName(i));
        else if (attributes.getQName(i).equalsIgnoreCase("curtime"))
          MobCellsUtil.serverTime = attributes.getValue(attributes.getQName(i));
        else if (attributes.getQName(i).equalsIgnoreCase("unreadtype"))
        {
          // Binary flags: bit 0 and bit 1 switch the two unread indicators
          int unreadType = Integer.parseInt(attributes.getValue(attributes.getQName(i)), 2);
          // Example: unreadtype "10" parses as 2, which turns the badge off and the count on; "11"
          // turns both on; a non-binary value throws NumberFormatException out of this handler.
          if ((unreadType & 0x1) > 0)
            MobCellsUtil.showUnreadBadge = true;
          else
            MobCellsUtil.showUnreadBadge = false;
          if ((unreadType & 0x2) > 0)
            MobCellsUtil.showUnreadCount = true;
          else
            MobCellsUtil.showUnreadCount = false;
        }
    }
    else if (qName.equalsIgnoreCase("llist"))
    {
      this.currentTag = "llist";
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("title"))
          MobCellsUtil.defaultListTitle = attributes.getValue(attributes.getQName(i));
        else if (attributes.getQName(i).equalsIgnoreCase("tips"))
          MobCellsUtil.tipsText = attributes.getValue(attributes.getQName(i));
    }
    else if (qName.equalsIgnoreCase("cnf"))
    {
      this.currentTag = "cnf";
      for (int i = 0; i < attributes.getLength(); i++)
      {
        String name = attributes.getQName(i);
        String value = attributes.getValue(attributes.getQName(i));
        // Every cnf attribute with a non-empty name and a value is stored as it is, so new config
        // keys need no change here.
        if ((name != null) && (value != null) && (!name.equals("")))
          MobCellsUtil.putConfigPref(this.context, name, value);
      }
    }
    else if (qName.equalsIgnoreCase("v"))
    {
      this.current = new AdItem();
      this.current.setType("view");
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("id"))
          this.current.setId(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("name"))
          this.current.setName(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("jump"))
          this.current.setJumpCode(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("pic"))
          this.current.setPicUrl(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("url"))
          this.current.setUrl(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("vs"))
          this.current.setVersionTag(attributes.getValue(attributes.getQName(i)));
      // The key is derived after all attributes are read, so the position of pic within the tag
      // does not matter.
      this.current.setIconKey(MobCellsUtil.md5(this.current.getPicUrl()));
    }
    else if (qName.equalsIgnoreCase("a"))
    {
      this.current = new AdItem();
      this.current.setType("app");
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("id"))
          this.current.setId(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("name"))
          this.current.setName(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("jump"))
          this.current.setJumpCode(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("package"))
          this.current.setPackageName(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("pic"))
          this.current.setPicUrl(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("url"))
          this.current.setUrl(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("vs"))
          this.current.setVersionTag(attributes.getValue(attributes.getQName(i)));
      // Apps that are already installed are skipped
      if (MobCellsUtil.isAppInstalled(this.context, this.current.getPackageName()))
        this.current = null;
      else
        this.current.setIconKey(MobCellsUtil.md5(this.current.getPicUrl()));
    }
    else if (qName.equalsIgnoreCase("m"))
    {
      if (this.current != null)
      {
        // Items already using jump code 4 keep it; an empty or non-numeric jump value makes
        // parseInt throw here.
        if (Integer.parseInt(this.current.getJumpCode(), 10) != 4)
        {
          // Any url, market or p attribute that is absent stays an empty string.
          String url = "";
          String market = "";
          String packageName = "";
          for (int i = 0; i < attributes.getLength(); i++)
            if (attributes.getQName(i).equalsIgnoreCase("url"))
              url = attributes.getValue(attributes.getQName(i));
            else if (attributes.getQName(i).equalsIgnoreCase("market"))
              market = attributes.getValue(attributes.getQName(i));
            else if (attributes.getQName(i).equalsIgnoreCase("p"))
              packageName = attributes.getValue(attributes.getQName(i));
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setData(Uri.parse(url));
          // Only switch to the market link when something can open it
          if (this.context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            if (packageName.equals(""))
            {
              // Example: jump "1" with no p and a url that some activity can view becomes jump
              // "4", that url and market "list".
              this.current.setJumpCode("4");
              this.current.setUrl(url);
              this.current.setMarket("list");
            }
            else if (this.context.getPackageManager().getLaunchIntentForPackage(packageName) != null)
            {
              // When p is given, the rewrite also needs a launch intent for that package, and it
              // copies both market and p.
              this.current.setJumpCode("4");
              this.current.setUrl(url);
              this.current.setMarket(market);
              this.current.setPkgParam(packageName);
            }
        }
      }
    }
  }
}
