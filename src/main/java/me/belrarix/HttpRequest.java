/*
 * Concrete RequestBuilder that keeps the inherited defaults: GET, 10-second timeouts, input only.
 */
package me.belrarix;

public class HttpRequest extends RequestBuilder {

    public HttpRequest() {
    }

}
