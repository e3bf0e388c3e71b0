package com.aldadex.wallpaper;

/**
 * Holds one long value alongside an AdConfig record; both fields are public and mutable.
 */
public class RemoteAdConfig {
    public long survived;
    public AdConfig bellevue;
}
