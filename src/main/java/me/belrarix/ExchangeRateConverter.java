/*
 * Converts amounts between currencies by fetching an exchange rate over HTTP and multiplying the
 * amount by it. A static initializer fills a string table, and the public constants, URLs, request
 * parts and error messages are all read from it. The constructors pick a base URL and store the
 * key, and setToken may replace the default token before convert runs. convert checks its input,
 * builds a request, sends it through HttpRequests.get and reads a float from the JSON reply.
 */
package me.belrarix;

import com.google.gson.JsonParser;

import org.apache.http.entity.ContentType;

public class ExchangeRateConverter implements Converter {

    public static final String SUFFIX;

    public static final String KEY_PARAM;
    public static final String RESPONSE_FIELD;

    private final String baseUrl;
    private final String apiKey;

    private String token;

    private static final String[] STRINGS;

    // XOR mask applied to the encoded string table, cycled per character
    private static final int[] MASK = {78, 112, 36, 77, 2, 120, 80};

    static {
        String[] strings = new String[20];
        // decodeBlob returns the next free slot, so the second call appends its entries after
        // those of the first.
        int count = decodeBlob("", 25, 19, strings, 0);
        decodeBlob("", 7, 90, strings, count);
        STRINGS = strings;
        KEY_PARAM = STRINGS[6];
        RESPONSE_FIELD = STRINGS[12];
        SUFFIX = STRINGS[13];
    }

    public ExchangeRateConverter(String apiKey) {
        this(false, apiKey);
    }

    public ExchangeRateConverter(boolean localhost, String apiKey) {
        this.token = STRINGS[14];
        this.baseUrl = localhost ? STRINGS[19] : STRINGS[7];
        this.apiKey = Preconditions.checkNotNull(apiKey, STRINGS[4]);
    }

    /**
     * Returns this so it can be chained; the token is placed in the request path on each later
     * convert call.
     */
    public ExchangeRateConverter setToken(String token) {
        this.token = Preconditions.checkNotNull(token, STRINGS[8]);
        return this;
    }

    @Override
    public float convert(float amount, Currency from, Currency to) {
        if (amount < 0)
            throw new IllegalArgumentException(STRINGS[0]);
        // Zero returns before the null checks or any network call, so a zero amount with null
        // currencies still yields 0.
        if (amount == 0)
            return 0;
        Preconditions.checkNotNull(from, STRINGS[10]);
        Preconditions.checkNotNull(to, STRINGS[2]);
        try {
            // The pair joins the two names with an underscore, and the same string is the field
            // read from the JSON reply.
            String pair = from.name() + '_' + to.name();
            HttpRequest exchangeRequest = (HttpRequest) new HttpRequest()
                    .url(baseUrl)
                    .path(STRINGS[5] + token + STRINGS[9])
                    .params(new Object[]{"", pair, STRINGS[18], STRINGS[1], STRINGS[11], apiKey})
                    .header(STRINGS[15], ContentType.APPLICATION_JSON.toString())
                    .method(STRINGS[3]);
            String exchangeResponse = HttpRequests.get(exchangeRequest);
            // A missing pair field makes get return null and the chained call throw, which the
            // catch below wraps.
            float exchangeRate = new JsonParser().parse(exchangeResponse).getAsJsonObject()
                    .get(pair).getAsFloat();
            // For example, an amount of 10 with a rate of 0.9 returns 9.0.
            return amount * exchangeRate;
        } catch (Exception e) {
            // Any failure here, from the network or from parsing, is rethrown unchecked, with the
            // amount and both currency names in the message.
            throw new RuntimeException(STRINGS[17] + amount + " " +
                    from.name() + STRINGS[16] + to.name(), e);
        }
    }

    // Splits a blob of length-prefixed chunks into the table, decoding each chunk
    private static int decodeBlob(String blob, int firstLength, int key, String[] out, int count) {
        int chunkLength = firstLength;
        // Starting at -1 lets the increment step past each length character, so the first chunk
        // starts at 0 and later chunks start just after their length character.
        int index = -1;
        while (true) {
            if (blob.isEmpty()) return count;
            index++;
            String chunk = blob.substring(index, index + chunkLength);
            out[count++] = decodeChunk(chunk, key);
            index += chunkLength;
            if (index >= blob.length())
                return count;
            // Each later chunk's length is the char code of the character just before it.
            chunkLength = blob.charAt(index);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
        // Interning makes equal decoded strings share one pooled instance.
        return new String(chars).intern();
    }

}
