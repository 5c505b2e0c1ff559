package com.welvalix.ggame.bean.task;

import java.io.Serializable;

/**
 * Serializable payout rule with three daily amounts, one monthly amount and a product name. Only
 * the four amount fields have getters; id and productName are not exposed.
 */
public class PayRuleBean implements Serializable{
    private int day1;//第一天金额
    private int day2;//第二天金额
    private int day3;//第三天金额
    private int id;
    private int moth1;//按月请求一月的金额
    private String productName;//产品名称

    public int getDay1() {
        return day1;
    }

    public int getDay2() {
        return day2;
    }

    public int getDay3() {
        return day3;
    }

    public int getMoth1() {
        return moth1;
    }
}
