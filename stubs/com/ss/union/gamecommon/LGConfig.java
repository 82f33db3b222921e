/*
 * Stand-in for the game SDK's start-up settings (the SDK is not available here). The app id comes
 * encoded from the ads config and is passed on as it is.
 */
package com.ss.union.gamecommon;

public class LGConfig {
    String appId;
    int loginMode;
    String channel;
    String appName;

    public static class Builder {
        private final LGConfig config = new LGConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder loginMode(int loginMode) {
            config.loginMode = loginMode;
            return this;
        }

        public Builder mChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public LGConfig build() {
            return config;
        }
    }

    @Override
    public String toString() {
        return "LGConfig[appName=" + appName + ", channel=" + channel + ", loginMode=" + loginMode + "]";
    }
}
