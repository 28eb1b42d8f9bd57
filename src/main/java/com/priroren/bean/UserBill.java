package com.priroren.bean;

// 功能：获取用户资金账户变动列表---bean
public class UserBill {

}
