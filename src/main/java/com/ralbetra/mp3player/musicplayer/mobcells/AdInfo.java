/*
 * A mutable bean for one promoted entry's text fields. Each setter replaces one field, and the
 * matching getter returns that same reference with no parsing, validation or conversion. Values
 * such as the jump code, market and flag stay strings here, so a caller that needs a number must
 * parse it itself.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

/**
 * Plain holder for one cell's fields. Every field starts non-null: empty strings, except idList "0"
 * and show "no". The getters return these defaults until a setter runs.
 */
final class AdInfo {
  private String id = "";
  private String type = "";
  private String jumpCode = "";
  private String content = "";
  private String url = "";
  private String packageName = "";
  private String market = "";
  private String versionTag = "";
  private String pkgParam = "";
  private String flag = "";
  private String idList = "0";
  private String show = "no";
  private String installed = "";

  /**
   * Setters do no checks. A null or empty argument replaces the default as is, so after such a
   * call the getter returns null or "" rather than the starting value.
   */
  public final void setId(String value) {
    this.id = value;
  }

  public final String getId()
  {
    return this.id;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getType() {
    return this.type;
  }

  public final void setJumpCode(String jumpCode) {
    this.jumpCode = jumpCode;
  }

  public final String getJumpCode() {
    return this.jumpCode;
  }

  public final void setContent(String content) {
    this.content = content;
  }

  public final String getContent() {
    return this.content;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getUrl() {
    return this.url;
  }

  public final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getPackageName() {
    return this.packageName;
  }

  public final void setMarket(String market) {
    this.market = market;
  }

  public final String getMarket() {
    return this.market;
  }

  public final void setVersionTag(String versionTag) {
    this.versionTag = versionTag;
  }

  public final String getVersionTag() {
    return this.versionTag;
  }

  public final void setPkgParam(String pkgParam) {
    this.pkgParam = pkgParam;
  }

  public final String getPkgParam() {
    return this.pkgParam;
  }

  public final void setFlag(String flag) {
    this.flag = flag;
  }

  public final String getFlag() {
    return this.flag;
  }

  /**
   * The id list is kept as text, not a number.
   */
  public final void setIdList(String idList) {
    // Joined text such as "12.7.30" is stored whole and returned unchanged.
    this.idList = idList;
  }

  public final String getIdList() {
    return this.idList;
  }

  public final void setShow(String show) {
    this.show = show;
  }

  public final String getShow() {
    return this.show;
  }

  public final void setInstalled(String installed) {
    this.installed = installed;
  }

  public final String getInstalled() {
    return this.installed;
  }
}
