package com.ixronex.xiandan.client.entity;

import java.util.Map;

/**
 * Reply of pay/buy_goods/. No field of it is read yet.
 */
public class BuyEntry {

    public BuyEntry(Map<String, Object> map) {
    }
}
