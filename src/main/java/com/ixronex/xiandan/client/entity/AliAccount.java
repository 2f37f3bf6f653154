package com.ixronex.xiandan.client.entity;

import com.ixronex.xiandan.client.RESTUtility;

import java.io.Serializable;
import java.util.Map;

/**
 * The withdrawal account of pay/get_cash_account/ and pay/set_cash_account/, read from the whole
 * response map. code 1 means success; otherwise errorMsg says why.
 */
public class AliAccount implements Serializable {

    private static final long serialVersionUID = 1L;
    public int code;
    public String errorMsg;
    public String name;
    public String account;
    // Whole yuan; a decimal string "12.50" gives 12.
    public long balance;
    public String mobile;

    public AliAccount(Map<String, Object> map) {
        this.code = RESTUtility.getFromMapAsInt(map, "code");
        this.errorMsg = (String) map.get("message");
        this.name = (String) map.get("cash_name");
        this.account = (String) map.get("cash_account");
        this.balance = RESTUtility.getFromMapAsLong(map, "balance");
        this.mobile = (String) map.get("mobile");
    }
}
