/*
 * Single no-argument callback, addCashApply, that passes no data to the implementer.
 */
package com.garronor.app.user.view;

public interface WithdrawalsView {
    void addCashApply();
}
