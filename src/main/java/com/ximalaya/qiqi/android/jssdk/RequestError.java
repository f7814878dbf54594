/*
 * Holds the ret code 50, the value that OldBaseHttpAction's returnToJs turns into status 401.
 */
package com.ximalaya.qiqi.android.jssdk;

public class RequestError {
	
	public static final int CODE_GOTO_LOGIN = 50;

}
