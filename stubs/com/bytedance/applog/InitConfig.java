// Stand-in for the ad-report SDK's init configuration (not served by any registry).
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private boolean enablePlay;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public boolean isEnablePlay() { return enablePlay; }
}
