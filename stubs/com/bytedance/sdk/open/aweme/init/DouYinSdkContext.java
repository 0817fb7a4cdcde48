// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.init;

/** Holds the app's client key; requests carry it so the Douyin app knows the caller. */
public final class DouYinSdkContext {
    private static final DouYinSdkContext INSTANCE = new DouYinSdkContext();
    private String clientKey;
    private String boeProd;
    private String ppeProd;

    public static DouYinSdkContext inst() {
        return INSTANCE;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientKey() {
        return clientKey;
    }

    /** Whether requests go to the SDK's BOE test environment; off unless set. */
    public boolean isBoe() {
        return boeProd != null;
    }

    public String getBoeProd() {
        return boeProd;
    }

    /** Whether requests go to the SDK's PPE test environment; off unless set. */
    public boolean isPpe() {
        return ppeProd != null;
    }

    public String getPpeProd() {
        return ppeProd;
    }
}
