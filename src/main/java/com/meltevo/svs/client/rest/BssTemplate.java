/*
 * Sends each SVS and timestamp operation as a JSON POST through the shared RibbonTemplate and
 * returns the parsed JSON reply. Every operation method converts its request model to a JSONObject
 * with fastjson and prefixes the API path with the configured context path in getPath. SVS calls
 * also attach headers from appendToken, which adds a token built from the model's service name.
 * loadProperties merges system properties and the given server list into the shared configuration
 * and hands the result to RibbonTemplate. The header map is static, so setHeader affects every
 * instance and every later request.
 */
package com.meltevo.svs.client.rest;

import com.meltevo.kgsp.core.util.LogUtil;
import com.meltevo.kgsp.core.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.meltevo.svs.bss.model.BaseReqModel;
import com.meltevo.svs.bss.model.DecryptDataReqModel;
import com.meltevo.svs.bss.model.EncryptDataReqModel;
import com.meltevo.svs.bss.model.ExportAllowListCertReqModel;
import com.meltevo.svs.bss.model.ExportMyCertReqModel;
import com.meltevo.svs.bss.model.RandomReqModel;
import com.meltevo.svs.bss.model.RawDecryptReqModel;
import com.meltevo.svs.bss.model.RawEncryptReqModel;
import com.meltevo.svs.bss.model.SignDataReqModel;
import com.meltevo.svs.bss.model.TssTsSignerReqModel;
import com.meltevo.svs.bss.model.TssTsVerifierReqModel;
import com.meltevo.svs.bss.model.VerifySignedDataReqModel;
import com.meltevo.svs.client.Svs2ClientHelper;
import com.meltevo.svs.client.conf.Svs2ClientConfig;
import com.meltevo.svs.client.conf.Svs2ClientConfigurationManager;
import com.meltevo.svs.client.util.RibbonTemplate;
import com.meltevo.svs.client.util.TokenUtil;
import com.meltevo.util.SysUtil;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * @filename BssTemplate.java
 * @description: bss 服务请求模版类
 */
public class BssTemplate {

  /**
   * bss 服务端相关 api 请求路径
   */
  private static final String SIGN_DATA_PATH = "/svs/api/signData";
  private static final String VERIFY_SIGNED_DATA_PATH = "/svs/api/verifySignedData";

  private static final String SIGN_MESSAGE_PATH = "/svs/api/signMessage";
  private static final String VERIFY_SIGNED_MESSAGE_PATH = "/svs/api/verifySignedMessage";

  private static final String SIGN_MESSAGE_DETACH_PATH = "/svs/api/signMessageDetach";
  private static final String VERIFY_SIGNED_MESSAGE_DETACH_PATH = "/svs/api/verifySignedMessageDetach";

  private static final String ENCRYPT_DATA_PATH = "/svs/api/encryptData";

  private static final String DECRYPT_DATA_PATH = "/svs/api/decryptData";

  private static final String RAW_ENCRYPT_PATH = "/svs/api/rawEncrypt";

  private static final String RAW_DECRYPT_PATH = "/svs/api/rawDecrypt";

  private static final String GET_VERIFY_CERT = "/svs/api/exportAllowListCert";

  private static final String GET_SIGN_CERT = "/svs/api/exportMyCert";

  private static final String GEN_RANDOM = "/svs/api/genRandom";

  /**
   * Timestamp paths sit under /tsa instead of /svs, but getPath still prefixes them.
   */
  private static final String GET_SIGN_TS_PATH = "/tsa/api/signer";
  private static final String VERIFY_SIGNED_TS_PATH = "/tsa/api/verifier";

  /**
   * 声明 RibbonTemplate 实例
   */
  RibbonTemplate ribbonTemplate;

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static BssTemplate bssTemplate = null;

  private String contextPath = "";

  /**
   * 定义头信息
   */
  private static HashMap<String, String> headers = new HashMap<String, String>();

  /**
   * 构造方法，初始化 RibbonTemplate、上下文路径和默认头信息
   */
  public BssTemplate() {
    this.ribbonTemplate = RibbonTemplate.getInstance();
    this.contextPath = SysUtil.getSysConfig("svs.server.contextPath");
    // The header map is static, so each construction rewrites Content-Type in the map that all
    // instances share.
    headers.put("Content-Type", "application/json;charset=utf-8");
  }

  /**
   * 返回头信息
   */
  public HashMap<String, String> getHeaders() {
    return headers;
  }

  /**
   * 头信息设置
   * 
   */
  public void setHeader(String name, String value) {
    // Changes the static map, so the header goes on every later request from every instance;
    // copies already handed out by appendToken are not affected.
    BssTemplate.headers.put(name, value);
  }

  /**
   * bss RibbonTemplate 单例模式
   */
  public static BssTemplate getInstance() {
    // Builds the instance on the first call only. contextPath is read at that point, so later
    // changes to svs.server.contextPath never reach getPath.
    if (null == BssTemplate.bssTemplate) {
      bssTemplate = new BssTemplate();
    }
    return BssTemplate.bssTemplate;
  }

  /**
   * 加载配置参数
   * 
   */
  public void loadProperties(String listOfServers) {
    /**
     * 配置参数获取
     */
    Svs2ClientConfigurationManager.loadProperties(SysUtil.getSysProperties());
    // Runs after the system properties are merged, so the listOfServers argument wins over the
    // same key from them; the key is meltevo-client.ribbon.listOfServers.
    Svs2ClientConfigurationManager.getConfigInstance()
        .setProperty(Svs2ClientConfig.getClientName() + ".ribbon.listOfServers", listOfServers);
    // This is the live shared Properties object, so what is logged and passed on includes
    // defaults, system properties and the server list.
    Properties properties = Svs2ClientConfigurationManager.getConfigInstance().getProperties();
    String loghead = Svs2ClientHelper.getLogMark();
    LogUtil.info(loghead + "do loadProperties");
    Set<Object> keySet = properties.keySet();
    // Values of keys ending in .app.secret are masked; every other value, app keys included, is
    // logged in plain text.
    keySet.forEach(k -> {
      // app.secret 的值不写入日志
      String value = ((String) k).endsWith(".app.secret") ? "******" : properties.getProperty((String) k);
      LogUtil.info(loghead + "==>" + k + "=" + value);
    });
    // Ribbon receives the whole property set, SVS keys included, not just the Ribbon-prefixed
    // ones.
    this.ribbonTemplate.loadProperties(properties);

  }

  /**
   * 获取请求路径
   * 
   */
  private String getPath(String path) {
    // For example, a context path of "/app" turns "/svs/api/signData" into
    // "/app/svs/api/signData"; an empty one leaves the path unchanged.
    if (StringUtil.isEmpty(contextPath)){
      return path;
    } else {
      return contextPath + path;
    }
  }

  /**
   * 追加token到头信息
   * @param model
   * @return
   */
  public HashMap<String, String> appendToken(BaseReqModel model){
    // The key name comes from the model's service name, so for a service named x it reads
    // svs.service.x.app.key; an empty value is treated the same as none.
    String appKey = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service." + model.getServiceName() + ".app.key");
    // Each request gets its own copy of the shared headers, so a token is sent only with the request
    // of the service it was made for. With no key configured, no token is created.
    HashMap<String, String> requestHeaders = new HashMap<String, String>(headers);
    if (null != appKey && !"".equals(appKey)) {
      String appSecret = Svs2ClientConfigurationManager.getConfigInstance().getProperty("svs.service." + model.getServiceName() + ".app.secret");
      // The secret is read from the matching svs.service.x.app.secret key, and only when an app
      // key is present.
      String token = TokenUtil.createToken(appKey, appSecret);
      requestHeaders.put("BSS-Token", token);
    }
    return requestHeaders;
  }

  /**
   * 进行类的数据签名并且返回调用结果
   * 
   */
  public JSONObject signData(SignDataReqModel model) {
    // A bean model converts to a JSONObject under fastjson, so the cast holds and the request body
    // carries the model's properties.
    return this.ribbonTemplate.postForJSONObject(this.getPath(SIGN_DATA_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行类的验证数据签名并且返回调用结果
   * 
   */
  public JSONObject verifySignedData(VerifySignedDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_DATA_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行信封签名并且返回调用结果
   * 
   */
  public JSONObject signMessage(SignDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(SIGN_MESSAGE_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行验证信封签名并且返回调用结果
   * 
   */
  public JSONObject verifySignedMessage(VerifySignedDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_MESSAGE_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 不校验允许列表和证书有效期，进行历史信封签名验证并且返回调用结果
   * 
   */
  public JSONObject verifySignedMessageOfhistory(VerifySignedDataReqModel model) {
    // These setters change the caller's model, so the allow-list and validity checks stay off if
    // the same model is sent again later; a model whose getVerifyCertOpt returns null throws
    // NullPointerException here.
    model.getVerifyCertOpt().setAllowListFlag(false);
    model.getVerifyCertOpt().setCertValidFlag(false);
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_MESSAGE_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行分离式信封签名并且返回调用结果
   * 
   */
  public JSONObject signMessageDetach(SignDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(SIGN_MESSAGE_DETACH_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行验证分离式信封签名并且返回调用结果
   * 
   */
  public JSONObject verifySignedMessageDetach(VerifySignedDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_MESSAGE_DETACH_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 不校验允许列表和证书有效期，进行历史分离式信封验证并且返回调用结果
   * 
   */
  public JSONObject verifySignedMessageDetachOfHistory(VerifySignedDataReqModel model) {
    // Makes the same in-place change as verifySignedMessageOfhistory, but sends to the
    // detached-verification path.
    model.getVerifyCertOpt().setAllowListFlag(false);
    model.getVerifyCertOpt().setCertValidFlag(false);
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_MESSAGE_DETACH_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行导出验证证书并且返回调用结果
   * 
   */
  public JSONObject exportAllowListCert(ExportAllowListCertReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(GET_VERIFY_CERT),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行导出签名证书并且返回调用结果
   * 
   */
  public JSONObject exportMyCert(ExportMyCertReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(GET_SIGN_CERT),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行数据加密并且返回调用结果
   * 
   */
  public JSONObject encryptData(EncryptDataReqModel model) {
    // The SVS methods differ only in path and model type; a new operation follows the same three
    // steps of path, JSON body and token headers.
    return this.ribbonTemplate.postForJSONObject(this.getPath(ENCRYPT_DATA_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行数据解密并且返回调用结果
   * 
   */
  public JSONObject decryptData(DecryptDataReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(DECRYPT_DATA_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行对称加密并且返回调用结果
   * 
   */
  public JSONObject rawEncrypt(RawEncryptReqModel model) {
    // Follows the same pattern for the symmetric calls; the model's service name decides which app
    // key is used for the token.
    return this.ribbonTemplate.postForJSONObject(this.getPath(RAW_ENCRYPT_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行对称解密并且返回调用结果
   * 
   */
  public JSONObject rawDecrypt(RawDecryptReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(RAW_DECRYPT_PATH),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行随机数生成并且返回调用结果
   * 
   */
  public JSONObject genRandom(RandomReqModel model) {
    return this.ribbonTemplate.postForJSONObject(this.getPath(GEN_RANDOM),
        (JSONObject) JSONObject.toJSON(model), appendToken(model));
  }

  /**
   * 进行获取时间戳签名并且返回调用结果
   * 
   */
  public JSONObject signTS(TssTsSignerReqModel model) {
    // Timestamp calls send the shared headers without appendToken, so no token is created for
    // them.
    return this.ribbonTemplate.postForJSONObject(this.getPath(GET_SIGN_TS_PATH),
        (JSONObject) JSONObject.toJSON(model), headers);
  }

  /**
   * 进行时间戳验证并且返回调用结果
   * 
   */
  public JSONObject verifySignTS(TssTsVerifierReqModel model) {
    // Passes the shared map itself, so any header added through setHeader is sent here too.
    return this.ribbonTemplate.postForJSONObject(this.getPath(VERIFY_SIGNED_TS_PATH),
        (JSONObject) JSONObject.toJSON(model), headers);
  }
}
