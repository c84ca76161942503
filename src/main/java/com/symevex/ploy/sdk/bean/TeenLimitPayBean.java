package com.symevex.ploy.sdk.bean;

/**
 * Minor's payment limit: {"code":100,"msg":"查询成功","sum":"0","price":"200"}. sum is what
 * the user paid this month, price the monthly limit of the age type (absent when there is none),
 * both whole yuan.
 */
public class TeenLimitPayBean extends BaseResult {

    private String sum;
    private String price;

    public String getSum() {
        return sum;
    }

    public String getPrice() {
        return price;
    }
}
