/*
 * Request holder that names one allow-list verification certificate by alias or by subject DN.
 * Both start as empty strings, and nothing here checks that one of them is set.
 */
package com.meltevo.svs.bss.model;

/**
 * 导出允许列表中验签证书的请求参数
 */
public class ExportAllowListCertReqModel extends BaseReqModel {
    /**
     * 证书别名
     */
    private String certAlias = "";
    /**
     * 证书主题DN，证书标识含有“=”时使用
     */
    private String certDn = "";

    public String getCertAlias() {
        return certAlias;
    }

    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }
}
