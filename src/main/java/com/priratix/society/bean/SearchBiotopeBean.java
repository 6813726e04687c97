package com.priratix.society.bean;

/**
 * First hit of a community search; same keys as CellListBean.
 */
public class SearchBiotopeBean extends CellListBean {
}
