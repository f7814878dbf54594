/*
 * Serializable pair of a login type code and a phone number, both public fields first set by the
 * constructor.
 */
package com.ximalaya.ting.kid.domain.model.login;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public int type;

    public String phoneNum;

    public LoginInfo(int type,String phoneNum) {
        this.type = type;
        this.phoneNum = phoneNum;
    }
}
