/*
 * Holds a plain set of public fields with no logic of its own; callers read and write them
 * directly. The purchaser strings form three groups of six, numbered 11–16, 21–26 and 31–36. Until
 * assigned, numbers are 0 and strings are null.
 */
package com.aldadex.wallpaper;

public class AdConfig {
    public long complex;
    public String females;
    public long financials;
    public String inequality;
    public long madthumbs;
    public String mcmahon;
    public long merely;
    public String purchaser11;
    public String purchaser12;
    public String purchaser13;
    public String purchaser14;
    public String purchaser15;
    public String purchaser16;
    public String purchaser21;
    public String purchaser22;
    public String purchaser23;
    public String purchaser24;
    public String purchaser25;
    public String purchaser26;
    public String purchaser31;
    public String purchaser32;
    public String purchaser33;
    public String purchaser34;
    public String purchaser35;
    public String purchaser36;
    public long seismic;
    public String socks;

}
