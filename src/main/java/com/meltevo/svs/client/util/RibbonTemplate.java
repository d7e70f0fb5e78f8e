/*
 * Wraps a single shared Netflix Ribbon RestClient for load-balanced HTTP calls. loadProperties
 * must run first: it pushes the properties into ConfigurationManager, takes the named client from
 * ClientFactory and, when that client's config sets IsSecure, swaps in a KoalSSLSocketFactory
 * built from the configured key store. The generic verb helpers build an HttpRequest, send it with
 * executeWithLoadBalancer and map the body to the requested type, returning null on any exception.
 * postForJSONObject adds headers, retries on ClientException and logs the response; on failure it
 * returns a BaseRespModel error code as a JSONObject instead of the body.
 */
package com.meltevo.svs.client.util;

import com.meltevo.kgsp.core.util.LogUtil;
import com.alibaba.fastjson.JSONObject;
import com.netflix.client.ClientException;
import com.netflix.client.ClientFactory;
import com.netflix.client.config.CommonClientConfigKey;
import com.netflix.client.config.DefaultClientConfigImpl;
import com.netflix.client.config.IClientConfig;
import com.netflix.client.http.HttpHeaders;
import com.netflix.client.http.HttpRequest;
import com.netflix.client.http.HttpResponse;
import com.netflix.client.ssl.ClientSslSocketFactoryException;
import com.netflix.config.ConfigurationManager;
import com.netflix.niws.client.http.RestClient;
import com.meltevo.svs.bss.model.BaseRespModel;
import com.meltevo.svs.client.Svs2ClientException;
import com.meltevo.svs.client.Svs2ClientHelper;
import com.meltevo.svs.client.conf.Svs2ClientConfig;
import com.meltevo.svs.client.util.loadbalancer.KoalSSLSocketFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RibbonTemplate {
    /**
     * Holds the one instance that getInstance hands out; it is created on first use.
     */
    static RibbonTemplate ribbonTemplate = null;
    /**
     * Stays null until loadProperties runs. A request made before then throws
     * NullPointerException, which the generic helpers turn into a null result and
     * postForJSONObject reports as ERROR_SVS_RESPONSE.
     */
    RestClient client = null;

    private RibbonTemplate() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * nothing here loads the client.
     */
    public static RibbonTemplate getInstance() {
        if (null == RibbonTemplate.ribbonTemplate) {
            RibbonTemplate.ribbonTemplate = new RibbonTemplate();
        }
        return RibbonTemplate.ribbonTemplate;
    }

    /**
     * Loads the properties for the RestClient and creates the named client.
     * When the client is configured as secure, its SSL socket factory is replaced.
     *
     * @param properties
     */
    public void loadProperties(Properties properties) {
        // first, we loadProperties to ConfigurationManager.getConfiguration.
        ConfigurationManager.loadProperties(properties);
        // then we can get the initialized client.
        this.client = (RestClient) ClientFactory.getNamedClient(Svs2ClientConfig.getClientName());
        // then check if use ssl
        IClientConfig clientConfig = ClientFactory.getNamedConfig(Svs2ClientConfig.getClientName(),
                DefaultClientConfigImpl.class);
        // With no named config registered, the client from ClientFactory is kept as it is and no
        // SSL change is made.
        if (clientConfig == null) {
            return;
        }
        // An unset IsSecure counts as false, so SSL replacement only happens when the property is
        // explicitly true.
        boolean isSecure = clientConfig.getPropertyAsBoolean(CommonClientConfigKey.IsSecure, false);
        if (isSecure) {
            resetSSLSocketFactory(this.client);
        }
    }

    /**
     * Replace SSLSocketFactory . inner method invoked by loadProperties().
     */
    private void resetSSLSocketFactory(RestClient client) {
        // Reads the same named config a second time, so the KeyStore and KeyStorePassword values
        // come from the properties loaded just before.
        IClientConfig clientConfig = ClientFactory.getNamedConfig(Svs2ClientConfig.getClientName(),
                DefaultClientConfigImpl.class);
        if (clientConfig == null) {
            return;
        }

        URL trustStoreUrl = null;
        String trustStorePassword = null;
        URL keyStoreUrl = null;
        String keyStorePassword = null;

        keyStoreUrl = RestClient.getResource(clientConfig
                .getPropertyAsString(CommonClientConfigKey.KeyStore, null));
        keyStorePassword = clientConfig.getPropertyAsString(
                CommonClientConfigKey.KeyStorePassword, null);
        try {
            // The trust store uses the same URL and password as the key store. One JKS file
            // therefore holds both the client key and the certificates used to check the server.
            trustStoreUrl = keyStoreUrl;
            trustStorePassword = keyStorePassword;

            KoalSSLSocketFactory koalSSLSocketFactory = new KoalSSLSocketFactory(trustStoreUrl,
                    trustStorePassword, keyStoreUrl, keyStorePassword);
            client.resetSSLSocketFactory(koalSSLSocketFactory);
        } catch (ClientSslSocketFactoryException e) {
            // A failure is only logged. loadProperties returns normally, and the client keeps
            // whatever socket factory it had before.
            LogUtil.error("Failed to resetSSLSocketFactory:" + e.getMessage());
        }
    }

    /**
     * Each map entry becomes a query parameter. The response body is mapped to responseType
     * whatever the status. A null map, a bad URI or a client failure all end in a null return.
     */
    public <T> T getForParams(String uri, Map<String, String> params, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.GET);
            builder.uri(new URI(uri));
            for (String key : params.keySet())
                builder.queryParam(key, params.get(key));
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The params go into the query string, not the request body.
     */
    public <T> T postForParams(String uri, Map<String, String> params, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.POST);
            builder.uri(new URI(uri));
            for (String key : params.keySet())
                builder.queryParam(key, params.get(key));
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The entity object is passed to the builder unchanged, and the client serializes it.
     */
    public <T> T postForEntity(String uri, Object entity, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.POST);
            builder.uri(new URI(uri));
            builder.entity(entity);
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PUT with the params sent as query parameters; it fails the same way getForParams does, with
     * a null return.
     */
    public <T> T putForParams(String uri, Map<String, String> params, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.PUT);
            builder.uri(new URI(uri));
            for (String key : params.keySet())
                builder.queryParam(key, params.get(key));
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PUT with the object as the body; any exception gives a null return.
     */
    public <T> T putForEntity(String uri, Object entity, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.PUT);
            builder.uri(new URI(uri));
            builder.entity(entity);
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DELETE with the params as query parameters; any exception gives a null return.
     */
    public <T> T deleteForParams(String uri, Map<String, String> params, Class<T> responseType) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.DELETE);
            builder.uri(new URI(uri));
            for (String key : params.keySet()) {
                builder.queryParam(key, params.get(key));
            }
            HttpRequest request = builder.build();
            HttpResponse response = client.executeWithLoadBalancer(request);
            return response.getEntity(responseType);
        } catch (URISyntaxException urle) {
            urle.printStackTrace();
        } catch (ClientException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject postForJSONObject(String uri, JSONObject entity, Map<String, String> headers) {
        // Collects the error code and message. It is returned only when no 200 body could be
        // parsed and returned.
        BaseRespModel brm = new BaseRespModel();
        HttpResponse response = null;
        try {
            LogUtil.info("request uri: " + uri);
            // A null entity throws here, before any request is sent, and ends in the generic catch
            // as ERROR_SVS_RESPONSE.
            LogUtil.info("request entity: " + entity.toString());
            HttpRequest.Builder builder = HttpRequest.newBuilder();
            builder.verb(HttpRequest.Verb.POST);
            builder.uri(new URI(uri));
            builder.entity(entity);
            // Caller headers replace the default completely. A non-empty map without Content-Type
            // sends no Content-Type at all.
            if (headers != null && headers.size() != 0) {
                for (String name: headers.keySet()) {
                    builder.header(name, headers.get(name));
                }
            } else {
                builder.header("Content-Type", "application/json;charset=utf-8");
            }
            HttpRequest request = builder.build();

            int retryTimes = 0;
            // Example: if the max retry count is 3, up to three attempts are made, and each
            // ClientException uses one. A count of 0 or less makes no attempt, so response stays
            // null. Any other exception leaves the loop and goes to the outer catch.
            while ((retryTimes < Svs2ClientHelper.getInstance().getRibbonMaxRetryTimes())
                    && response == null) {
                try {
                    response = client.executeWithLoadBalancer(request);
                } catch (ClientException ce) {
                    retryTimes++;
                    LogUtil.error("request failed ,retry " + retryTimes);
                }
            }
            if (response == null) {
                LogUtil.error("client executeWithLoadBalancer error: Reaching the maximum "
                        + "number of retries still fails");
                // The next block also matches a null response and sets ERROR_SVS_CLIENT_RESPONSE,
                // so that is the code the caller finally receives.
                brm.setErrorCode(Svs2ClientException.ERROR_SVS_RIBBON_CLIENT_EXECUTE);
            }
            // Any non-200 status, including other 2xx codes, is reported as 1211 and the body is
            // discarded; the response is closed, so its pooled connection is released.
            if (response == null || response.getStatus() != 200) {
                brm.setErrorCode(Svs2ClientException.ERROR_SVS_CLIENT_RESPONSE);
                if (response != null) {
                    response.close();
                }
            } else {
                StringBuffer logBuffer = new StringBuffer();
                // recordRespLog reads headers and URI parts without consuming the body, so the
                // entity can still be read below.
                recordRespLog(response, logBuffer);

                int status = response.getStatus();

                LogUtil.info("response headers: " + logBuffer.toString());
                // This is always true here because the branch above already excluded any status
                // other than 200.
                if (status == 200) {
                    String respEntity = response.getEntity(String.class);
                    LogUtil.info("response entity: " + respEntity);
                    // If the body is not valid JSON, the parse exception goes to the generic catch
                    // and becomes ERROR_SVS_RESPONSE with the parser's message.
                    return JSONObject.parseObject(respEntity);
                }
            }
        } catch (URISyntaxException urle) {
            LogUtil.error("request uri error: " + uri + ";" + urle.getMessage());
            brm.setErrorCode(Svs2ClientException.ERROR_SVS_URL);
            brm.setMessage(urle.getMessage());
        } catch (Exception e) {
            LogUtil.error("response parse error:" + e.getMessage());
            brm.setErrorCode(Svs2ClientException.ERROR_SVS_RESPONSE);
            brm.setMessage(e.getMessage());
        }
        // brm is serialized and parsed back, so error results are JSONObjects carrying the model's
        // fields, just like successful ones.
        return JSONObject.parseObject(JSONObject.toJSONString(brm));
    }

    /**
     * Appends each header as a new line "name:value", then the status, host, port, path and status
     * line, and returns the same buffer. The port shows as -1 when the requested URI has no
     * explicit port.
     */
    public StringBuffer recordRespLog(HttpResponse response, StringBuffer logBuffer) {
        HttpHeaders httpHeaders = response.getHttpHeaders();
        List<Map.Entry<String,String>> allHeaders = httpHeaders.getAllHeaders();
        for (Map.Entry<String, String> header : allHeaders) {
            logBuffer.append("\n" + header.getKey() + ":" + header.getValue());
        }
        logBuffer.append("\n" + "response-status:" + response.getStatus());
        logBuffer.append("\n" + "response-host:" + response.getRequestedURI().getHost());
        logBuffer.append("\n" + "response-port:" + response.getRequestedURI().getPort());
        logBuffer.append("\n" + "response-path:" + response.getRequestedURI().getPath());
        logBuffer.append("\n" + "response-statusLine:" + response.getStatusLine());
        return logBuffer;
    }
}
