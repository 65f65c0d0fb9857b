package com.ralbetra.mp3player.musicplayer.mobcells;

/**
 * Plain holder for one cell's fields. Every field starts non-null: empty strings, except sort "0"
 * and flag "no". The getters return these defaults until a setter runs.
 */
final class AdInfo {
  private String name = "";
  private String title = "";
  private String url = "";
  private String type = "";
  private String id = "";
  private String idvs = "";
  private String image = "";
  private String desc = "";
  private String jump = "";
  private String extra = "";
  private String sort = "0";
  private String flag = "no";
  private String note = "";

  /**
   * Setters store the value as given, so passing null replaces the non-null default.
   */
  public final void setName(String value) {
    this.name = value;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getUrl() {
    return this.url;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getType() {
    return this.type;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final String getId() {
    return this.id;
  }

  public final void setIdvs(String idvs) {
    this.idvs = idvs;
  }

  public final String getIdvs() {
    return this.idvs;
  }

  public final void setImage(String image) {
    this.image = image;
  }

  public final String getImage() {
    return this.image;
  }

  public final void setDesc(String desc) {
    this.desc = desc;
  }

  public final String getDesc() {
    return this.desc;
  }

  public final void setJump(String jump) {
    this.jump = jump;
  }

  public final String getJump() {
    return this.jump;
  }

  public final void setExtra(String extra) {
    this.extra = extra;
  }

  public final String getExtra() {
    return this.extra;
  }

  /**
   * Sort is kept as text, not a number.
   */
  public final void setSort(String sort) {
    this.sort = sort;
  }

  public final String getSort() {
    return this.sort;
  }

  public final void setFlag(String flag) {
    this.flag = flag;
  }

  public final String getFlag() {
    return this.flag;
  }

  public final void setNote(String note) {
    this.note = note;
  }

  public final String getNote() {
    return this.note;
  }
}
