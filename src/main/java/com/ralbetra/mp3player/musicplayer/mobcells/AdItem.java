/*
 * Holds one ad entry read from the server's configuration XML as plain string fields. Every field
 * starts as an empty string, so a getter returns null only after its setter was given null. The
 * configuration handler fills an instance attribute by attribute and then sets its icon key from
 * the picture URL. A nested market element may later rewrite the jump code, URL, market and
 * package parameter.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

final class AdItem
{
  private String id = "";
  private String type = "";
  private String jumpCode = "";
  private String picUrl = "";
  private String url = "";
  private String packageName = "";
  private String market = "";
  private String pkgParam = "";
  /**
   * Set by the parser to the result of MobCellsUtil.md5 applied to picUrl, so it follows the
   * picture address rather than the id.
   */
  private String iconKey = "";
  private String versionTag = "";
  private String name = "";

  public AdItem()
  {
  }

  public final String getPicUrl()
  {
    return this.picUrl;
  }

  public final void setId(String id)
  {
    this.id = id;
  }

  public final String getVersionTag()
  {
    return this.versionTag;
  }

  public final void setIconKey(String iconKey)
  {
    this.iconKey = iconKey;
  }

  public final String getIconKey()
  {
    return this.iconKey;
  }

  public final void setType(String type)
  {
    this.type = type;
  }

  public final String getId()
  {
    return this.id;
  }

  public final void setJumpCode(String jumpCode)
  {
    this.jumpCode = jumpCode;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public final String getPackageName()
  {
    return this.packageName;
  }

  public final void setMarket(String market)
  {
    this.market = market;
  }

  public final String getType()
  {
    return this.type;
  }

  public final void setPkgParam(String pkgParam)
  {
    this.pkgParam = pkgParam;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final void setPicUrl(String picUrl)
  {
    this.picUrl = picUrl;
  }

  public final String getJumpCode()
  {
    return this.jumpCode;
  }

  public final void setVersionTag(String versionTag)
  {
    this.versionTag = versionTag;
  }

  public final String getMarket()
  {
    return this.market;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getPkgParam()
  {
    return this.pkgParam;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }
}
