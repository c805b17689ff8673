package com.yy.android.independentlogin.entity;

/**
 * 简单登录结果，不带有其他参数
 */
public class SnsLoginResultSimple extends SnsLoginResult {

}
