/*
 * Pairs a time label with a list of AccountDetailsVO entries. Both fields are settable, so callers
 * can assemble the groups themselves. The list is stored as given and is null until set.
 */
package com.garronor.app.user.bean;

import java.util.List;

/**
 * 按日期分组的资金明细
 */
public class AccountDetailsListVO {
    private String time;
    private List<AccountDetailsVO> detailsList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AccountDetailsVO> getDetailsList() {
        return detailsList;
    }

    public void setDetailsList(List<AccountDetailsVO> detailsList) {
        this.detailsList = detailsList;
    }
}
