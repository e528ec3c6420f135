/*
 * Sends HTTP requests through HttpURLConnection. openConnection turns a request object into a
 * configured connection: method, headers, extra properties for multipart bodies, redirects,
 * timeouts and the input and output flags. post writes a multipart body and reads the reply only
 * when input is enabled, while get just reads the reply. readResponse gathers the body as UTF-8
 * lines joined by '\n'. Every error surfaces as an unchecked exception whose message comes from a
 * string table built when the class loads.
 */
package me.belrarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;

public final class HttpRequests {

    private HttpRequests() {
    }

    public static HttpURLConnection openConnection(RequestConfig req) {
        int[] guard = RequestBuilder.getGuard();
        Preconditions.notNull(req, strings[6], new Object[0]);
        HttpURLConnection connection;
        try {
            // openConnection does not connect yet, so every setting below must be applied before
            // the first stream is requested.
            connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
            // The enum constant's name becomes the verb, so constants must match HTTP method
            // names; setRequestMethod rejects others with a ProtocolException.
            connection.setRequestMethod(req.getMethod().name());

            Map<String, String> headers = req.getHeaders();
            for (String key : headers.keySet()) {
                try {
                    // setRequestProperty replaces any earlier value for the same key, so each map
                    // entry ends up as one header value.
                    connection.setRequestProperty(key, headers.get(key));
                    if (guard != null) return connection;
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            boolean isMultipart = req instanceof MultipartRequest;
            boolean contentTypeDefined = isMultipart;
            if (guard == null && isMultipart) {
                // For a multipart request, a content type is set only when the given headers lack
                // the key checked here.
                contentTypeDefined = headers.containsKey(strings[2]);
            }
            if (guard != null || isMultipart) {
                if (!contentTypeDefined) {
                    connection.setRequestProperty(strings[7], ContentType.APPLICATION_FORM_URLENCODED.toString());
                }
                // The length comes from the body array, e.g. a 12-byte body gives "12".
                connection.setRequestProperty(strings[3], String.valueOf(((MultipartRequest) req).getBody().length));
            }
            // Set after the map headers, so it replaces any map entry with the same name.
            connection.setRequestProperty(strings[0], req.getHeaderValue());
            connection.setInstanceFollowRedirects(req.isFollowRedirects());
            connection.setConnectTimeout(req.getConnectTimeout());
            connection.setReadTimeout(req.getReadTimeout());
            connection.setDoInput(req.isDoInput());
            connection.setDoOutput(req.isDoOutput());
        } catch (Exception e2) {
            // Every setup failure, including a malformed URL, is wrapped in one unchecked
            // exception.
            throw new RuntimeException(strings[1], e2);
        }
        return connection;
    }

    public static String post(MultipartRequest req) {
        int[] guard = RequestBuilder.getGuard();
        try {
            HttpURLConnection conn = openConnection(req);

            StringBuilder response = new StringBuilder();
            // getOutputStream needs doOutput enabled on the request, or it throws and the failure
            // is wrapped below; closing the stream finishes the body before any reading.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(req.getBody());
            }

            if (guard != null) {
                return null;
            }
            // With input disabled the reply is never read; the connection is dropped and null
            // returned.
            if (req.isDoInput()) {
                return readResponse(conn, response);
            } else {
                conn.disconnect();
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(strings[5], e);
        }
    }

    public static String get(HttpRequest req) {
        try {
            // Nothing is written, so getInputStream inside readResponse is what sends the request.
            return readResponse(openConnection(req), new StringBuilder());
        } catch (Exception e) {
            throw new RuntimeException(strings[4], e);
        }
    }

    private static String readResponse(HttpURLConnection connection, StringBuilder response) {
        int[] guard = RequestBuilder.getGuard();
        try (InputStream is = connection.getInputStream()) {

            // readLines reads the whole body and strips line terminators; each line gets '\n'
            // back, so CRLF replies come out with bare '\n'.
            for (String s : IOUtils.readLines(is, StandardCharsets.UTF_8)) {
                response.append(s).append('\n');
                if (guard != null) return response.toString();
            }

            is.close();
            // Only the final '\n' is dropped: lines "a" and "b" build "a\nb\n" and return "a\nb",
            // and an empty body returns an empty string.
            connection.disconnect(); return response.length() > 0 && response.charAt(response.length()
                    - 1) == '\n' ? response.deleteCharAt(response.length() - 1).toString() : response.toString();
        } catch (IOException ioe) {
            // The IOException leaves undeclared but unchanged, and the catch blocks in post and
            // get still wrap it.
            throw sneakyThrow(ioe);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic types are erased at runtime, so this cast does nothing and the original object
        // is thrown; the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * The only static field, so the table is built before any static method of this class runs.
     */
    private static final String[] strings = decodeStrings();

    // Each packed literal holds length-prefixed chunks; every chunk is XOR-decoded
    // with the literal's seed combined with a 7-entry key.
    private static String[] decodeStrings() {
        String[] decoded = new String[8];
        int count = 0;
        String[] packed = {"", ""};
        // First chunk lengths per literal; each later length is the character after the previous
        // chunk.
        char[] firstLengths = {'\n', '\u0016'};
        int[] seeds = {5, 4};

        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int offset = -1;

            while (true) {
                if (source.isEmpty()) break;
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                decoded[count++] = decodeChunk(chars, seeds[part]);
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }

        return decoded;
    }

    private static String decodeChunk(char[] chars, int seed) {
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 5;
                    break;

                case 1:
                    key = 100;
                    break;

                case 2:
                    key = 125;
                    break;

                case 3:
                    key = 71;
                    break;

                case 4:
                    key = 11;
                    break;

                case 5:
                    key = 78;
                    break;

                default:
                    key = 58;
                    break;
            }
            // With seed 5 the mask at index 1 is 5 ^ 100 = 97; the seven keys repeat from index 7
            // onward.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }
}
