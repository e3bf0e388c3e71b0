/*
 * A plain data holder that Gson fills from one stored JSON object. The screen's ad and rate-prompt
 * checks read its annex, freebsd, rugs, priests31 and priests32 fields.
 */
package com.aldadex.wallpaper;

// Field names match the stored JSON read through Gson.
public class DodgeConfig {
    public String annex;
    public long convey;
    public String freebsd;
    public String priests11;
    public String priests12;
    public String priests21;
    public String priests22;
    public String priests31;
    public String priests32;
    public String priests41;
    public String priests42;
    public long receptor;
    public String resume;
    public long rugs;
    public long solicitor;
    public long talent;
    public String vitro;
}
