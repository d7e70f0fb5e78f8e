/*
 * Common request base whose serviceName starts as "default" and is inherited by every request
 * model that extends it.
 */
package com.meltevo.svs.bss.model;

/**
 * 服务请求公共参数
 */
public class BaseReqModel {
    /**
     * 服务名，setToken 按服务名保存 appKey 和 appSecret
     */
    protected String serviceName = "default";

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
