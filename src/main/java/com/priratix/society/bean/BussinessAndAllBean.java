package com.priratix.society.bean;

/**
 * Gson target of BussinessAndAllProtocol.
 */
public class BussinessAndAllBean {
}
