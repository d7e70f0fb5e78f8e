/*
 * Holds the client's default settings as fields and, on request, copies them into one Properties
 * object that the rest of the client reads and writes by key. defaultProperties fills the SVS keys
 * and the Ribbon keys, the latter namespaced by the fixed client name; setProperty and the getters
 * then act on that same object. Because defaultProperties overwrites its keys, calling it after
 * setProperty would replace overrides with defaults.
 */
package com.meltevo.svs.client.conf;

import com.meltevo.svs.client.util.loadbalancer.KoalPingUrl;
import com.meltevo.svs.client.util.loadbalancer.KoalRoundRobinRule;

import java.util.Properties;

/**
 * @filename Svs2ClientConfig.java
 * @description: client对ribbon的扩展的配置参数倒类
 */
public class Svs2ClientConfig {

    /**
     * client name
     */
    private static final String CLIENT_NAME = "meltevo-client";

    /**
     * svs服务地址信息
     */
    private String svsServiceAddrs = "";

    /**
     * svs服务名
     */
    private String svsServiceName = "default";

    /**
     * svs服务端是否使用允许列表证书来验签
     */
    private boolean svsServiceAllowListFlag = true;

    /**
     * svs验证证书是否需要验证证书链
     */
    private boolean svsServiceChainFlag = true;

    /**
     * svs验证证书是否需要验证证书有效期
     */
    private boolean svsServiceValidFlag = true;

    /**
     * svs验证证书是否需要验证证书cRL真实有效性
     */
    private boolean svsServiceCrlFlag = true;

    /**
     * svs是否需要验证证书
     */
    private boolean svsServiceVerifyCertFlag = true;

    /**
     * 负载均衡算法实现类（全路径名称）
     */
    private String NFLoadBalancerRuleClassName = KoalRoundRobinRule.class.getCanonicalName();

    /**
     * 负载均衡连通检测实现类（全路径名称）
     */
    private String NFLoadBalancerPingClassName = KoalPingUrl.class.getCanonicalName();

    /**
     * 负载均衡检测连通间隔时间
     */
    private int NFLoadBalancerPingInterval = 60;

    /**
     * 配置参数
     */
    private Properties properties = new Properties();

    /**
     * 默认属性
     */
    public void defaultProperties() {
        // Boolean flags are stored in string form, so a reader gets "true" or "false" strings, not
        // booleans.
        properties.setProperty("svs.service.addrs", svsServiceAddrs);
        properties.setProperty("svs.service.name", svsServiceName);
        properties.setProperty("svs.service.allow.list.flag", svsServiceAllowListFlag + "");
        properties.setProperty("svs.service.chain.flag", svsServiceChainFlag + "");
        properties.setProperty("svs.service.valid.flag", svsServiceValidFlag + "");
        properties.setProperty("svs.service.crl.flag", svsServiceCrlFlag + "");
        properties.setProperty("svs.service.verify.cert.flag", svsServiceVerifyCertFlag + "");
        // Ribbon keys are namespaced by the client name, for example
        // "meltevo-client.ribbon.NFLoadBalancerPingInterval" = "60".
        properties.setProperty(CLIENT_NAME + ".ribbon.NFLoadBalancerPingClassName", NFLoadBalancerPingClassName);
        properties.setProperty(CLIENT_NAME + ".ribbon.NFLoadBalancerPingInterval", "" + NFLoadBalancerPingInterval);
        properties.setProperty(CLIENT_NAME + ".ribbon.NFLoadBalancerRuleClassName", NFLoadBalancerRuleClassName);
        properties.setProperty(CLIENT_NAME + ".ribbon.NFLoadBalancerRuleClassName", NFLoadBalancerRuleClassName);
    }

    /**
     * 获取client名称
     */
    public static String getClientName() {
        // Static so Ribbon keys such as meltevo-client.ribbon.listOfServers can be built without
        // holding an instance.
        return CLIENT_NAME;
    }

    public Svs2ClientConfig() {
    }

    /**
     * 设置属性
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * 获取属性
     */
    public String getProperty(String key) {
        // Returns null for a key never set, which includes every key on a fresh instance before
        // defaultProperties runs.
        return properties.getProperty(key);
    }

    /**
     * 获取属性并设置默认值
     */
    public String getProperty(String key, String defaultValue) {
        // The default is returned only when the key is absent; a key set to an empty string yields
        // the empty string.
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 获取全部属性
     */
    public Properties getProperties() {
        // Returns the live Properties object, not a copy, so changes made through it are seen by
        // every later getProperty call.
        return properties;
    }
}
