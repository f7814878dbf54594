package com.core.entity;

/**
 * The evaluation service's entry config: its endpoint hosts.
 */
public class BasicUrlsEntity {

    private GingerEndpointsEntity gingerEndpoints;

    public GingerEndpointsEntity getGingerEndpoints() {
        return gingerEndpoints;
    }
}
