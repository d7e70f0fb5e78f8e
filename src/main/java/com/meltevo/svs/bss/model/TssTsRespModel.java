/*
 * Holds a time-stamp response's PKIStatusInfo: status, optional text and failure info, stored as
 * given without range checks. A new instance reads 0 for status, the granted value, and 0 for
 * failInfo.
 */
package com.meltevo.svs.bss.model;

/**
 * 时间戳应答状态（PKIStatusInfo）
 */
public class TssTsRespModel {
    /**
     * 状态：0 批准，1 附修改批准，2 拒绝
     */
    private int status;
    /**
     * 状态说明
     */
    private String statusString;
    /**
     * 失败原因
     */
    private int failInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public int getFailInfo() {
        return failInfo;
    }

    public void setFailInfo(int failInfo) {
        this.failInfo = failInfo;
    }
}
