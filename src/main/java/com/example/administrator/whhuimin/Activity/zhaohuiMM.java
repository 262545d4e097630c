package com.example.administrator.whhuimin.Activity;

/**
 * 找回密码: the register form (phone, new password twice) sent to findPassword.action.
 */
public class zhaohuiMM extends zhuce {

    @Override
    protected String title() {
        return "找回密码";
    }

    @Override
    protected String action() {
        return "findPassword.action";
    }
}
