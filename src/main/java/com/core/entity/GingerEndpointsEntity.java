package com.core.entity;

import java.util.ArrayList;

/**
 * The evaluation service's endpoint hosts from the entry config.
 */
public class GingerEndpointsEntity {

    private ArrayList<String> urls;

    public ArrayList<String> getUrls() {
        return urls;
    }
}
