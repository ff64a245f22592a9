/*
 * Describes one entry of an authentication list: an icon number, a display name and an integer
 * state. The constructor seeds the state with 0, so a new entry reports 0 until
 * setAuthenticationState is called.
 */
package com.garronor.app.user.bean;

public class AuthenticationCenterVO {
    private Integer icon;
    private String authenticationName;
    private Integer authenticationState;

    public AuthenticationCenterVO() {
        this.authenticationState = 0;
    }

    /**
     * icon 图标
     */
    public int getIcon() {
        // Unboxes the Integer field, so setIcon must have been called before this is read.
        return icon;
    }

    /**
     * icon 图标
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * authenticationName 名称
     */
    public String getAuthenticationName() {
        return authenticationName;
    }

    /**
     * authenticationName 名称
     */
    public void setAuthenticationName(String authenticationName) {
        this.authenticationName = authenticationName;
    }

    /**
     * authenticationState 认证状态
     */
    public int isAuthenticationState() {
        // Returns the value set by the constructor, 0, unless setAuthenticationState has replaced
        // it.
        return authenticationState;
    }

    /**
     * authenticationState 认证状态
     */
    public void setAuthenticationState(int authenticationState) {
        this.authenticationState = authenticationState;
    }

}
