/*
 * Stand-in for the ads SDK, which no package registry here serves: only the members that the app
 * calls, and it never has an ad loaded, so the app's own no-ad branches run.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
