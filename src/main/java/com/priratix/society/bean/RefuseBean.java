package com.priratix.society.bean;

/**
 * One refused room application; same keys as PassBean.
 */
public class RefuseBean extends PassBean {
}
