package com.ximalaya.ting.android.xmlog.manager;

import java.util.Map;

/**
 * Gives the extra head values (for example the user id) written with each log of a type and
 * subtype; null or empty when there are none.
 */
public interface IExpendInquiry {
    Map createExpendHead(String type, String subType);
}
