// Stand-in for the Umeng share SDK: texts of the share board.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private String titleText = "分享";
    private String cancelButtonText = "取消";

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }
}
