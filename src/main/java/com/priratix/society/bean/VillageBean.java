package com.priratix.society.bean;

/**
 * One community news item: the same fields as a property notice.
 */
public class VillageBean extends PropertyBean {
}
