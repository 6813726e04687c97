package com.priratix.society.bean;

/**
 * 新闻详情实体类
 */

public class TopNewsDetailBean {
}
