package com.priratix.society.bean;

/**
 * One payOrder entry: the trade number and the order string handed to the Alipay SDK.
 */
public class AlipayBean {

    /**
     * Only written and printed here; pay_data is the value that is read back.
     */
    private String out_trade_no;
    private String pay_data;

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPay_data() {
        return pay_data;
    }

    public void setPay_data(String pay_data) {
        this.pay_data = pay_data;
    }

    @Override
    public String toString() {
        // Prints pay_data in full.
        return "AlipayBean{" +
                "out_trade_no='" + out_trade_no + '\'' +
                ", pay_data='" + pay_data + '\'' +
                '}';
    }
}
