// Stand-in for Google Mobile Ads' RequestConfiguration: holds the test device ids it is given.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        /**
         * Null until set here, whereas the real builder starts with an empty list.
         */
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
