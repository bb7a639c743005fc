package com.lz.localgameszk.bean;

/**
 * createOrder.ashx 的返回
 */
public class WxPayCreateOrderBean {
    private int status;
    private OrderDataBean orderData;

    public int getStatus() {
        return status;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    /**
     * 微信支付参数, prepayid/packagevalue/sign 为URL编码
     */
    public static class OrderDataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String orderid;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}
