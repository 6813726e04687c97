package com.priratix.society.bean;

/**
 * One shared item of the home list.
 */
public class SocietyShareBean {
}
