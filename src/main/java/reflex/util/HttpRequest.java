package reflex.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpRequest extends StreamTask {

    private final String url;
    private final String body;
    private boolean proxied;

    @Override
    protected void execute() {
        try {
            this.performRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void run() {
        this.execute();
    }

    private void performRequest() throws Exception {
        int state = StreamTask.getState();
        Profiler profiler = new Profiler(strings[1]);

        URL target;
        if (this.proxied) {
            target = Reflex.getInstance().getProxiedUrl(this.url);
        } else {
            target = new URL(this.url);
        }

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod(strings[4]);
        connection.setRequestProperty(strings[2], this.body);
        boolean enabled = isDoOutput();
        if (state == 0) {
            if (enabled) {
                Profiler outputProfiler = new Profiler(strings[0]);
                connection.setDoOutput(true);
                try (OutputStream output = this.wrapOutput(connection.getOutputStream())) {
                    this.onOutput(output);
                }
                outputProfiler.dispatchEvent();
            }

            enabled = isDoInput();
        }

        if (enabled) {
            Profiler inputProfiler = new Profiler(strings[3]);
            if (state == 0 && !this.isDoOutput()) {
                connection.setDoInput(true);
            }

            try (InputStream input = this.wrapInput(connection.getInputStream())) {
                this.onInput(input);
            }
            inputProfiler.dispatchEvent();
        }

        connection.disconnect();
        profiler.dispatchEvent();
    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int base = 25;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            base = 96;
            secondPart = true;
        }
        strings = decoded;
    }

    public HttpRequest(String url, String body) {
        int state = StreamTask.getState();
        this.proxied = false;
        this.url = url;
        this.body = body;
        if (state != 0) {
            BaseCheck.setMarker(new int[4]);
        }

    }

    public void setProxied(boolean proxied) {
        this.proxied = proxied;
    }
}
