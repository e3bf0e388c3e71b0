// Stand-in for the AdMob SDK's ad request (no registry serves a version with this API): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
