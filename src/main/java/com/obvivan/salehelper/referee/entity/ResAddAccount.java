package com.obvivan.salehelper.referee.entity;

/**
 * 添加银行卡返回
 */
public class ResAddAccount extends ResBase {
}
