/*
 * Holds the settings of an HTTP request, with these defaults: GET, redirects followed, 10-second
 * connect and read timeouts, input on and output off. Subclasses change the protected fields
 * directly.
 */
package me.belrarix;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestConfig {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    protected String url;
    protected Method method = Method.GET;
    /**
     * LinkedHashMap keeps the headers in insertion order. getHeaders returns this live map, so
     * changes made through it reach the config.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Defaults to "Java/" followed by the running JVM's java.version property.
     */
    protected String headerValue = "Java/" + System.getProperty("java.version");
    protected boolean followRedirects = true;
    protected int connectTimeout = 10000;
    protected int readTimeout = 10000;
    protected boolean doInput = true;
    protected boolean doOutput = false;

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

}
