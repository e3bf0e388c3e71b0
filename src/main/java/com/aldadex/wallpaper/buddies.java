package com.aldadex.wallpaper;

/**
 * Holds one long value alongside a deliveries record; both fields are public and mutable.
 */
public class buddies {
    public long survived;
    public deliveries bellevue;
}
