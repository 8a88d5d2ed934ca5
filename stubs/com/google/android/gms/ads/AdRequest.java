/*
 * Stand-in for Google Mobile Ads' AdRequest: with no ad server, a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * This stub ignores the agent, whereas the real builder records it on the built request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
