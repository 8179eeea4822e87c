package com.evvifen.student.foundation;

/**
 * 打开积分页面,即GiftWebNavigator.openCreditPage
 */
public class ConsumeCreditNavigator extends GiftWebNavigator {
}
