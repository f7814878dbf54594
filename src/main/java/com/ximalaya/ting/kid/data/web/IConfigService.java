package com.ximalaya.ting.kid.data.web;

/** The user's settings the web layer sends along: the audio quality and personalised service. */
public interface IConfigService {

    boolean isPersonalizedServiceAllowed();

    int getQuality();
}
