/*
 * Client-side wrapper for a remote signing, verification, envelope and time-stamp service, plus
 * local symmetric ciphers, PKCS#7 and certificate parsing, and message digests. One of the init or
 * initServers methods must run before any remote call, because initServers is what assigns the
 * shared static bssTemplate. Each remote operation checks its arguments, logs them under a
 * per-call mark from getLogMark, fills a request model and sends it through bssTemplate.
 * getSvsResultData then turns the JSON reply into an SvsResultData. Connection, timeout, retry,
 * HTTPS and token settings are stored as properties in Svs2ClientConfigurationManager. Most
 * methods report failures as m_errno codes from Svs2ClientException, while the static digest and
 * extension helpers throw that exception instead.
 */
package com.meltevo.svs.client;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.util.encoders.Base64;
import com.meltevo.kgsp.core.cert.KcCertStore;
import com.meltevo.kgsp.core.cert.KcCertStoreFactory;
import com.meltevo.kgsp.core.crypto.KcSM4;
import com.meltevo.kgsp.core.crypto.KcTripleDES;
import com.meltevo.kgsp.core.exception.KcException;
import com.meltevo.kgsp.core.pkcs.Pkcs7SignParser;
import com.meltevo.kgsp.core.util.LogUtil;
import com.meltevo.kgsp.core.util.StringUtil;
import com.meltevo.kgsp.core.util.X500NameUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netflix.client.config.CommonClientConfigKey;
import com.meltevo.svs.bss.model.DecryptDataReqModel;
import com.meltevo.svs.bss.model.EncryptDataReqModel;
import com.meltevo.svs.bss.model.ExportAllowListCertReqModel;
import com.meltevo.svs.bss.model.ExportMyCertReqModel;
import com.meltevo.svs.bss.model.RandomReqModel;
import com.meltevo.svs.bss.model.RawDecryptReqModel;
import com.meltevo.svs.bss.model.RawEncryptReqModel;
import com.meltevo.svs.bss.model.SignDataReqModel;
import com.meltevo.svs.bss.model.TssTsInfoModel;
import com.meltevo.svs.bss.model.TssTsReqModel;
import com.meltevo.svs.bss.model.TssTsRespModel;
import com.meltevo.svs.bss.model.TssTsSignerReqModel;
import com.meltevo.svs.bss.model.TssTsTokenModel;
import com.meltevo.svs.bss.model.TssTsVerifierReqModel;
import com.meltevo.svs.bss.model.VerifySignedDataReqModel;
import com.meltevo.svs.client.conf.Svs2ClientConfig;
import com.meltevo.svs.client.conf.Svs2ClientConfigurationManager;
import com.meltevo.svs.client.rest.BssTemplate;
import com.meltevo.util.FileUtil;
import com.meltevo.util.SysUtil;
import com.meltevo.util.digest.Sm3MessageDigest;
import com.meltevo.util.digest.Sm3WithSm2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Instances come from getInstance or the implicit public constructor. The only per-instance state
 * is keyPin and ribbon_max_retry_times. The BssTemplate, the cached version, the singleton and
 * oidMap are static, so every instance talks to the same configured servers.
 */
public class Svs2ClientHelper {

    /**
     * 
     * 获取当前sdk版本
     *
     */
    private static String version = null;
    /**
     * Loads svs_client.version from svs_client.properties on the classpath and caches it in the
     * static field, so later calls skip the resource. If an IOException occurs, the trace is
     * logged and "unknow" is returned without caching it, so the next call tries the load again. A
     * missing property also leaves the cache null, which causes the same retry. getSvsResultData
     * calls this for every reply to fill m_clientVersion.
     */
    public static String version(){
        if (version != null) {
            return version;
        }
        try {
            URL url = Svs2ClientHelper.class.getClassLoader().getResource("svs_client.properties");
            Properties properties = new Properties();
            properties.load(url.openStream());
            version = properties.getProperty("svs_client.version");
            return version;
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String msg = sw.toString();
            LogUtil.error("get version error:" + msg);
            return "unknow";
        }
    }

    /**
     * Numeric digest ids taken by the signing and digest methods. digestAlgID2Name turns each one
     * into the DIGEST_NAME_ string with the same suffix. NONE (-1) becomes the empty name, which
     * is also the fallback for any unknown id.
     */
    public static final int DIGEST_ALGO_NONE = -1;
    public static final int DIGEST_ALGO_MD5 = 1;
    public static final int DIGEST_ALGO_SHA1 = 2;
    public static final int DIGEST_ALGO_SHA256 = 3;
    public static final int DIGEST_ALGO_SHA512 = 4;
    public static final int DIGEST_ALGO_SM3 = 5;
    public static final int DIGEST_ALGO_SM3WITHSM2 = 6;

    /**
     * These names travel as hashType in requests. createDigest also uses them: it builds SM3 and
     * SM3WITHSM2 itself and hands every other name to MessageDigest.getInstance.
     */
    public static final String DIGEST_NAME_NONE = "";
    public static final String DIGEST_NAME_MD5 = "MD5";
    public static final String DIGEST_NAME_SHA1 = "SHA1";
    public static final String DIGEST_NAME_SHA256 = "SHA256";
    public static final String DIGEST_NAME_SHA512 = "SHA512";
    public static final String DIGEST_NAME_SM3 = "SM3";
    public static final String DIGEST_NAME_SM3WITHSM2 = "SM3WITHSM2";
    
    //#===========================对称算法列表===============================
    public static final String DES3_CBC="3DES_CBC";
    /**
     * The only two cipher names that newCipher, cipherEncrypt and cipherDecrypt accept. Any other
     * name makes newCipher return null and makes the cipher methods return
     * ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG.
     */
    public static final String SM4_CBC="SM4_CBC";
    //#===========================分组密钥加密填充方式=========================
    public static final String PADDING_ZERO="PADDING_ZERO";
    /**
     * Padding modes handed to setPaddingMode of KcTripleDES and KcSM4, and checked by padding and
     * unpadding. newCipher(algName) picks PADDING_ZERO when the caller gives none.
     */
    public static final String PADDING_PKCS7="PADDING_PKCS7";
    //#===========================EVP数据最大长度=============================
    public static final int MAX_EVP_DATA_LEN = 10485760;//max data:10M
    
    /**
     * Stays null until initServers stores BssTemplate.getInstance() here and loads the host list
     * into it. Remote operations dereference this field directly, so an init call has to come
     * first.
     */
    public static BssTemplate bssTemplate = null;
    
    /**
     * Flat result holder shared by all operations. Each call fills only the fields its reply or
     * local work produces and leaves the rest null or zero. m_errno starts at -1, so a reply that
     * has no errorCode reads as a failure unless a method overrides it, as tsSign does.
     */
    public class SvsResultData {
        public int m_msgId = 0;
        public int m_errno = -1;
        public String m_message = null;
        /**
         * Holds raw bytes: the decoded b64OriginData of a reply, locally decrypted data from
         * cipherDecrypt, or the embedded content found by parsePkcs7Sign.
         */
        public byte[] m_originData = null;
        /**
         * getSvsResultData fills this from either the b64SignedData or the b64SignedMessage reply
         * key. When both keys are present, b64SignedMessage wins because it is copied second.
         */
        public String m_b64SignedData = null;
        /**
         * Only parsePkcs7Sign sets this. It puts the same first embedded certificate here and in
         * m_b64Cert.
         */
        public String m_b64SignedCert = null;
        public String m_encryptData = null;
        public String m_decryptData = null;
        public String m_b64EvpData = null;
        /**
         * cipherEncrypt writes its Base64 ciphertext here, and raw public-key encryption replies
         * arrive here too. publicKeyEncryptEx copies this value into m_b64EvpData.
         */
        public String m_b64EncData = null;
        public String m_b64CipherData = null;
        public String m_b64Cert = null;
        public int m_certCnt = 0;
        public ArrayList<String> m_certs = null;
        public String m_digestAlg = null;
        public String m_signAlg = null;
        public ArrayList<String> m_certDns = null;
        public ArrayList<String> m_certAlias = null;
        public String m_serviceVersion = null;
        /**
         * Always set from version() when a non-empty reply is converted. Locally built error
         * results leave it null.
         */
        public String m_clientVersion = null;
        public String m_hexRandom = null;
        /**
         * Time-stamp fields are filled by getSvsResultData from b64TsReq, b64TsResp, sid, tsInfo,
         * tsToken and tsResp. tsSign checks sid and b64TsResp to decide on success.
         */
        public String b64TsReq = null;
        public String b64TsResp = null;
        public String sid = null;
        public TssTsInfoModel tsInfo = null;
        public TssTsTokenModel tsToken = null;
        public TssTsRespModel tsResp = null;
        
    } 
    
    /**
     * SvsResultData is a non-static inner class, so code outside the helper needs an instance to
     * create one; this factory supplies it.
     */
    public SvsResultData getSvsResultData(){
        return new SvsResultData();
    }
    
    /**
     * A null path turns logging off through LogUtil.clean. Any other path first creates the parent
     * directories and then initialises LogUtil. If the directories cannot be created, the trace is
     * printed and LogUtil.init is still attempted.
     */
    public void setLogFile(String logFile) {
     // clean log
        if (null == logFile) {
            LogUtil.clean();
        } else {
         // 确保上层目录存在
            try {
                FileUtil.mkdirs(new File(logFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.init(logFile);
        }
    }

    /**
     * Created lazily by getInstance on its first call and kept for the life of the class.
     */
    private static Svs2ClientHelper m_helper = null;

    /**
     * Sent as keyPin on every signing, envelope decryption and time-stamp request. No method here
     * assigns it, so those requests carry the empty string.
     */
    private String keyPin = ""; 

    public static Svs2ClientHelper getInstance() {
        if (m_helper == null) {
            m_helper = new Svs2ClientHelper();
        }
        return m_helper;
    }

    /**
     * Returns false if any of the three strings is empty. Otherwise it joins host and port as
     * "host:port" and parses the timeout as whole seconds; a non-numeric timeout throws
     * NumberFormatException. For example, ("svs", "8080", "30") becomes initServers("svs:8080",
     * 30), which sets both the connect and read timeouts to 30000 ms.
     */
    public boolean init(String remotehost,String port,String timeout_sec) {
        if (StringUtil.isEmpty(remotehost) || StringUtil.isEmpty(port) || StringUtil.isEmpty(timeout_sec)) {
            return false;
        }
        return initServers(remotehost + ":" + port,Integer.parseInt(timeout_sec));
    }
    
    /**
     * Joins host and port with no emptiness check. A negative timeout leaves any timeouts
     * configured earlier unchanged, because initServers applies only values of zero or more.
     */
    public boolean init(String remotehost, int port, int timeout_sec) {
        return initServers(remotehost + ":" + port,timeout_sec);
    }

    public boolean init(String remotehost, int port, int timeout_sec, int nconcurrent) {
        // Writes the per-host connection cap under "<clientName>.ribbon.MaxHttpConnectionsPerHost"
        // for the client named by Svs2ClientConfig.getClientName(), then continues with the
        // three-argument init.
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxHttpConnectionsPerHost,nconcurrent+"");
        return init(remotehost, port, timeout_sec);
    }

    /**
     * Also sets MaxTotalHttpConnections. Delegating to the four-argument init writes the same
     * per-host value a second time, so the end state is unchanged.
     */
    public boolean init(String remotehost, int port, int timeout_sec, int nconcurrent, int nmax_size) {
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxHttpConnectionsPerHost,nconcurrent+"");
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxTotalHttpConnections,nmax_size+"");
        return init(remotehost, port, timeout_sec, nconcurrent);
    }

    /**
     * Turns the ribbon connection pool off before the usual initialisation, so each request uses
     * its own connection settings and not a shared pool.
     */
    public boolean initNoPool(String remotehost, int port, int timeout_sec) {
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.EnableConnectionPool,"FALSE");
        return init(remotehost, port, timeout_sec);
    }

    /**
     * Besides the two connection caps, it stores max_retry_times in ribbon_max_retry_times. That
     * field is only read back by getRibbonMaxRetryTimes; unlike setRetry, this method writes no
     * MaxAutoRetries property.
     */
    public boolean init(String remotehost, int port, int timeout_sec, int nconcurrent, int nmax_size, int max_retry_times) {
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxHttpConnectionsPerHost,nconcurrent+"");
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxTotalHttpConnections,nmax_size+"");
        setRibbonMaxRetryTimes(max_retry_times);
        return init(remotehost, port, timeout_sec, nconcurrent);
    }
    
    /**
     * Defaults to 2 until setRetry's sibling setRibbonMaxRetryTimes or the six-argument init
     * replaces it.
     */
    private int ribbon_max_retry_times=2;
    public int getRibbonMaxRetryTimes(){
    	return ribbon_max_retry_times;
    }
    
    /**
     * 
     * 设置ribbon中http请求时的重试次数
     * @param max_retry_times
     *
     */
    public void setRibbonMaxRetryTimes(int max_retry_times){
    	ribbon_max_retry_times = max_retry_times;
    }

    // 网络相关接口————————————————————————————————————————————————————————————————————————————————
    /**
     * 
     * 设置微服务内部重试次数和超时时间（超时时间 = retry_wait_sec * nretry 秒）
     * @param nretry
     * @param retry_wait_sec
     *
     */
    public void setRetry(int nretry, int retry_wait_sec) {
        // Both values must be at least 1, otherwise the call does nothing. The total timeout is
        // nretry times retry_wait_sec, converted to milliseconds. For example, nretry 3 and
        // retry_wait_sec 5 give MaxAutoRetries 3 and connect and read timeouts of 15000 ms each.
        if (nretry<1||retry_wait_sec<1) {
            return;
        }
        //超时时间换算成毫秒
        int timeout_sec = retry_wait_sec*nretry*1000;
        // 设置重试次数和超时
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.MaxAutoRetries,nretry+"");
        // Connect and read timeouts get the same total, so a slow read gets as long to finish as a
        // slow connect.
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ConnectTimeout,timeout_sec+"");
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ReadTimeout,timeout_sec+"");
    }
    /**
     * 
     * 设置微服务连接超时时间和读取超时时间
     * @param connectTimeout
     * @param readTimeout
     *
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        // Negative values make the call a no-op, while zero passes through as 0 ms. Seconds are
        // multiplied by 1000, so (5, 30) stores 5000 and 30000.
        if (connectTimeout < 0 || readTimeout < 0) {
            return;
        }
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ConnectTimeout,  connectTimeout*1000+"");
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ReadTimeout,  readTimeout*1000+"");
    }
  
    /**
     * 
     * 设置指定服务的 appKey 和 appSecret
     * @param serviceName  服务名
     * @param appKey
     * @param appSecret
     *
     */
    public void setToken(String serviceName,String appKey, String appSecret) {
        // The keys are built from the service name. For example, setToken("tsa", k, s) writes
        // svs.service.tsa.app.key and svs.service.tsa.app.secret. The same name is what the
        // operations accept as their serviceName argument.
        Svs2ClientConfigurationManager.getConfigInstance().setProperty("svs.service."+serviceName+".app.key", appKey);
        Svs2ClientConfigurationManager.getConfigInstance().setProperty("svs.service."+serviceName+".app.secret", appSecret);
    }
    /**
     * 
     * 设置默认服务的 appKey 和 appSecret
     * @param appKey
     * @param appSecret
     *
     */
    public void setToken(String appKey, String appSecret) {
        // Stores the credentials under the service name "default", that is
        // svs.service.default.app.key and svs.service.default.app.secret.
        setToken("default",appKey, appSecret);
    }
    
  /**
   * 
   * 暂不支持该方法
   * @param concurrent
   *
   */
    public void setRetry(int concurrent){
        
    }
    
    /**
     * 暂未支持该方法
     */
    public void clean(){
        
    }
    /**
     * 载入内置证书文件
     */
    public void enableHttps() {
    	// Points HTTPS at the bundled keystore name svsclient.pfx with a fixed password, then
    	// delegates to the two-argument form.
    	enableHttps("svsclient.pfx", "<KEYSTORE_PASSWORD>");
    }
    /**
     * 载入证书文件
     *
     */
    public void enableHttps(String keyStoreUrl, String keyStorePassword) {
        // Only writes the secure flag, the keystore location and its password into the ribbon
        // properties; the bssTemplate field is not touched here.
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName() + ".ribbon." + CommonClientConfigKey.IsSecure,"TRUE");
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName() + ".ribbon." + CommonClientConfigKey.KeyStore, keyStoreUrl);
        Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName() + ".ribbon." + CommonClientConfigKey.KeyStorePassword, keyStorePassword);
    }

    /**
     * 暂不支持该方法
     * @param version
     *
     */
    public void setMessageVersion(int version){
        
    }

    /**
     * Joins the hosts with commas, so ("a:1", "b:2") becomes "a:1,b:2", and returns false for an
     * empty array. A call with exactly one String goes to initServers(String) instead, because
     * Java prefers the non-varargs overload.
     */
    public boolean initServers(String... remoteHost) {
        if (remoteHost.length == 0) {
            return false;
        }
        StringBuffer remoteHosts = new StringBuffer();
        for (int i = 0; i < remoteHost.length; i++) {
            if (i > 0) {
                remoteHosts.append("," + remoteHost[i]);
            } else {
                remoteHosts.append(remoteHost[i]);
            }
        }
        return initServers(remoteHosts.toString());
    }

    /**
     * Converts the timeout from seconds to milliseconds for both the connect and read properties,
     * but only when it is zero or more. A negative value keeps the earlier settings.
     */
    public boolean initServers(String remoteHosts,int timeout_sec) {
        //超时时间换算成毫秒
        if (timeout_sec >= 0) {
            Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ConnectTimeout,  timeout_sec*1000+"");
            Svs2ClientConfigurationManager.getConfigInstance().setProperty(Svs2ClientConfig.getClientName()+ ".ribbon." + CommonClientConfigKey.ReadTimeout,  timeout_sec*1000+"");
        }
        return initServers(remoteHosts);
    }

    /**
     * Rejects an empty host list with false. Otherwise it appends any svs.service.addrs system
     * property after the caller's hosts, so "a:1" plus addrs "b:2" becomes "a:1,b:2". It then
     * takes the shared BssTemplate, stores it in the static field and loads the list, returning
     * true whatever happens in loading.
     */
    public boolean initServers(String remoteHosts) {
        if (StringUtil.isEmpty(remoteHosts)) {
            return false;
        }
        Properties config = SysUtil.getSysProperties();
        String addrs = config.getProperty("svs.service.addrs");
        if(null != addrs){
            remoteHosts += "," + addrs;
        }

        bssTemplate = BssTemplate.getInstance();
        bssTemplate.loadProperties(remoteHosts);
        return true;
    }
    
    /**
     * Works on BssTemplate.getInstance() rather than the bssTemplate field, so headers can be set
     * before init. They apply to every request made through the shared template.
     */
    public void setHttpHeader(String name,String value){
        BssTemplate.getInstance().setHeader(name, value);
    }
    
    public Map<String,String> getHttpHeaders(){
        return BssTemplate.getInstance().getHeaders();
    }
    
    // 随机数相关接口————————————————————————————————————————————————————————————————————————————————
    public SvsResultData genRandom(int length) {
        // Defaults the mode to 2 and sends no service name.
        return genRandom(2,length,null);
    }

    public SvsResultData genRandom(int mode, int length) {
        return genRandom(mode,length,null);
    }

    /**
     * Only modes 1 and 2 and lengths from 1 to 512 are accepted. Anything else, for example a
     * length of 0 or 513, returns ERROR_SVS_CLIENT_ARG without any request. On success the
     * service's random value comes back as hex text in m_hexRandom.
     */
    public SvsResultData genRandom(int mode, int length,String serviceName) {
        SvsResultData result = null;
     // logging————————————————
        String loghead = getLogMark();
        LogUtil.info(loghead + "do genRandom");
        LogUtil.info(loghead + "==>mode:" + mode);
        LogUtil.info(loghead + "==>length:" + length);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
     // 检查输入参数——————————————————
        if ((mode != 1 && mode != 2) || length < 1 || length > 512) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
         // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }

        RandomReqModel model = new RandomReqModel();
        model.setMode(mode);
        model.setRandomLength(length);
        // The service name is copied only when it is non-empty, so null and "" both leave the
        // model's own default. Every remote method here follows the same rule.
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.genRandom(model));
        // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        LogUtil.info(loghead + "<==hexRandom:" + result.m_hexRandom);
        return result;
    }

    // 证书管理相关接口——————————————————————————————————————————————————————————————————————————————
    public SvsResultData cdbGetSignCertList() {
        // Uses a default limit of 256 entries.
        return cdbGetSignCertList(256);
    }

    /**
     * Never contacts the service and ignores maxCount. The exception is created and caught on the
     * spot only so that its stack trace is printed. The result always carries
     * ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION.
     */
    public SvsResultData cdbGetSignCertList(int maxCount) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbGetSignCertList,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    public SvsResultData cdbGetSignCertAliasList() {
        return cdbGetSignCertAliasList(256);
    }

    /**
     * Returns the same fixed not-supported result as cdbGetSignCertList, and maxCount has no
     * effect.
     */
    public SvsResultData cdbGetSignCertAliasList(int maxCount) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbGetSignCertAliasList,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }
    
    public SvsResultData cdbGetCertList() {
        return cdbGetCertList(256);
    }

    /**
     * Returns a fixed ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION result after printing a trace; no
     * request is sent.
     */
    public SvsResultData cdbGetCertList(int maxCount) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbGetCertList,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    public SvsResultData cdbGetCertAliasList() {
        return cdbGetCertAliasList(256);
    }
    
    /**
     * Same fixed not-supported result as the other certificate list methods.
     */
    public SvsResultData cdbGetCertAliasList(int maxCount) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbGetCertAliasList,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    // 签名验签相关接口——————————————————————————————————————————————————————————————————————————————
    public SvsResultData cdbSignData(byte[] originData, int digestAlg, String certId) {
        return cdbSignData(originData,digestAlg,certId,null);
    }

    /**
     * Signs raw data on the service. Empty data is rejected locally with
     * ERROR_SVS_CLIENT_SIGN_NULL. The data is Base64-encoded and the digest id is mapped to its
     * name, with unknown ids becoming "". On success the signature comes back in m_b64SignedData.
     */
    public SvsResultData cdbSignData(byte[] originData, int digestAlg, String certId,String serviceName) {
        SvsResultData result = null;
        // logging————————————————
        String loghead = getLogMark();
        LogUtil.info(loghead + "do cdbSignData");
        LogUtil.info(loghead + "==>digestAlg:" + digestAlg);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if(StringUtil.isEmpty(originData)){
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_SIGN_NULL; // 传入非法原文
            // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        // The whole payload is Base64-encoded twice: once for this info log and once for the
        // request model.
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));
                
        SignDataReqModel model = new SignDataReqModel();
        model.setB64OriginData(new String(base64Encode(originData)));
        model.setHashType(digestAlgID2Name(digestAlg));
        model.setKeyPin(keyPin);
        // How certId is routed, used by all certificate-aware methods here. An empty id sends
        // alias "". An id containing '=', such as "CN=demo,O=test", is sent as a subject DN.
        // Anything else, such as "signkey01", is sent as an alias.
        if(StringUtil.isEmpty(certId)){
            model.setCertAlias("");
        }else{
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.signData(model));
        
        // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        LogUtil.info(loghead + "<==b64SignedData:" + result.m_b64SignedData);
        return result;
    }

    /**
     * Leaves the digest choice to the server by passing DIGEST_ALGO_NONE, which maps to an empty
     * hash name.
     */
    public SvsResultData cdbSignData(byte[] originData, String certId) {
        return cdbSignData(originData, DIGEST_ALGO_NONE, certId);
    }

    public SvsResultData cdbSignData(byte[] originData, int digestAlg) {
        return cdbSignData(originData,digestAlg,null);
    }

    /**
     * Sends no certId, which cdbSignData turns into alias "".
     */
    public SvsResultData cdbSignData(byte[] originData) {
        return cdbSignData(originData,DIGEST_ALGO_NONE,null);
    }

    public SvsResultData cdbVerifySign(byte[] originData, int digestAlg, String b64SignedData, String certId) {
        return cdbVerifySign(originData,digestAlg,b64SignedData, certId,null);
    }

    public SvsResultData cdbVerifySign(byte[] originData, int digestAlg, String b64SignedData, String certId,String b64Cert) {
        return cdbVerifySign(originData,digestAlg,b64SignedData, certId,b64Cert,null);
    }

    /**
     * Verifies a raw signature on the service. The original data and the signature must both be
     * non-empty. A certId, used as a DN or alias, takes priority over b64Cert. When neither is
     * given, the call fails locally with ERROR_SVS_CLIENT_VERIFY_NULL. The verdict is the reply's
     * errorCode in m_errno.
     */
    public SvsResultData cdbVerifySign(byte[] originData, int digestAlg, String b64SignedData, String certId ,String b64Cert,String serviceName) {
        SvsResultData result = null;
        // logging————————————————
        String loghead = getLogMark();
        LogUtil.info(loghead + "do cdbVerifySign");
        LogUtil.info(loghead + "==>digestAlg:" + digestAlg);
        LogUtil.info(loghead + "==>b64SignedData:" + b64SignedData);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>b64Cert:" + b64Cert);
        
        if (StringUtil.isEmpty(originData) || StringUtil.isEmpty(b64SignedData)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL; // 验证签名失败
            // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));

        VerifySignedDataReqModel model = new VerifySignedDataReqModel();
        model.setB64OriginData(new String(base64Encode(originData)));
        model.setB64SignedData(b64SignedData);
        model.setHashType(digestAlgID2Name(digestAlg));
        // When a certId is given, b64Cert is ignored, even if it is also set.
        if (StringUtil.isNotEmpty(certId)) {
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        } else {
            if (StringUtil.isNotEmpty(b64Cert)) {
                model.setB64Cert(b64Cert);
            } else {
                result = new SvsResultData();
                result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL; // 验证签名失败
                // loghead————————————————
                LogUtil.error(loghead + "<==errno:" + result.m_errno);
                return result;
            }
        }
        
        if (StringUtil.isNotEmpty(serviceName)) {
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.verifySignedData(model));
     // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    /**
     * Verifies with the server's default digest and the certificate selected by certId.
     */
    public SvsResultData cdbVerifySign(byte[] originData, String b64SignedData, String certId) {
        return cdbVerifySign(originData, DIGEST_ALGO_NONE, b64SignedData, certId);
    }

    /**
     * Passes a null certId so that the supplied Base64 certificate is what gets sent.
     */
    public SvsResultData cdbVerifySignByCert(byte[] originData, int digestAlg, String b64SignedData, String b64CertData) {
        return cdbVerifySign(originData,digestAlg,b64SignedData, null,b64CertData,null);
    }

    public SvsResultData cdbVerifySignByCert(byte[] originData, String b64SignedData,String b64CertData) {
        return cdbVerifySign(originData,DIGEST_ALGO_NONE,b64SignedData, null,b64CertData,null);
    }

    public SvsResultData cdbSignDataByDigist(byte[] originDataDigist, String certId) {
        return cdbSignDataByDigist(originDataDigist,DIGEST_ALGO_NONE,certId);
    }

    /**
     * Digest-based signing is not offered. The method prints a trace and returns
     * ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION without a request.
     */
    public SvsResultData cdbSignDataByDigist(byte[] originDataDigist, int digestAlg, String certId) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbSignDataByDigist,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    public SvsResultData cdbVerifySignByDigist(byte[] originDataDigist, String b64SignedData, String certId) {
        return cdbVerifySignByDigist(originDataDigist,DIGEST_ALGO_NONE,b64SignedData,certId);
    }

    /**
     * Always returns ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; no data is sent.
     */
    public SvsResultData cdbVerifySignByDigist(byte[] originDataDigist, int digestAlg, String b64SignedData,
            String certId) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbSignDataByDigist,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    public SvsResultData cdbPkcs7Sign(byte[] originData, String certId) {
        return cdbPkcs7Sign(originData,certId,null);
    }

    /**
     * Produces an attached PKCS#7 signature through signMessage. Unlike cdbSignData, an empty
     * certId is rejected with ERROR_SVS_CLIENT_SIGN_NULL and no hash type is sent. The reply's
     * b64SignedMessage ends up in m_b64SignedData.
     */
    public SvsResultData cdbPkcs7Sign(byte[] originData, String certId,String serviceName) {
        SvsResultData result = null;
        // logging————————————————
        String loghead = getLogMark();
        LogUtil.info(loghead + "do cdbPkcs7Sign");
        // Concatenating a byte[] logs only its type and identity hash, not the bytes themselves.
        LogUtil.info(loghead + "==>originData:" + originData);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if (StringUtil.isEmpty(originData) || StringUtil.isEmpty(certId)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_SIGN_NULL; // 传入非法原文
            // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        SignDataReqModel model =  new SignDataReqModel();
        model.setB64OriginData(new String(base64Encode(originData)));
        model.setKeyPin(keyPin);
        if (certId.indexOf('=') == -1) {
            model.setCertAlias(certId);
        } else {
            model.setCertDn(certId);
        }
      
        if(StringUtil.isNotEmpty(serviceName)) {
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.signMessage(model));
        return result;
    }

    public SvsResultData cdbPkcs7VerifyOfHistory(String b64SignData) {
        return cdbPkcs7VerifyOfHistory(b64SignData,null);
    }

    /**
     * Sends the message to the history verification endpoint instead of the normal one.
     */
    public SvsResultData cdbPkcs7VerifyOfHistory(String b64SignData,String serviceName) {
        return cdbPkcs7Verify(b64SignData,true,serviceName);
    }

    public SvsResultData cdbPkcs7Verify(String b64SignData) {
        return cdbPkcs7Verify(b64SignData,false,null);
    }

    public SvsResultData cdbPkcs7Verify(String b64SignData,String serviceName) {
        return cdbPkcs7Verify(b64SignData,false,serviceName);
    }

    /**
     * Shared core of the attached PKCS#7 verify calls. Only the signed message and an optional
     * service name are sent. The history flag picks verifySignedMessageOfhistory or
     * verifySignedMessage, and an empty message fails with ERROR_SVS_CLIENT_VERIFY_NULL.
     */
    protected SvsResultData cdbPkcs7Verify(String b64SignData,boolean history,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
        LogUtil.info(loghead + "do cdbPkcs7Verify");
        LogUtil.info(loghead + "==>b64SignData:" + b64SignData);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);

        if(StringUtil.isEmpty(b64SignData)){
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL;
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        
        VerifySignedDataReqModel model = new VerifySignedDataReqModel();
        model.setB64SignedMessage(b64SignData);
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        
        if(history){
            result = getSvsResultData(bssTemplate.verifySignedMessageOfhistory(model));
        }else {
            result = getSvsResultData(bssTemplate.verifySignedMessage(model));
        }
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    public SvsResultData cdbPkcs7Verify(String b64SignData, byte[] originData) {
        return cdbPkcs7Verify(b64SignData,originData,null);
    }

    /**
     * Before contacting the service, parses the PKCS#7 locally and checks that its embedded
     * content matches originData exactly. A parse failure gives ERROR_SVS_CLIENT_PARSE_PKCS7_SIGN
     * and a mismatch gives ERROR_SVS_CLIENT_VERIFY_ORIDATA. Only when both checks pass is the
     * signature sent to the non-history endpoint.
     */
    public SvsResultData cdbPkcs7Verify(String b64SignData, byte[] originData, String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
        LogUtil.info(loghead + "do cdbPkcs7Verify");
        LogUtil.info(loghead + "==>b64SignData:" + b64SignData);
        if (StringUtil.isEmpty(b64SignData) || StringUtil.isEmpty(originData)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL; // 验证签名失败
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));

        Pkcs7SignParser p7parser = new Pkcs7SignParser();
        try {
          // base64Decode removes all whitespace first, so Base64 text with line breaks parses the
          // same as a single line.
          p7parser.parse(base64Decode(b64SignData.getBytes()));
        } catch (KcException e) {
          result = new SvsResultData();
          result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_PARSE_PKCS7_SIGN; // 验证签名发生错误
          LogUtil.error(loghead + "<==errno:" + result.m_errno);
          return result;
        }

        // Arrays.equals compares length and every byte, so a single changed or extra byte stops
        // the call here.
        if(!Arrays.equals(originData, p7parser.getOriData())) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_ORIDATA; // B64签名数据与原文不匹配
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        return cdbPkcs7Verify(b64SignData, false, serviceName);
    }

    // 带有原文的分离式签名
    public SvsResultData cdbPkcs7DetachSignEx(byte[] originData, String certId) {
        return cdbPkcs7DetachSignEx(originData,DIGEST_ALGO_NONE, certId);
    }

    // 带有原文的分离式签名
    public SvsResultData cdbPkcs7DetachSignEx(byte[] originData, int digestAlg,String certId) {
        return cdbPkcs7DetachSignEx(originData,digestAlg, certId,null);
    }

    // 带有原文的分离式签名
    public SvsResultData cdbPkcs7DetachSignEx(byte[] originData, int digestAlg,String certId,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
        // logging————————————————
        LogUtil.info(loghead + "do cdbPkcs7DetachSignEx");
        LogUtil.info(loghead + "==>digestAlg:" + digestAlg);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);

        if (StringUtil.isEmpty(originData) || StringUtil.isEmpty(certId)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_SIGN_NULL; // 传入非法原文
            // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));
        
        SignDataReqModel model = new SignDataReqModel();
        model.setB64OriginData(new String(base64Encode(originData)));
        model.setHashType(digestAlgID2Name(digestAlg));
        model.setKeyPin(keyPin);
        if (certId.indexOf('=') == -1) {
            model.setCertAlias(certId);
        } else {
            model.setCertDn(certId);
        }
      
        if(StringUtil.isNotEmpty(serviceName)) {
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.signMessageDetach(model));
        // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        LogUtil.info(loghead + "<==b64SignedData:" + result.m_b64SignedData);
        return result;
    }

    protected SvsResultData cdbPkcs7DetachVerify(String b64SignData, int digestAlg, byte[] originData,boolean history) {
        return cdbPkcs7DetachVerify(b64SignData,digestAlg, originData,history,null);
    }

    /**
     * Shared core of the detached verify calls. The signed message, the Base64 original data and
     * the hash name are all sent together, since a detached signature does not carry the data. The
     * history flag picks the history or normal detached endpoint.
     */
    protected SvsResultData cdbPkcs7DetachVerify(String b64SignData, int digestAlg, byte[] originData,boolean history,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
       // logging————————————————
        LogUtil.info(loghead + "do cdbPkcs7DetachVerify");
        LogUtil.info(loghead + "==>b64SignData:" + b64SignData);
        LogUtil.info(loghead + "==>digestAlg:" + digestAlg);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        if (StringUtil.isEmpty(b64SignData) || StringUtil.isEmpty(originData)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL; // 验证签名失败
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }

        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));

        VerifySignedDataReqModel model = new VerifySignedDataReqModel();
        model.setB64SignedMessage(b64SignData);
        model.setB64OriginData(new String(base64Encode(originData)));
        model.setHashType(digestAlgID2Name(digestAlg));
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        
        if(history){
            result = getSvsResultData(bssTemplate.verifySignedMessageDetachOfHistory(model));
        } else {
            result = getSvsResultData(bssTemplate.verifySignedMessageDetach(model));
        }
        
     // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    public SvsResultData cdbPkcs7DetachVerifyOfHistory(String b64SignData, byte[] originData) {
        return cdbPkcs7DetachVerifyOfHistory(b64SignData, DIGEST_ALGO_NONE, originData);
    }
    
    public SvsResultData cdbPkcs7DetachVerifyOfHistory(String b64SignData, int digestAlg, byte[] originData) {
        return cdbPkcs7DetachVerifyOfHistory(b64SignData, digestAlg, originData,null);
    }
    
    /**
     * The public history variant: fixes the history flag to true and keeps the caller's digest
     * choice.
     */
    public SvsResultData cdbPkcs7DetachVerifyOfHistory(String b64SignData, int digestAlg, byte[] originData,String serviceName) {
        return cdbPkcs7DetachVerify(b64SignData, digestAlg, originData,true,serviceName);
    }

    // 带有原文的分离式签名验证
    public SvsResultData cdbPkcs7DetachVerifyEx(String b64SignData, byte[] originData) {
        return cdbPkcs7DetachVerifyEx(b64SignData, DIGEST_ALGO_NONE, originData);
    }

    // 带有原文的分离式签名验证
    public SvsResultData cdbPkcs7DetachVerifyEx(String b64SignData, int digestAlg, byte[] originData) {
        return cdbPkcs7DetachVerifyEx(b64SignData,digestAlg,originData,null);
    }
    

    // 带有原文的分离式签名验证
    public SvsResultData cdbPkcs7DetachVerifyEx(String b64SignData, int digestAlg, byte[] originData,String serviceName) {
        // The non-history public variant, also used by the deprecated pkcs7DetachVerify.
        return cdbPkcs7DetachVerify(b64SignData, digestAlg, originData,false,serviceName);
    }
    

    // 数字信封相关接口——————————————————————————————————————————————————————————————————————————————
    public SvsResultData cdbPkcs7EvpEncrypt(byte[] originData, String certId) {
        // Leaves the symmetric algorithm to the service and uses no service name.
        return cdbPkcs7EvpEncrypt(originData,certId, null, null);
    }

    public SvsResultData cdbPkcs7EvpEncrypt(byte[] originData, String certId, String ciphername) {
        return cdbPkcs7EvpEncrypt(originData,certId, ciphername, null);
    }

    /**
     * Encrypts to a certificate passed as Base64 rather than one looked up by id.
     */
    public SvsResultData cdbPkcs7EvpEncryptByB64Cert(byte[] originData, String b64Cert, String ciphername){
        return cdbPkcs7EvpEncrypt(originData,null,ciphername,b64Cert,null);
    }

    public SvsResultData cdbPkcs7EvpEncryptByB64Cert(byte[] originData,String b64Cert, String ciphername,String serviceName){
        return cdbPkcs7EvpEncrypt(originData,null,ciphername,b64Cert,serviceName);
    }

    public SvsResultData cdbPkcs7EvpEncrypt(byte[] originData, String certId, String ciphername,String serviceName) {
        return cdbPkcs7EvpEncrypt(originData,certId,ciphername,null,serviceName);
    }

    /**
     * Builds a digital envelope on the service. Empty data gives ERROR_SVS_CLIENT_ARG. The
     * recipient is certId when one is given, otherwise b64Cert, and when both are missing the
     * result is ERROR_SVS_CLIENT_ARG. The cipher name is sent only when non-empty. The envelope
     * comes back in m_b64EvpData.
     */
    private SvsResultData cdbPkcs7EvpEncrypt(byte[] originData, String certId, String ciphername,String b64Cert,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
        LogUtil.info(loghead + "do cdbPkcs7EvpEncrypt");
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if (StringUtil.isEmpty(originData)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        
        // MAX_EVP_DATA_LEN is 10485760 bytes. Data of 10485759 bytes still goes to the service,
        // but 10485760 or more goes to cdbPkcs7EvpEncryptEx. That path receives only the data and
        // certId, so ciphername, b64Cert and serviceName are dropped.
        if(originData.length>=MAX_EVP_DATA_LEN){
            return cdbPkcs7EvpEncryptEx(originData,certId);
        }
        
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));
        EncryptDataReqModel model = new EncryptDataReqModel();
        model.setB64OriginData(new String(base64Encode(originData)));
        if(StringUtil.isNotEmpty(certId)){
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        } else {
            if (StringUtil.isNotEmpty(b64Cert)) {
                model.setB64Cert(b64Cert);
            } else {
                result = new SvsResultData();
                result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
                LogUtil.error(loghead + "<==errno:" + result.m_errno);
                return result;
            }
        }
        
        if(StringUtil.isNotEmpty(ciphername)){
            model.setEncryptAlg(ciphername);
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.encryptData(model));
        LogUtil.info(loghead + "<==b64EvpData:" + result.m_b64EvpData);
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    // 原文长度达到10M时调用，暂不支持
    public SvsResultData cdbPkcs7EvpEncryptEx(byte[] originData, String certId) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbPkcs7EvpEncryptEx,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }
    
    public SvsResultData cdbPkcs7EvpDecrypt(String b64EvpData) {
        return cdbPkcs7EvpDecrypt(b64EvpData,null);
    }

    /**
     * Opens an envelope on the service with the key PIN. Empty input gives ERROR_SVS_CLIENT_ARG.
     * The decrypted bytes arrive as b64OriginData and are decoded into m_originData.
     */
    public SvsResultData cdbPkcs7EvpDecrypt(String b64EvpData,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
        // logging————————————————
        LogUtil.info(loghead + "do cdbPkcs7EvpDecrypt");
        LogUtil.info(loghead + "==>b64EvpData:" + b64EvpData);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if (StringUtil.isEmpty(b64EvpData)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        
        // The limit is measured on the Base64 string, not on the decoded size. 10485760 Base64
        // characters stand for about 7864320 bytes (7.5 MiB), so envelopes from about that size
        // upward reach the not-supported path.
        if(b64EvpData.length()>=MAX_EVP_DATA_LEN){
            return cdbPkcs7EvpDecryptEx(b64EvpData);
        }
        DecryptDataReqModel model = new DecryptDataReqModel();
        model.setB64EvpData(b64EvpData);
        model.setKeyPin(keyPin);
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.decryptData(model));
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    // 数字信封长度达到10M时调用，暂不支持
    public SvsResultData cdbPkcs7EvpDecryptEx(String b64EvpData) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbPkcs7EvpEncryptEx,because do not support this function");
        }
        SvsResultData result = new SvsResultData();
        result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION; // 该服务已被停用，请使用新接口
        return result;
    }

    // 获取验签证书
    public SvsResultData cdbGetVerifyCert(String certId) {
        return cdbGetVerifyCert(certId,null);
    }

    // 获取验签证书
    public SvsResultData cdbGetVerifyCert(String certId,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
       // logging————————————————
        LogUtil.info(loghead + "do cdbPkcs7DetachSignEx");
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if (StringUtil.isEmpty(certId)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_CERT_ID_NULL; // 尝试取不存在的证书
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        // logging————————————————
        LogUtil.info(loghead + "==>certId:" + certId);

        ExportAllowListCertReqModel model = new ExportAllowListCertReqModel();
        if (certId.indexOf('=') == -1) {
            model.setCertAlias(certId);
        } else {
            model.setCertDn(certId);
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.exportAllowListCert(model));
        // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
      
        return result;
    }

    // 获取签名证书
    public SvsResultData cdbGetSignCert(String certId) {
      return cdbGetSignCert(certId,null);
    }

    // 获取签名证书
    public SvsResultData cdbGetSignCert(String certId,String serviceName) {
        String loghead = getLogMark();
        SvsResultData result = null;
       // logging————————————————
        LogUtil.info(loghead + "do cdbPkcs7DetachSignEx");
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if (StringUtil.isEmpty(certId)) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_CERT_ID_NULL; // 尝试取不存在的证书
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        ExportMyCertReqModel model = new ExportMyCertReqModel();
        if (certId.indexOf('=') == -1) {
            model.setCertAlias(certId);
        } else {
            model.setCertDn(certId);
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.exportMyCert(model));
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    /**
     * Symmetric key bundle used by the local cipher methods and by publicKeyEncrypt. As a
     * non-static inner class it is created through newCipher, privateKeyDecrypt or decode on an
     * existing instance. The IV length and blockLen are 8 for 3DES_CBC and 16 for SM4_CBC.
     */
    public  class Cipher{
        public int id = 0;
        public String name=null;//算法名
        public byte[] key =null;//密钥
        public byte[] iv=null;//初始化向量
        public String paddingType = null;//填充方式
        public int blockLen = 0;
        
        /**
         * Serialises the bundle as "id,name,b64key,b64iv,padding,blockLen" and then Base64-encodes
         * the whole line. A null key or IV becomes an empty field, while a null name or padding is
         * written as the text "null". Commas work as separators because the Base64 alphabet has
         * none. For example, an SM4 cipher gives "0,SM4_CBC,<24 Base64 chars>,<24 Base64
         * chars>,PADDING_ZERO,16".
         */
        public byte[] encode(){
            StringBuffer sb = new StringBuffer();
            sb.append(id);
            sb.append(",");
            sb.append(name);
            sb.append(",");
            if(StringUtil.isNotEmpty(key)){
                sb.append(new String(base64Encode(key)));
            }
            sb.append(",");
            if(StringUtil.isNotEmpty(iv)){
                sb.append(new String(base64Encode(iv)));
            }
            sb.append(",");
            sb.append(paddingType);
            sb.append(",");
            sb.append(blockLen);
            return base64Encode(sb.toString().getBytes());
        }
        
        /**
         * Builds a new Cipher and leaves this one unchanged. Empty fields keep their defaults.
         * Since encode always ends with the numeric blockLen, split keeps all six fields even when
         * the key and IV are empty; text with fewer than six fields throws
         * ArrayIndexOutOfBoundsException. A name that encode wrote as "null" comes back as that
         * literal text.
         */
        public Cipher decode(byte[] encData){
            if(StringUtil.isEmpty(encData)){
                return null;
            }
            byte[] oriData = base64Decode(encData);
            String[] list = new String(oriData).split(",");
            
            Cipher cipher = new Cipher();
            
            String idStr = list[0];
            if(StringUtil.isNotEmpty(idStr)){
                cipher.id = Integer.parseInt(idStr);
            }
            String nameStr = list[1];
            if(StringUtil.isNotEmpty(nameStr)){
                cipher.name = nameStr;
            }
            String keyStr = list[2];
            if(StringUtil.isNotEmpty(keyStr)){
                cipher.key = base64Decode(keyStr.getBytes());
            }
            String ivStr = list[3];
            if(StringUtil.isNotEmpty(ivStr)){
                cipher.iv = base64Decode(ivStr.getBytes());
            }
            String paddingTypeStr = list[4];
            if(StringUtil.isNotEmpty(paddingTypeStr)){
                cipher.paddingType = paddingTypeStr;
            }
            String blockLenStr = list[5];
            if(StringUtil.isNotEmpty(blockLenStr)){
                cipher.blockLen = Integer.parseInt(blockLenStr);
            }
            
            return cipher;
        }

        @Override
        public String toString() {
            // The key is shown in Base64, while the IV is shown as a list of signed decimal bytes.
            return "Cipher [id=" + id + ", name=" + name + ", key=" + new String(base64Encode(key)) + ", iv="
                    + Arrays.toString(iv) + ", paddingType=" + paddingType + ", blockLen=" + blockLen + "]";
        }
       
    }
    
    /**
     * Uses zero padding when the caller does not choose a padding mode.
     */
    public Cipher newCipher(String algName){
        if(StringUtil.isEmpty(algName)){
            return null;
        }
        return newCipher(algName,PADDING_ZERO);
    }

    /**
     * Generates a fresh random key with the CBC engine of the chosen algorithm, then builds the
     * bundle through the three-argument newCipher. An unknown name is logged and leaves the key
     * null, which makes the next step return null.
     */
    public Cipher newCipher(String algName,String paddingType) {
        if(StringUtil.isEmpty(algName) ||StringUtil.isEmpty(paddingType)){
            return null;
        }
        String loghead = getLogMark();
        byte[] key = null;
        if(algName.equals(DES3_CBC)){
            key = (new KcTripleDES("CBC")).generateKey();
        }
        else if(algName.equals(SM4_CBC)){
            key = new KcSM4("CBC").generateKey();
        }
        else{
          // invalid cipher name
            LogUtil.error(loghead + "Illegal algName:"+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_KEY_TYPE);
        }
        return newCipher(key, algName, paddingType);
    }

    /**
     * Wraps a caller-supplied key without checking its length. blockLen and a zero-filled IV are
     * sized to the algorithm, 8 bytes for 3DES_CBC and 16 for SM4_CBC. An empty key, name or
     * padding returns null, as does an unknown name. The id stays 0.
     */
    public Cipher newCipher(byte[] symcKey,String algName,String paddingType){
        
        String loghead = getLogMark();
        // logging————————————————
        LogUtil.info(loghead + "do newCipher");
        LogUtil.info(loghead + "==>algName: " + algName);
        LogUtil.info(loghead + "==>paddingType: " + paddingType);
        if(StringUtil.isEmpty(symcKey) || StringUtil.isEmpty(algName) || StringUtil.isEmpty(paddingType)){
            return null;
        }

        Cipher cipher = new Cipher();
        cipher.key = symcKey;
        cipher.name = algName;
        cipher.paddingType = paddingType;
        
        if(algName.equals(DES3_CBC)){
            cipher.blockLen = 8;
            cipher.iv = new byte[8];
        }
        else if(algName.equals(SM4_CBC)){
            cipher.blockLen = 16;
            cipher.iv = new byte[16];
        }
        else{
          // invalid cipher name
            LogUtil.error(loghead + "Illegal algName: "+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_KEY_TYPE);
            return null;
        }
        
        LogUtil.info(loghead + "<==Cipher: " + cipher.name);
        return cipher;
    }

    /**
     * Kept only for compatibility: it prints a trace and always returns null.
     */
    @Deprecated
    public Cipher newCipherById(String cipherId,String paddingType) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbPkcs7EvpEncryptEx,because do not support this function");
        }
        return null;
    }

    /**
     * Also always returns null after logging that the function is not supported.
     */
    @Deprecated
    public Cipher newCipherByCertId(String certId,String paddingType) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to cdbPkcs7EvpEncryptEx,because do not support this function");
        }
        return null;
    }

    /**
     * Encrypts locally without contacting the service. A null cipher or empty plaintext gives
     * ERROR_SVS_CLIENT_ARG_NULL. A null IV is replaced by a zero block of the algorithm's size.
     * The Base64 ciphertext goes to m_b64EncData with m_errno 0, and a KcException gives
     * ERROR_SVS_CLIENT_ENCRYPT_DATA.
     */
    public SvsResultData cipherEncrypt(Cipher cipher, byte[] plainTxt) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do cipherEncrypt");
        
        SvsResultData result = new SvsResultData();
        
        if(StringUtil.isEmpty(plainTxt) || null == cipher)
        {
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL; // 参数错误
            return result;
        }
        // loghead————————————————
        LogUtil.info(loghead + "==>cipher name:" + cipher.name);
        LogUtil.info(loghead + "==>plainTxt(base64)" + new String(base64Encode(plainTxt)));   
        try
        {
            byte[] secData;
            if(cipher.name.equals(DES3_CBC)){
                KcTripleDES des = new KcTripleDES("CBC");
                des.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[8] : cipher.iv;
                secData = des.encrypt(plainTxt, cipher.key,iv);
                result.m_b64EncData = new String(base64Encode(secData));
            }
            else if(cipher.name.equals(SM4_CBC)){
                KcSM4 sm4 = new KcSM4("CBC");
                sm4.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[16] : cipher.iv;
                secData = sm4.encrypt(plainTxt, cipher.key,iv);
                result.m_b64EncData = new String(base64Encode(secData));
            }else{
              // invalid cipher name
              LogUtil.error(loghead + "cipher param:"+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG);
              result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG;
              return result;
            }
            result.m_errno = 0;
            LogUtil.info(loghead + "<==b64EncData : " + result.m_b64EncData );   
        }
         catch (KcException e)
         {
             e.printStackTrace();
             StringWriter sw = new StringWriter( );
             PrintWriter pw = new PrintWriter( sw );
             e.printStackTrace( pw );
             String msg = sw.toString( );
             LogUtil.error(loghead + "cipherEncrypt:" + msg);
             
             result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ENCRYPT_DATA;
             return result;
         }
         return result;
    }

    /**
     * Streaming version of cipherEncrypt: the ciphertext is written to outputStream, and on
     * success only m_errno is set, to 0. The null checks, IV fallback and error codes are the same
     * as the byte-array version.
     */
    public SvsResultData cipherEncrypt(Cipher cipher, InputStream inputStream, OutputStream outputStream) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do cipherEncrypt");
        SvsResultData result = new SvsResultData();
        
        if(null == cipher||null == inputStream||null == outputStream)
        {
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL; // 参数错误
            return result;
        }
        LogUtil.info(loghead + "==>cipher name:" + cipher.name);
        
        
        try
        {
            if(cipher.name.equals(DES3_CBC)){
                KcTripleDES des = new KcTripleDES("CBC");
                des.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[8] : cipher.iv;
                des.encrypt(inputStream, outputStream, cipher.key, iv);
            }
            else if(cipher.name.equals(SM4_CBC)){
                KcSM4 sm4 = new KcSM4("CBC");
                sm4.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[16] : cipher.iv;
                sm4.encrypt(inputStream, outputStream, cipher.key, iv);
            }else{
              // invalid cipher name
              LogUtil.error(loghead + "cipher param:"+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG);
              result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG;
              return result;
            }
            result.m_errno = 0;
        }
        catch (KcException e)
        {
          e.printStackTrace();
          StringWriter sw = new StringWriter( );
          PrintWriter pw = new PrintWriter( sw );
          e.printStackTrace( pw );
          String msg = sw.toString( );
          LogUtil.error(loghead + "cipherEncrypt:" + msg);
          
          result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ENCRYPT_DATA;
          return result;
        }
        return result;
    }
    
    /**
     * Writes ciphername into the caller's Cipher, changing it, but only when the cipher exists and
     * either the data or the cipher's name is empty. For example, a Cipher from privateKeyDecrypt
     * with no name plus "SM4_CBC" gets that name before decryption. If the cipher already has a
     * name and the data is non-empty, ciphername is ignored.
     */
    public SvsResultData cipherDecrypt(Cipher cipher, String b64EncData,String ciphername) {
        if(null != cipher && (StringUtil.isEmpty(b64EncData) || StringUtil.isEmpty(cipher.name))){
            cipher.name = ciphername;
        }
        return cipherDecrypt(cipher, b64EncData);
    }

    /**
     * Decrypts locally. The data, the cipher and its key must be present, otherwise the result is
     * ERROR_SVS_CLIENT_ARG_NULL. The text is checked and padded by b64SignedDataFormat, decoded,
     * and decrypted with the cipher's IV or a zero block. The plaintext goes to m_originData with
     * m_errno 0, and a KcException gives ERROR_SVS_CLIENT_DECRYPT_DATA.
     */
    public SvsResultData cipherDecrypt(Cipher cipher,String b64EncData) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do cipherDecrypt");
        LogUtil.info(loghead + "==>b64EncData" + b64EncData);
        
        SvsResultData result = new SvsResultData();
        
        if(StringUtil.isEmpty(b64EncData) || null == cipher || StringUtil.isEmpty(cipher.key))
        {
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL; // 参数错误
            LogUtil.error(loghead + "errno :" + result.m_errno);
            return result;
        }
     // loghead————————————————
        LogUtil.info(loghead + "==>cipher name:" + cipher.name);

        try {
            // Any character outside Base64 and the four whitespace characters stops the call with
            // that method's error code. Text whose character count is not a multiple of 4 is
            // completed with '=', for example 6 characters get "==".
            b64EncData = b64SignedDataFormat(b64EncData);
           
        } catch (Svs2ClientException e) {
            result.m_errno = e.getErrorNo();
            LogUtil.error(loghead + "b64SignedDataFormat :" + result.m_errno);
            return result;
        }
        
        try
        {
            byte[] decrypt = null;
            if(cipher.name.equals(DES3_CBC)){
                KcTripleDES des = new KcTripleDES("CBC");
                des.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[8] : cipher.iv;
                decrypt = des.decrypt(base64Decode(b64EncData.getBytes()),cipher.key,iv);
            }
            else if(cipher.name.equals(SM4_CBC)){
                KcSM4 sm4 = new KcSM4("CBC");
                sm4.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[16] : cipher.iv;
                decrypt = sm4.decrypt(base64Decode(b64EncData.getBytes()),cipher.key,iv);
            }else{
              LogUtil.error(loghead + "cipher name:"+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG);
              result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG;
              return result;
            }
            result.m_errno = 0; 
            result.m_originData = decrypt;
            LogUtil.info(loghead + "<==b64OriData : " + new String(base64Encode(result.m_originData )));   
        }
         catch (KcException e)
         {
             StringWriter sw = new StringWriter( );
             PrintWriter pw = new PrintWriter( sw );
             e.printStackTrace( pw );
             String msg = sw.toString( );
             LogUtil.error("cipherDecrypt:" + msg);
             
             result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DECRYPT_DATA;
             return result;
         }
         return result;
    }

    /**
     * Streaming decryption into outputStream. Here a null cipher name is rejected up front with
     * ERROR_SVS_CLIENT_ARG_NULL, but the key is not checked, so an empty key reaches the engine
     * and shows up as ERROR_SVS_CLIENT_DECRYPT_DATA if the engine fails.
     */
    public SvsResultData cipherDecrypt(Cipher cipher, InputStream inputStream, OutputStream outputStream) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do cipherDecrypt");
        
        SvsResultData result = new SvsResultData();
        if(null == cipher ||null == inputStream ||null == outputStream || null == cipher.name){
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL; // 参数错误
            return result;
        }
     // loghead————————————————
        LogUtil.info(loghead + "==>cipher name:" + cipher.name);
        
        
        try
        {
            if(cipher.name.equals(DES3_CBC)){
                KcTripleDES des = new KcTripleDES("CBC");
                des.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[8] : cipher.iv;
                des.decrypt(inputStream, outputStream,cipher.key,iv);
            }
            else if(cipher.name.equals(SM4_CBC)){
                KcSM4 sm4 = new KcSM4("CBC");
                sm4.setPaddingMode(cipher.paddingType);
                //默认初始化向量
                byte[] iv = (cipher.iv == null) ? new byte[16] : cipher.iv;
                sm4.decrypt(inputStream, outputStream,cipher.key,iv);
            }else{
              LogUtil.error(loghead + "cipher name:"+Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG);
              result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_KNOWN_CIPHER_ALG;
              return result;
            }
            result.m_errno = 0; 
            
        }
        catch (KcException e)
        {
            StringWriter sw = new StringWriter( );
            PrintWriter pw = new PrintWriter( sw );
            e.printStackTrace( pw );
            String msg = sw.toString( );
            LogUtil.error("cipherDecrypt:" + msg);
            
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_DECRYPT_DATA;
            return result;
        }
        return result;
    }

    /**
     * Encrypts the cipher's symmetric key with a certificate's public key on the service. A
     * missing cipher or key is rejected here with ERROR_SVS_CLIENT_ARG_NULL before any request.
     */
    public SvsResultData publicKeyEncrypt(Cipher cipher, String certId) {
        if(null == cipher || StringUtil.isEmpty(cipher.key)){
            SvsResultData result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL;
            return result;
        }
        return publicKeyEncrypt(cipher, certId,null);
    }

    public SvsResultData publicKeyEncrypt(Cipher cipher, String certId,String serviceName) {
    	// A null cipher is passed on as null data, which publicKeyEncryptEx rejects with
    	// ERROR_SVS_CLIENT_ARG_NULL.
    	return publicKeyEncryptEx(null == cipher ? null : cipher.key, certId,null,serviceName);
    }

    public SvsResultData publicKeyEncryptEx(byte[] oriData, String certId) {
        return publicKeyEncryptEx(oriData, certId,null,null);
    }

    public SvsResultData publicKeyEncryptEx(byte[] oriData, String certId,String serviceName) {
        return publicKeyEncryptEx(oriData, certId,null,serviceName);
    }

    /**
     * Sends the Base64 data to rawEncrypt for the certificate chosen by certId. With the callers
     * in this class an empty certId ends with ERROR_SVS_CLIENT_ARG, because each of them passes
     * null for b64Cert.
     */
    private SvsResultData publicKeyEncryptEx(byte[] oriData, String certId,String b64Cert,String serviceName) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do publicKeyEncryptEx");
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        SvsResultData result = new SvsResultData();
        if(StringUtil.isEmpty(oriData)){
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL;
            LogUtil.error(loghead + "publicKeyEncryptEx : " + Svs2ClientException.ERROR_SVS_CLIENT_ARG_NULL);
            return result;
        }
        LogUtil.info(loghead + "bytes(base64)" + new String(base64Encode(oriData)));

        RawEncryptReqModel model =  new RawEncryptReqModel();
        model.setB64OriginData(new String(base64Encode(oriData)));

        if(StringUtil.isNotEmpty(certId)){
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        } else {
            if (StringUtil.isNotEmpty(b64Cert)) {
                model.setB64Cert(b64Cert);
            } else {
                result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
                LogUtil.error(loghead + "<==errno:" + result.m_errno);
                return result;
            }
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        result = getSvsResultData(bssTemplate.rawEncrypt(model));
        // Copies the ciphertext into m_b64EvpData as well, so callers that read either field get
        // the same value.
        result.m_b64EvpData = result.m_b64EncData;
        
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        LogUtil.info(loghead + "<==b64EvpData:" + result.m_b64EncData);
        
        return result;
    }

    public Cipher privateKeyDecrypt(String b64EvpData, String certId) {
        return privateKeyDecrypt(b64EvpData,certId,null);
    }

    /**
     * Returns a Cipher that holds only the recovered key, with no name, IV or padding. The caller
     * must fill these in, for example through the three-argument cipherDecrypt. Empty arguments
     * return null. If the service fails, the Cipher still comes back but with a null key, and
     * cipherDecrypt then refuses it with ERROR_SVS_CLIENT_ARG_NULL.
     */
    public Cipher privateKeyDecrypt(String b64EvpData, String certId,String serviceName) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do privateKeyDecrypt");
        LogUtil.info(loghead + "==>b64EvpData:" + b64EvpData);
        LogUtil.info(loghead + "==>certId:" + certId);
        if(StringUtil.isEmpty(b64EvpData) || StringUtil.isEmpty(certId)){
            return null;
        }
        Cipher cipher = new Cipher();
        cipher.key = privateKeyDecryptEx(b64EvpData, certId,serviceName);
        
        return cipher;
    }

    /**
     * Returns just the decrypted bytes. The result is null when the arguments are empty or when
     * the reply had no b64OriginData.
     */
    public byte[] privateKeyDecryptEx(String b64EvpData, String certId) {
        SvsResultData result = privateKeyDecryptEx1(b64EvpData, certId);
        return null == result ? null : result.m_originData;
    }

    public byte[] privateKeyDecryptEx(String b64EvpData, String certId,String serviceName) {
        SvsResultData result = privateKeyDecryptEx1(b64EvpData, certId,serviceName);
        return null == result ? null : result.m_originData;
    }

    public SvsResultData privateKeyDecryptEx1(String b64EvpData, String certId) {
        return privateKeyDecryptEx1(b64EvpData,certId,null);
    }

    /**
     * Decrypts raw public-key ciphertext on the service. For empty arguments it returns null
     * instead of a result with an error code, so callers must check for null. The plaintext comes
     * from the reply's b64OriginData.
     */
    public SvsResultData privateKeyDecryptEx1(String b64EvpData, String certId,String serviceName) {
        
        String loghead = getLogMark();
     // logging————————————————
        LogUtil.info(loghead + "do privateKeyDecryptEx1");
        LogUtil.info(loghead + "==>b64EvpData:" + b64EvpData);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>serviceName:" + serviceName);
        
        if(StringUtil.isEmpty(b64EvpData) || StringUtil.isEmpty(certId)){
            return null;
        }
        RawDecryptReqModel model =  new RawDecryptReqModel();
        model.setB64EncData(b64EvpData);
        if (certId.indexOf('=') == -1) {
            model.setCertAlias(certId);
        } else {
            model.setCertDn(certId);
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }

        SvsResultData result = getSvsResultData(bssTemplate.rawDecrypt(model));
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        // Skips the Base64 log of the plaintext when nothing came back, because there would be
        // nothing to encode.
        if(StringUtil.isEmpty(result.m_originData)){
            return result;
        }
        LogUtil.info(loghead + "<==b64OriginData:" + new String(base64Encode(result.m_originData)));
        return result;
    }

    public SvsResultData tsSign(byte[] originData,String certId){
        return tsSign(originData,certId,null);
    }
    /**
     * Lets the server choose the signing hash by passing DIGEST_ALGO_NONE.
     */
    public SvsResultData tsSign(byte[] originData,String certId,String serviceName){
        return tsSign(originData,DIGEST_ALGO_NONE,certId,serviceName);
    }
    public SvsResultData tsSign(byte[] originData,int signAlg,String certId,String serviceName){
        return tsSign(originData,null,signAlg,certId,serviceName);
    }
    /**
     * Sends only a precomputed hash, leaving the original data out of the request.
     */
    public SvsResultData tsSignByHash(byte[] originHashData,String certId){
        return tsSign(null,originHashData,DIGEST_ALGO_NONE,certId,null);
    }
    public SvsResultData tsSignByHash(byte[] originHashData,String certId,String serviceName){
        return tsSign(null,originHashData,DIGEST_ALGO_NONE,certId,serviceName);
    }
    public SvsResultData tsSignByHash(byte[] originHashData,int signAlg,String certId,String serviceName){
        return tsSign(null,originHashData,signAlg,certId,serviceName);
    }
    public SvsResultData tsSignByFile(String filePath,String certId){
    	return tsSignByFile(filePath, DIGEST_ALGO_NONE, certId, null);
    }
    /**
     * Reads the whole file into memory and time-stamps it as original data. A read failure returns
     * ERROR_SVS_FILE_READ with the exception message in m_message.
     */
    public SvsResultData tsSignByFile(String filePath,int signAlg,String certId,String serviceName){
        String loghead = getLogMark();
        // logging————————————————
        LogUtil.info(loghead + "do signTSByFile");
        LogUtil.info(loghead + "==>filePath:" + filePath);
        byte[] oriData;
        try {
            oriData = FileUtil.readFileToByteArray(filePath);
        } catch (IOException e) {
            SvsResultData result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_FILE_READ;//读取文件失败
            result.m_message = e.getMessage();
            // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        return tsSign(oriData,null,signAlg,certId,serviceName);
    }

    /**
     * Requests a time-stamp signature. Only the case where both originData and originHashData are
     * null is rejected; if both are given, both are sent. The request always asks for the
     * certificate to be included. The certId routing matches cdbSignData, including alias "" when
     * it is empty.
     */
    public SvsResultData tsSign(byte[] originData, byte[] originHashData, int signAlg,String certId,String serviceName){
        String loghead = getLogMark();
        // logging————————————————
        LogUtil.info(loghead + "do signTS:");
        LogUtil.info(loghead + "==>signAlg:" + signAlg);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>tsaServiceName:" + serviceName);
        
        if(null == originData && null == originHashData){
            SvsResultData result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_SIGN_NULL;
         // loghead————————————————
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        TssTsReqModel tsReqModel =  new TssTsReqModel();
        if(null != originHashData){
            tsReqModel.setB64HashedMsg(new String(base64Encode(originHashData)));
            LogUtil.info(loghead + "==>originHashData(base64):" + new String(base64Encode(originHashData)));
        }
        if(null != originData){
            tsReqModel.setB64OriData(new String(base64Encode(originData)));
            LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));
        }
        tsReqModel.setHasCert("1");

        TssTsSignerReqModel model =new TssTsSignerReqModel();
        model.setSignHashAlg(digestAlgID2Name(signAlg));
        model.setTsReq(tsReqModel);
        model.setKeyPin(keyPin);
        
        if(StringUtil.isEmpty(certId)){
            model.setCertAlias("");
        }else{
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        }
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }

        SvsResultData result = getSvsResultData(bssTemplate.signTS(model));
        // When the reply carries a sid, a time-stamp response and a certificate, m_errno becomes 0
        // whatever errorCode said. For example, a complete reply with no errorCode would otherwise
        // keep the default -1.
        if(StringUtil.isNotEmpty(result.sid)
                && StringUtil.isNotEmpty(result.b64TsResp)
                && StringUtil.isNotEmpty(result.m_b64Cert)){
            result.m_errno = 0;
        }
        // loghead————————————————
        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }
    
    public SvsResultData tsVerifySign(String b64TsResp,byte[] originData, String certId) {
        return tsVerifySign(b64TsResp, originData, certId, null);
    }

    /**
     * Verifies a time-stamp response against the original data on the service. Both must be
     * non-empty, otherwise the result is ERROR_SVS_CLIENT_VERIFY_NULL. An empty certId is sent as
     * alias "", as in tsSign.
     */
    public SvsResultData tsVerifySign(String b64TsResp,byte[] originData, String certId,String serviceName) {
        String loghead = getLogMark();
        // logging————————————————
        LogUtil.info(loghead + "do signTS:");
        LogUtil.info(loghead + "==>b64TsResp:" + b64TsResp);
        LogUtil.info(loghead + "==>certId:" + certId);
        LogUtil.info(loghead + "==>tsaServiceName:" + serviceName);
        
        if (StringUtil.isEmpty(b64TsResp) || StringUtil.isEmpty(originData)) {
            SvsResultData result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_VERIFY_NULL; // 验证签名失败
            LogUtil.error(loghead + "<==errno:" + result.m_errno);
            return result;
        }
        
        TssTsVerifierReqModel model =  new TssTsVerifierReqModel();
        model.setB64TsResp(b64TsResp);
        if(null != originData){
            model.setB64OriData(new String(base64Encode(originData)));
        }
        
        if(StringUtil.isEmpty(certId)){
            model.setCertAlias("");
        }else{
            if (certId.indexOf('=') == -1) {
                model.setCertAlias(certId);
            } else {
                model.setCertDn(certId);
            }
        }
        
        if(StringUtil.isNotEmpty(serviceName)){
            model.setServiceName(serviceName);
        }
        LogUtil.info(loghead + "==>originData(base64):" + new String(base64Encode(originData)));

        SvsResultData result = getSvsResultData(bssTemplate.verifySignTS(model));

        LogUtil.info(loghead + "<==errno:" + result.m_errno);
        return result;
    }

    // OID 到算法名的映射
    private static final Map<String, String> oidMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            
        // Maps dotted OIDs to short names for parsePkcs7Sign. Digest OIDs and signature or key
        // OIDs share this one table, which is why RSA, SM2 and ECC entries sit next to MD5, SHA
        // and SM3. An OID missing from the table is reported as its dotted text.
        put("1.2.840.113549.2.2","MD2");
        put("1.2.840.113549.2.4","MD4");
        put("1.2.840.113549.2.5","MD5");
        put("1.3.14.3.2.26","SHA1");
        put("2.16.840.1.101.3.4.2.1","SHA256");
        put("2.16.840.1.101.3.4.2.2","SHA384");
        put("2.16.840.1.101.3.4.2.3","SHA512");
        put("1.2.840.113549.1.1.5","RSA");
        put("1.2.840.113549.1.1.1","RSA");
        put("1.2.156.10197.1.401","SM3");
        put("1.2.156.10197.1.401.1","SM3");
        put("1.2.156.10197.1.401.2","SM3");
        put("1.2.156.10197.1.301","SM2");
        put("1.2.156.10197.1.301.1","SM2");
        put("1.2.156.10197.1.301.2","SM2");
        put("1.2.156.10197.1.301.3","SM2");
        put("1.2.156.10197.1.104","SM4");
        put("1.2.840.10045.2.1","ECC");
        put("1.2.156.10197.1.501","SM2");
            
        }
    }; 
    
    /**
     * Parses an attached or detached PKCS#7 SignedData locally, with no request. A null input
     * gives ERROR_SVS_CLIENT_ARG. Any failure while parsing gives
     * ERROR_SVS_CLIENT_PARSE_PKCS7_SIGN. The ASN.1 stream is closed on both the error path and the
     * success path.
     */
    public SvsResultData parsePkcs7Sign(String b64P7Data){
        String loghead = getLogMark();
        // logging————————————————
        LogUtil.info(loghead + "do parsePkcs7Sign");
        LogUtil.info(loghead + "==>b64P7Data:" + b64P7Data);
        
        SvsResultData result = new SvsResultData();
        String digestAlg = null;
        int keyLen = -1;

        if(null == b64P7Data){
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_ARG; // 参数错误
            return result;
        }
        byte[] derData = base64Decode(b64P7Data.getBytes());
        ASN1InputStream bIn = new ASN1InputStream(new ByteArrayInputStream(derData));
        try {
          ContentInfo cinfo = ContentInfo.getInstance(bIn.readObject());
          SignedData sdata = SignedData.getInstance(cinfo.getContent());
          ContentInfo content = sdata.getContentInfo();
          // does not encapContentInfo
          if(null!=content.getContent()){
              ASN1OctetString oct  = ASN1OctetString.getInstance(content.getContent());
              // Empty content is treated like detached content, so m_originData stays null in both
              // cases.
              if(oct.getOctets().length > 0){
                  result.m_originData = oct.getOctets();
              }
          }

          ASN1Set certs = sdata.getCertificates();
          if(null!=certs){
              Enumeration ec = certs.getObjects();
              // Only the first embedded certificate is taken, and it is copied into both
              // m_b64SignedCert and m_b64Cert.
              if(ec.hasMoreElements()){
                  byte[] dercert = X509CertificateStructure.getInstance(ec.nextElement()).getEncoded();
                  result.m_b64SignedCert = new String(base64Encode(dercert));
                  result.m_b64Cert = new String(base64Encode(dercert));
              }
          }

          // Only the first SignerInfo is read; any further signers are not reported.
          SignerInfo signer = SignerInfo.getInstance(sdata.getSignerInfos().getObjectAt(0));
          
          digestAlg = signer.getDigestAlgorithm().getAlgorithm().getId();
          result.m_digestAlg = oidMap.get(digestAlg);
          // Falls back to the dotted OID text. For example, "1.2.156.10197.1.401" maps to "SM3",
          // while an OID not in oidMap is stored unchanged.
          if(null != digestAlg && null ==result.m_digestAlg)
          {
              result.m_digestAlg = digestAlg;
          }
          
          String encDigestAlg = signer.getDigestEncryptionAlgorithm().getAlgorithm().getId();
          String signAlg = oidMap.get(encDigestAlg);
          if(null != result.m_b64Cert&&"RSA".equals(signAlg)){
              // TODO extract keyLen from the certificate
          }
          if("RSA".equals(signAlg) && keyLen != -1){
              result.m_signAlg = signAlg + String.valueOf(keyLen);
          }else{
              result.m_signAlg = signAlg;
          }
          // Uses the same fallback for the signature algorithm when oidMap has no name for the
          // encryption OID.
          if(null != encDigestAlg && null ==result.m_signAlg)
          {
              result.m_signAlg = encDigestAlg;
          }
          
          // The raw signature value (the encrypted digest) is returned in Base64 in
          // m_b64SignedData.
          byte[] signedData = signer.getEncryptedDigest().getOctets();
          result.m_b64SignedData = new String(base64Encode(signedData));
        } catch(Exception exp){
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_PARSE_PKCS7_SIGN;
            try {bIn.close();} catch (Exception e) {} 
            return result;
        }
        try {bIn.close();} catch (Exception e) {} 
        result.m_errno = 0;
        return result;
    }

    /**
     * Certificate summary filled by parseX509Cert. start and end are formatted as "yyyy-MM-dd
     * HH:mm:ss" in the JVM's default time zone. extension maps each extension's dotted OID to its
     * raw extnValue octets.
     */
    public class CertInfo {
        public String cn;
        public String dn;
        public String sn;
        public String snHex;
        public String issuer;
        public String start;
        public String end;
        public String keyAlg;
        public Map<String,byte[]> extension = new HashMap<String, byte[]>();
    }

    /**
     * Builds a KcCertStore from the given bytes and returns null if it fails. cn is the first CN
     * of the subject. sn is the decimal serial number, and snHex is the hex of
     * BigInteger.toByteArray. Because that array is two's complement, serial 128 gives sn "128"
     * and snHex "0080".
     */
    public CertInfo parseX509Cert(byte[] cert) {
        String loghead = getLogMark();
        //logging————————————————
        LogUtil.info(loghead + "do parseX509Cert");
        LogUtil.info(loghead + "==>b64cert:" + base64Encode(cert));
        
        KcCertStore certStore = null;
        try {
            certStore = KcCertStoreFactory.createCertStore(cert);
        } catch (KcException e) {
            LogUtil.error("parseX509Cert error: " + e.getMessage());
            return null;
        }
        X509CertificateHolder x509cert = certStore.getCert();
        CertInfo cr = new CertInfo();
        X500Name certDn = x509cert.getSubject();
        String[] cns = X500NameUtil.getCn(certDn);
        cr.dn = certDn.toString();
        cr.cn = cns[0];
        cr.sn = x509cert.getSerialNumber().toString();
        cr.snHex = bytesToHex(x509cert.getSerialNumber().toByteArray());
        cr.issuer = x509cert.getIssuer().toString();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cr.start = sf.format(x509cert.getNotBefore());
        cr.end = sf.format(x509cert.getNotAfter());
        cr.keyAlg = certStore.getKeyAlgName();
        // Every extension present is copied into the map, so parseX509CertExtensionByOid can look
        // one up by dotted OID.
        ASN1ObjectIdentifier[]  oids = x509cert.getExtensions().getExtensionOIDs();
        for(ASN1ObjectIdentifier oid: oids) {
            String key = oid.getId();
            byte[] value = x509cert.getExtension(oid).getExtnValue().getOctets();
            cr.extension.put(key,value);
        }
        return cr;
    }

    /**
     * Parses the Base64 certificate and returns one field chosen by tag, ignoring case. For
     * example, "sn_hex" returns snHex. Null arguments, a parse failure or an unknown tag all
     * return null. Extensions are not available here.
     */
    public String parseX509Cert(String b64cert,String tag) {
        String loghead = getLogMark();
        //logging————————————————
        LogUtil.info(loghead + "do parseX509Cert");
        if (b64cert == null || tag == null) {
            return null;
        }
        //logging————————————————
        LogUtil.info(loghead + "==>b64cert:" + b64cert);
        LogUtil.info(loghead + "==>tag:" + tag);
        CertInfo cr = parseX509Cert(b64cert.getBytes());
        if (cr == null) {
            return null;
        }
        if (tag.equalsIgnoreCase("DN")) {
            return cr.dn;
        } else if (tag.equalsIgnoreCase("CN")) {
            return cr.cn;
        } else if (tag.equalsIgnoreCase("SN")) {
            return cr.sn;
        } else if (tag.equalsIgnoreCase("SN_HEX")) {
            return cr.snHex;
        } else if (tag.equalsIgnoreCase("ISSUER")) {
            return cr.issuer;
        } else if (tag.equalsIgnoreCase("START")) {
            return cr.start;
        } else if (tag.equalsIgnoreCase("END")) {
            return cr.end;
        } else if (tag.equalsIgnoreCase("KEYALG")) {
            return cr.keyAlg;
        } else {
            return null;
        }
    }

    /**
     * Returns the raw extnValue octets for the given dotted OID, or null when the certificate does
     * not parse or does not have that extension. The whole certificate is parsed again on every
     * call.
     */
    public byte[] parseX509CertExtensionByOid(String b64cert,String oid) {
        String loghead = getLogMark();
        //logging————————————————
        LogUtil.info(loghead + "do parseX509CertExtensionByOid");
        if (b64cert == null || oid == null) {
            return null;
        }
        //logging————————————————
        LogUtil.info(loghead + "==>b64cert:" + b64cert);
        LogUtil.info(loghead + "==>oid:" + oid);
        CertInfo cr = parseX509Cert(b64cert.getBytes());
        if (cr == null) {
            return null;
        }
        return cr.extension.get(oid);
    }

    // 暂不支持该方法
    public int verifyCert(String b64cert) {
        try {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_DO_NOT_SUPPORT_FUNCTION);
        } catch (Svs2ClientException e) {
            e.printStackTrace();
            LogUtil.error("Failed to verifyCert,because do not support this function");
        }
        return -2;
    }

    /**
     * Masks the byte to 0–255 and left-pads to two lower-case hex digits, so (byte) -1 gives "ff"
     * and 10 gives "0a".
     */
    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }
    /**
     * Hex-encodes each byte in the same way, so {0x0A, 0xFF} gives "0aff" and an empty array gives
     * "". Appending the int 0 adds the character '0' as the padding digit.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
          String hex = Integer.toHexString(bytes[i] & 0xFF);
          if (hex.length() < 2) {
            sb.append(0);
          }
          sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads a Base64 DER certificate with the older X509CertificateStructure API. An ASN.1 parse
     * failure throws Svs2ClientException with ERROR_SVS_CLIENT_PARSE_CERT, rather than returning
     * null as parseX509CertExtensionByOid does. The extension's value octets are returned.
     */
    public byte[] parseX509CertExt(String b64cert, String oid) throws Svs2ClientException {
        byte[] derData = base64Decode(b64cert.getBytes());
        ASN1InputStream bIn = new ASN1InputStream(new ByteArrayInputStream(derData));
        X509CertificateStructure x509cert = null;
        try{
          x509cert = X509CertificateStructure.getInstance(bIn.readObject());
        }catch(Exception exp){
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_PARSE_CERT);
        }
        X509Extensions exts = x509cert.getTBSCertificate().getExtensions();
        X509Extension ext = exts.getExtension(new DERObjectIdentifier(oid));
        
        return ext.getValue().getOctets();
    }

    /**
     * Produces "[" plus the current milliseconds, directly followed by a random number from 0 to
     * 10000000, plus "]". Every log line of one call shares this mark, which separates interleaved
     * calls in the log.
     */
    public static String getLogMark() {
        return "[" + System.currentTimeMillis() + String.valueOf(Math.round(10000000 * Math.random())) + "]";
    }

    /**
     * num is always between 1 and the block length, so data that already fills its blocks gets a
     * whole extra block. For example, 13 bytes with a block of 16 get 3 bytes and 16 bytes get 16
     * more. Zero padding fills with 0, while PKCS7 fills with num itself.
     */
    private byte[] padding(byte[] data, int paddingLength, String paddingType) {
        byte tmpb = 0;
        int num = paddingLength - (data.length % paddingLength);
      
        if (paddingType.equals(PADDING_PKCS7)) {
          tmpb = (byte) num;
        }
        byte[] formatdata = new byte[data.length + num];
        System.arraycopy(data, 0, formatdata, 0, data.length);
        Arrays.fill(formatdata, data.length, formatdata.length, tmpb);
        return formatdata;
    }
    
    /**
     * Zero padding removes every trailing 0 byte and returns the same array when there are none.
     * PKCS7 drops as many bytes as the last byte says, so [..., 3, 3, 3] loses 3. Any other mode
     * returns a full copy.
     */
    private byte[] unpadding(byte[] data, String paddingType) {
        int patchLength = 0;
        if (paddingType.equals(PADDING_ZERO)) {
          for (int i = data.length - 1; i >= 0 && data[i] == 0; i--) {
            patchLength++;
          }
          if(patchLength == 0){
              return data;
          }
        } else if (paddingType.equals(PADDING_PKCS7)) {
          patchLength = data[data.length - 1];
        }
        byte[] formatdata = new byte[data.length - patchLength];
        System.arraycopy(data, 0, formatdata, 0, formatdata.length);
        return formatdata;
    }
      
    /**
     * Standard Base64 without line breaks, using BouncyCastle.
     */
    public static byte[] base64Encode(byte[] originData) {
        return Base64.encode(originData);
    }
	
	/**
	 * Removes all whitespace before decoding, so text wrapped over several lines or indented
	 * decodes the same as a single line.
	 */
	public static byte[] base64Decode(byte[] base64Data){
        String temp = new String(base64Data);
	    temp = temp.replaceAll("\\s*", "");
	    base64Data = temp.getBytes();
		return Base64.decode(base64Data);
	}
	
	/**
	 * Accepts only Base64 characters and tab, LF, CR and space ('\40' is octal for space). Any
	 * other character throws ERROR_SVS_CLIENT_FORMAT_SIGNED_DATA. If the count of Base64
	 * characters is not a multiple of 4, '=' is appended: 6 characters get two, 7 get one, and 5
	 * get three. Whitespace is kept in the result and removed later by base64Decode.
	 */
	public static String b64SignedDataFormat(String b64SignedData) throws Svs2ClientException{
		char[] b64SignedDataChars = b64SignedData.toCharArray();
		int b64count = 0;
		for(int i = 0; i < b64SignedDataChars.length; i++){
			if( ( (b64SignedDataChars[i] >= '0') & (b64SignedDataChars[i] <= '9') )
					|| ( (b64SignedDataChars[i] >= 'A') & (b64SignedDataChars[i] <= 'Z') )
					|| ( (b64SignedDataChars[i] >= 'a') & (b64SignedDataChars[i] <= 'z') )
					|| (b64SignedDataChars[i] == '+') || (b64SignedDataChars[i] == '/') || (b64SignedDataChars[i] == '=') ){
				b64count++;
			}
			else if((b64SignedDataChars[i] == '\t') || (b64SignedDataChars[i] == '\n') || (b64SignedDataChars[i] == '\r') || (b64SignedDataChars[i] == '\40')){
				continue;
			}
			else{
				throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_FORMAT_SIGNED_DATA);
			}
		}
		if(b64count % 4 != 0){
			for(int i = 0; i < 4 - b64count % 4; i++){
				b64SignedData = b64SignedData + "=";
			}
		}
		return b64SignedData;
	}

	/**
	 * Uses SHA1 when no algorithm is given.
	 */
	public static byte[] digest(byte[] originData) throws Svs2ClientException {

        return digest(originData,DIGEST_ALGO_SHA1);
    }
	
	/**
	 * Null data throws ERROR_SVS_CLIENT_ARG. createDigest picks the algorithm from the id, so
	 * DIGEST_ALGO_SM3WITHSM2 throws here because no signing certificate is supplied.
	 */
	public static byte[] digest(byte[] originData, int digestAlg) throws Svs2ClientException {
        if(null == originData){
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_ARG);
        }
        MessageDigest messageDigest = createDigest(digestAlg);
        messageDigest.update(originData, 0, originData.length);
        return messageDigest.digest();
    }
    
	public static byte[] fileDigest(String filename, int digestAlg) throws Svs2ClientException {
        return filePatitionDigest(filename, digestAlg);
    }

	/**
	 * Uses SHA1 when no algorithm is given; the file is read the same way as by the two-argument
	 * form.
	 */
	public static byte[] fileDigest(String filename) throws Svs2ClientException,IOException {
	    return fileDigest(filename, DIGEST_ALGO_SHA1);
    }
	
    /**
     * A file that cannot be opened throws ERROR_SVS_CLIENT_FILE_READ. The stream that is opened is
     * closed by fileDigest(InputStream).
     */
    private static byte[] filePatitionDigest(String filepath, int digestAlg) throws Svs2ClientException {
        FileInputStream inputStream = null;
        try {
            inputStream = FileUtil.openInputStream(new File(filepath));
        } catch (java.io.IOException e) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_FILE_READ);
        }
        
        return fileDigest(inputStream,digestAlg);
    }
	
    /**
     * A null stream throws ERROR_SVS_FILE_INPUTSTREAM. A read or close failure becomes
     * ERROR_SVS_CLIENT_FILE_READ, and the stream is closed in every case. Because the close
     * happens in finally, an exception thrown there replaces whatever the try block threw.
     */
    public static byte[] fileDigest(InputStream in, int digestAlg) throws Svs2ClientException {
        MessageDigest messageDigest;
        if (in == null) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_FILE_INPUTSTREAM);
        }
        try {
            // made inside the try, so the stream is closed when the algorithm is refused as well
            messageDigest = createDigest(digestAlg);
            filePartitionDigest(in, messageDigest);
        } catch (java.io.IOException e) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_FILE_READ);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
                throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_FILE_READ);
            }
        }
        return messageDigest.digest();
    }

    /**
     * Reads in chunks of 40960 bytes. After a short read, the buffer is replaced by a copy of
     * exactly the bytes read, and that smaller array is also used for all later reads. For
     * example, a first read of 1000 bytes caps every later read at 1000. The digest is unchanged,
     * because each update covers exactly the bytes that were read.
     */
    private static void filePartitionDigest(InputStream is, MessageDigest messageDigest) throws IOException {

        byte[] partitionData = new byte[40960];
        int len;
        while ((len = is.read(partitionData)) != -1) {
            if(len < partitionData.length){
                byte[] lastByteArr = new byte[len];
                for(int i = 0; i < len; i++){
                    lastByteArr[i] = partitionData[i];
                }
                partitionData = lastByteArr;
            }
            messageDigest.update(partitionData, 0, partitionData.length);
        }
    }
    
    /**
     * Maps, for example, 3 to "SHA256" and 5 to "SM3". An unknown id such as 7 logs a warning and
     * returns "", the same name as DIGEST_ALGO_NONE.
     */
    public static String digestAlgID2Name(int algId){
        if(DIGEST_ALGO_NONE == algId){
            return DIGEST_NAME_NONE;
        }
        else if(DIGEST_ALGO_MD5 == algId){
            return DIGEST_NAME_MD5;
        }
        else if(DIGEST_ALGO_SHA1 == algId){
            return DIGEST_NAME_SHA1;
        }
        else if(DIGEST_ALGO_SHA256 == algId ){
            return DIGEST_NAME_SHA256;
        }else if(DIGEST_ALGO_SHA512 == algId ){
            return DIGEST_NAME_SHA512;
        }else if(DIGEST_ALGO_SM3 == algId ){
            return DIGEST_NAME_SM3;
        }else if(DIGEST_ALGO_SM3WITHSM2 == algId ){
            return DIGEST_NAME_SM3WITHSM2;
        }else{
            LogUtil.warn("Unknow digest algorithm id:"+algId+".Therefore, the server default digest algorithm will be used");
        }
        return DIGEST_NAME_NONE;
    }
    
    /**
     * Converts a reply into an SvsResultData by copying each known key that is present; missing
     * keys keep the field defaults. A null or empty reply gives a blank result with m_errno -1 and
     * no client version.
     */
    private SvsResultData getSvsResultData(JSONObject obj) {
        SvsResultData result = new SvsResultData();
        if(StringUtil.isEmpty(obj)){
            return result;
        }
        
        String b64Cert = obj.getString("b64Cert");
        if(null!=b64Cert){
            result.m_b64Cert = b64Cert;
        }

        String b64CipherData = obj.getString("b64CipherData");
        if(null!=b64CipherData){
            result.m_b64CipherData = b64CipherData;
        }
        
        String b64EvpData = obj.getString("b64EvpData");
        if(null!=b64EvpData){
            result.m_b64EvpData = b64EvpData;
        }
        
        String b64SignedData = obj.getString("b64SignedData");
        if(null!=b64SignedData){
            result.m_b64SignedData = b64SignedData;
        }

        // Read after b64SignedData, so when a reply carries both keys the signed message is what
        // ends up in m_b64SignedData.
        String b64SignedMessage = obj.getString("b64SignedMessage");
        if(null!=b64SignedMessage){
            result.m_b64SignedData = b64SignedMessage;
        }
        
        String b64EncData = obj.getString("b64EncData");
        if(null!=b64EncData){
            result.m_b64EncData = b64EncData;
        }
        Integer certCnt = obj.getInteger("certCnt");
        if(null!=certCnt){
            result.m_certCnt = certCnt;
        }
        
        JSONArray certs = obj.getJSONArray("certs");
        if(null!=certs){
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < certs.size(); i++) {
                list.add(certs.getString(i));
            }
            result.m_certs = list;
        }
        
        String digestAlg = obj.getString("digestAlg");
        if(null!=digestAlg){
            result.m_digestAlg = digestAlg;
        }
        
        // The server's verdict: m_errno stays -1 when the reply has no errorCode.
        Integer errno = obj.getInteger("errorCode");
        if(null!=errno){
            result.m_errno = errno;
        }
        
        Integer msgId = obj.getInteger("msgId");
        if(null!=msgId){
            result.m_msgId = msgId;
        }
        
        String b64OriginData = obj.getString("b64OriginData");
        if(null!=b64OriginData){
            // Decoded directly with BouncyCastle, so whitespace is not stripped here as it is in
            // base64Decode.
            result.m_originData = Base64.decode(b64OriginData);
        }

        String signAlg = obj.getString("signAlg");
        if(null!=signAlg){
            result.m_signAlg = signAlg;
        }
        
        String message = obj.getString("message");
        if(null!=message){
            result.m_message = message;
        }
        
        String serviceVersion = obj.getString("serviceVersion");
        if(null!=serviceVersion){
            result.m_serviceVersion = serviceVersion;
        }
        
        String hexRandom = obj.getString("hexRandom");
        if(null!=hexRandom){
            result.m_hexRandom = hexRandom;
        }
        
        String b64TsReq = obj.getString("b64TsReq");
        if(null!=b64TsReq){
            result.b64TsReq = b64TsReq;
        }
        
        String b64TsResp = obj.getString("b64TsResp");
        if(null!=b64TsResp){
            result.b64TsResp = b64TsResp;
        }
        
        String sid = obj.getString("sid");
        if(null!=sid){
            result.sid = sid;
        }
        
        // fastjson builds the time-stamp models from nested objects in the reply; absent keys
        // leave these fields null.
        TssTsRespModel tsResp = obj.getObject("tsResp", TssTsRespModel.class);
        if(null!=tsResp){
            result.tsResp = tsResp;
        }
        TssTsInfoModel tsInfo = obj.getObject("tsInfo", TssTsInfoModel.class);
        if(null!=tsInfo){
            result.tsInfo = tsInfo;
        }
        TssTsTokenModel tsToken = obj.getObject("tsToken", TssTsTokenModel.class);
        if(null!=tsToken){
            result.tsToken = tsToken;
        }
        
        result.m_clientVersion = version();
        return result;
    }
	
    /**
     * Sizes the buffer with available() and fills it with a single read. Any exception on opening
     * or reading returns null, and errors while closing are ignored.
     */
    public static byte[] readFile(String filename) {
        FileInputStream fin = null;
        byte[] fdata = null;
        try {
            fin = new FileInputStream(filename);
            fdata = new byte[fin.available()];
            fin.read(fdata);
        } catch (Exception e) {
            fdata = null;
        }
        try {
            fin.close();
        } catch (Exception e) {
        }
        return fdata;
    }
    
    /**
     * 
     * 使用配置中的证书别名签名
     * @param originData
     * @return
     */
	@Deprecated
    public SvsResultData signDataBySM2(byte[] originData){
        // Signs with the alias from the svs.service.cert.alias system property and lets the server
        // choose the digest. If the property is absent, the null id is sent as alias "".
        Properties props = SysUtil.getSysProperties();
        String certId = props.getProperty("svs.service.cert.alias");

        return cdbSignData(originData, certId);
	}
    
    /**
     * 
     * 已过期
     * @param originData
     * @return
     */
    
    @Deprecated
    public SvsResultData pkcs7DetachSign(byte[] originData) {
        // Signs detached with the server's default digest and the configured alias.
        return pkcs7DetachSign(originData, DIGEST_ALGO_NONE);
    }

    /**
     * 
     * 已过期
     * @param originData
     * @param digestAlg  
     * @return
     */
    @Deprecated
    public SvsResultData pkcs7DetachSign(byte[] originData, int digestAlg) {
        // Takes the alias from svs.service.cert.alias. If it is absent, the null id makes
        // cdbPkcs7DetachSignEx return ERROR_SVS_CLIENT_SIGN_NULL.
        Properties props = SysUtil.getSysProperties();
        String certId = props.getProperty("svs.service.cert.alias");
        return cdbPkcs7DetachSignEx(originData, digestAlg, certId);
    }
    
    /**
     * 
     * 已过期
     * @param b64Pkcs7Data
     * @param originData
     * @return
     */
    @Deprecated
    public SvsResultData pkcs7DetachVerify(String b64Pkcs7Data, byte[] originData) {
        // Verifies detached with the server's default digest.
        return pkcs7DetachVerify(b64Pkcs7Data, originData, DIGEST_ALGO_NONE);
    }

    /**
     * 
     * 已过期
     * @param b64Pkcs7Data
     * @param originData
     * @param digestAlg
     * @return
     */
    @Deprecated
    public SvsResultData pkcs7DetachVerify(String b64Pkcs7Data, byte[] originData, int digestAlg) {
        // Always uses the non-history detached verification endpoint.
        return cdbPkcs7DetachVerifyEx(b64Pkcs7Data, digestAlg, originData);
    }

    /**
     * 
     * 已过期
     * @param filename
     * @return
     */
    @Deprecated
    public SvsResultData pkcs7DetachSignFile(String filename) {
        // Signs the file detached with the server's default digest.
        return pkcs7DetachSignFile(filename, DIGEST_ALGO_NONE);
    }

    /**
     * 
     * 已过期
     * @param filename
     * @param digestAlg
     * @return
     */
    @Deprecated
    public SvsResultData pkcs7DetachSignFile(String filename, int digestAlg) {
        // Loads the whole file with readFile. A null read result gives ERROR_SVS_CLIENT_FILE_READ,
        // otherwise the bytes are signed detached with the configured alias.
        SvsResultData result = null;
        byte[] fdata = readFile(filename);
        if (null == fdata) {
            result = new SvsResultData();
            result.m_errno = Svs2ClientException.ERROR_SVS_CLIENT_FILE_READ;
            return result;
        }
        return pkcs7DetachSign(fdata, digestAlg);
    }

    // 摘要对象创建————————————————————————————————————————————————————————————————————————————————————
    public static MessageDigest createDigest(int algorithm) throws Svs2ClientException {
        return createDigest(algorithm,null);
    }
    public static MessageDigest createDigest(String algorithm) throws Svs2ClientException {
        return createDigest(algorithm, null);
    }
    
    /**
     * Turns the id into its name first, so an unknown id is looked up as "".
     */
    public static MessageDigest createDigest(int algorithm,String b64SignCert) throws Svs2ClientException {
        String alg = digestAlgID2Name(algorithm);
        return createDigest(alg,b64SignCert);
    }
    
    /**
     * The names "sm3WithSm2" and "sm3" are matched ignoring case. The first needs a Base64 signing
     * certificate, otherwise it throws ERROR_SVS_CLIENT_ARG; the second returns Sm3MessageDigest.
     * Every other name goes to MessageDigest.getInstance, and a NoSuchAlgorithmException there
     * becomes ERROR_SVS_CLIENT_UNSUPPORT_HASH_ALG.
     */
    public static MessageDigest createDigest(String algorithm,String b64SignCert) throws Svs2ClientException {
        if("sm3WithSm2".equalsIgnoreCase(algorithm)){
            if(null == b64SignCert){
                throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_ARG);
            }
            return createSM3SignDigest(b64SignCert);
        }else if("sm3".equalsIgnoreCase(algorithm)){
            return new Sm3MessageDigest();
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_UNSUPPORT_HASH_ALG,"not such digest algorithm " + algorithm,e);
        }
        return digest;
    }

    /**
     * Builds an SM3 digest that also covers the signer's SM2 public key. The certificate must
     * parse, otherwise ERROR_SVS_CLIENT_PARSE_CERT. Its key must be SM2, otherwise
     * ERROR_SVS_CLIENT_SM3_CERT_NOT_SM2. The EC public key parameters must be extractable,
     * otherwise ERROR_SVS_CLIENT_PARSE_PUBLICKEY. Each check throws before the next step starts.
     */
    public static MessageDigest createSM3SignDigest(String b64SignCert) throws Svs2ClientException{
        MessageDigest digest = null;
        KcCertStore certStore = null;
        try {
            certStore = KcCertStoreFactory.createCertStore(b64SignCert.getBytes());
        } catch (KcException e1) {
            LogUtil.error("parse certificate data error.\r\n" + b64SignCert);
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_PARSE_CERT,"parse certificate data error\r\n" + b64SignCert,e1);
        }
        if(!certStore.getKeyAlgName().equalsIgnoreCase("SM2")){
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_SM3_CERT_NOT_SM2,"not sm2 cert type\r\n" + b64SignCert,null);
        }
        SubjectPublicKeyInfo pubKeyInfo = certStore.getCert().getSubjectPublicKeyInfo();
        ECPublicKeyParameters ecPubKeyParam = null;
        try {
            ecPubKeyParam  = (ECPublicKeyParameters)PublicKeyFactory.createKey(pubKeyInfo);
        } catch (IOException e) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_PARSE_PUBLICKEY,"parse public key info" + b64SignCert,e);
        }
        
        try {
            // The MELTEVO.SM2.USERID system property supplies the user id when it is set.
            // Otherwise the one-argument Sm3WithSm2 constructor is used.
            String userId = System.getProperty("MELTEVO.SM2.USERID");
            if (null!=userId) {
                digest = new Sm3WithSm2(userId,ecPubKeyParam);
            } else {
                digest = new Sm3WithSm2(ecPubKeyParam);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new Svs2ClientException(Svs2ClientException.ERROR_SVS_CLIENT_UNSUPPORT_HASH_ALG,"no such sm2 curve or sm3 messageDigest not available",e);
        }
        return digest;
    }
    
    /**
     * Feeds len bytes starting at offset into the digest; the digest state carries over between
     * calls until digest() is called.
     */
    public static void updateDigestData(MessageDigest digest,byte[] data,int offset,int len){
        digest.update(data, offset, len);
    }
    
}
