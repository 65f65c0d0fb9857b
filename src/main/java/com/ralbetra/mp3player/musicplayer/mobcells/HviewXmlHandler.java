/*
 * SAX handler that reads the HView response into a single AdInfo, created anew at startDocument
 * and left in the package-visible result field for the caller. The ret element supplies the flag,
 * id list and show values and writes preference entries through CellConfig. The v or a element
 * fills the item fields; for an a element it also records whether the package is installed. An m
 * element may switch an uninstalled app to a market link under the same rules as the configuration
 * parser. Nothing happens at element end, so repeated v or a elements overwrite the same fields
 * and the last value of each wins.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class HviewXmlHandler extends DefaultHandler
{
  /**
   * Read by the caller after parsing; stays null until startDocument runs.
   */
  AdInfo result = null;
  private Context context = null;

  public HviewXmlHandler(Context context)
  {
    this.context = context;
  }

  @Override
  public final void endDocument()
  {
  }

  @Override
  public final void startDocument()
  {
    this.result = new AdInfo();
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
  }

  @Override
  public final void endElement(String uri, String localName, String qName)
  {
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    if (qName.equalsIgnoreCase("ret"))
    {
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("flag"))
          this.result.setFlag(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("idlist"))
          this.result.setIdList(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("show"))
          this.result.setShow(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("tj"))
          CellConfig.putPref(this.context, "tj_url", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("ch"))
          CellConfig.putPref(this.context, "tj_channel", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("skey"))
          CellConfig.putPref(this.context, "skey", attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("did"))
          CellConfig.putPref(this.context, "did", attributes.getValue(attributes.getQName(i)));
    }
    else if (qName.equalsIgnoreCase("v"))
    {
      // A v element sets the type but leaves the installed value untouched.
      this.result.setType("view");
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("id"))
          this.result.setId(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("jump"))
          this.result.setJumpCode(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("content"))
          this.result.setContent(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("url"))
          this.result.setUrl(attributes.getValue(attributes.getQName(i)));
    }
    else if (qName.equalsIgnoreCase("a"))
    {
      this.result.setType("app");
      for (int i = 0; i < attributes.getLength(); i++)
        if (attributes.getQName(i).equalsIgnoreCase("id"))
          this.result.setId(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("jump"))
          this.result.setJumpCode(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("package"))
          this.result.setPackageName(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("content"))
          this.result.setContent(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("url"))
          this.result.setUrl(attributes.getValue(attributes.getQName(i)));
        else if (attributes.getQName(i).equalsIgnoreCase("vs"))
          this.result.setVersionTag(attributes.getValue(attributes.getQName(i)));
      // Installed is stored as the string yes or no and gates the m branch below.
      if (MobCellsUtil.isAppInstalled(this.context, this.result.getPackageName()))
        this.result.setInstalled("yes");
      else
        this.result.setInstalled("no");
    }
    else if (qName.equalsIgnoreCase("m"))
    {
      // Only an app recorded as not installed can be redirected to a market link.
      if (this.result.getInstalled().equals("no"))
      {
        // Jump code 4 is left alone; an empty or non-numeric jump value throws
        // NumberFormatException.
        if (Integer.parseInt(this.result.getJumpCode(), 10) != 4)
        {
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
              // Example: with no p and an activity able to view the url, jump becomes "4", the url
              // is replaced and market is set to "list".
              this.result.setJumpCode("4");
              this.result.setUrl(url);
              this.result.setMarket("list");
            }
            else if (this.context.getPackageManager().getLaunchIntentForPackage(packageName) != null)
            {
              // When p is given, the rewrite also needs a launch intent for that package, and it
              // copies both market and p.
              this.result.setJumpCode("4");
              this.result.setUrl(url);
              this.result.setMarket(market);
              this.result.setPkgParam(packageName);
            }
        }
      }
    }
  }
}
