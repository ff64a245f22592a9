/*
 * Empty marker object, posted through EventBus by RechargeFragment after a successful recharge.
 */
package com.garronor.app.user.bean;

public class UpdateUser {
}
