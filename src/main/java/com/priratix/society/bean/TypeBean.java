package com.priratix.society.bean;

/**
 * One merchant of a category; same keys as BussinessBean.
 */
public class TypeBean extends BussinessBean {
}
