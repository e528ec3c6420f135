/*
 * A POST request with output enabled, carrying a body array that is stored and returned without
 * copying.
 */
package me.belrarix;

public class MultipartRequest extends HttpRequest {

    private final byte[] body;

    public MultipartRequest(byte[] body) {
        this.body = body;
        this.method = Method.POST;
        this.doOutput = true;
    }

    public byte[] getBody() {
        return body;
    }

}
