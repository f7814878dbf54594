package com.ximalaya.ting.kid.domain.model.account;

import java.io.Serializable;

/** The price terms of a course or subject as the backend sends them. */
public class Price implements Serializable {
}
