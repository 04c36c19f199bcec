// Stand-in for the Bugtags SDK's start options (not served). The builder takes the app's settings
// and the options go to the Bugtags stand-in, which uses none of them.
package com.bugtags.library;

public class BugtagsOptions {

    public static class Builder {

        public Builder trackingLocation(boolean track) {
            return this;
        }

        public Builder trackingCrashLog(boolean track) {
            return this;
        }

        public Builder trackingConsoleLog(boolean track) {
            return this;
        }

        public Builder trackingUserSteps(boolean track) {
            return this;
        }

        public Builder trackingNetworkURLFilter(String filter) {
            return this;
        }

        public BugtagsOptions build() {
            return new BugtagsOptions();
        }
    }
}
