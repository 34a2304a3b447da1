/*
 * A plain settings holder with no logic; Member reads it through
 * MemberManager.getInstance().getConfigItem() for themeIndex and hiddenRetBtn. The fhcId, fhcUrl
 * and token fields match the three arguments of MemberHelper.setup.
 */
package com.dradetor.mobile.external.module.member.tool;

import android.content.Context;

/**
 * Settings handed to MemberManager.setup: the member server (fhcId, fhcUrl), the device's push
 * token, and how the Member screen looks (themeIndex is the zone, hiddenRetBtn hides its return
 * button).
 */
public class MemberConfigItem {

    private Context context;
    private String token;
    private String fhcId;
    private String fhcUrl;
    /**
     * Member uses it as a position in CommandPool.UnitName for the title prefix, so it must be a
     * valid index there; left unset, it is 0.
     */
    private int themeIndex;
    /**
     * True makes Member set its return button to GONE; false, the default, leaves the button
     * visible.
     */
    private boolean hiddenRetBtn;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFhcId() {
        return fhcId;
    }

    public void setFhcId(String fhcId) {
        this.fhcId = fhcId;
    }

    public String getFhcUrl() {
        return fhcUrl;
    }

    public void setFhcUrl(String fhcUrl) {
        this.fhcUrl = fhcUrl;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public boolean isHiddenRetBtn() {
        return hiddenRetBtn;
    }

    public void setHiddenRetBtn(boolean hiddenRetBtn) {
        this.hiddenRetBtn = hiddenRetBtn;
    }
}
