// Stand-in for the AdMob SDK's ad request. It carries nothing, since no request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * The code the stand-in reports for every load: the request went through but no ad was
     * returned.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The id is ignored here, while the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
