/*
 * Fluent setters over the RequestConfig fields, each returning this so that calls chain.
 */
package me.belrarix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class RequestBuilder extends RequestConfig {

    private static int[] guard;

    public static int[] getGuard() {
        return guard;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder path(String path) {
        // Appends to the current url, so url must be set first; otherwise the result starts with
        // the text "null".
        this.url = url + path;
        return this;
    }

    // appends key/value pairs as a query string
    public RequestBuilder params(Object[] pairs) {
        StringBuilder query = new StringBuilder(url);
        try {
            // Walks the pairs two at a time and drops an odd trailing key. The first pair gets ?
            // unless the url already has one, and later pairs get &. For example, url /a with
            // {"q","x y"} becomes /a?q=x+y.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                query.append(query.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(String.valueOf(pairs[i]), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        this.url = query.toString();
        return this;
    }

    public RequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestBuilder method(String method) {
        // Upper-cases the name first, so "post" works. An unknown name throws
        // IllegalArgumentException.
        this.method = Method.valueOf(method.toUpperCase());
        return this;
    }

}
