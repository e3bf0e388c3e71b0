package com.aldadex.wallpaper;

/**
 * The remote record of dodge's config in Firebase: garry is the config's version and sequence the
 * config itself. Both fields are public and mutable, like RemoteAdConfig.
 */
public class RemoteDodgeConfig {
    public long garry;
    public DodgeConfig sequence;
}
