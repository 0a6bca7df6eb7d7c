package com.valrera.android.xsbusi.gamemodule;

/**
 * Result of a withdraw; code "0" is a success. refresh asks for the withdraw config again.
 */
public class WithdrawResult {
    public String code;
    public String msg;
    public boolean refresh;

    public WithdrawResult(int code, String msg, boolean refresh) {
        this.code = String.valueOf(code);
        this.msg = msg;
        this.refresh = refresh;
    }
}
