/*
 * Top-level reply shape for Gson; code is 0 and result null when the JSON leaves them out.
 */
package com.renvarel.http.model;

/**
 * The welcome info reply: {"code":200,"result":{"imageUrl":[...],"jumpUrl":"..."}}.
 */
public class WelcomeResultInfoModel {
    private int code;
    private ResultModel result;

    public int getCode() {
        return code;
    }

    public ResultModel getResult() {
        return result;
    }
}
