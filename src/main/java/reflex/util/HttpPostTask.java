/*
 * Sends an HTTP request to a fixed URL through the Reflex proxied URL and hands the response
 * stream to the subclass's onInput when input is enabled. execute catches and prints any exception
 * from sendRequest, so callers never see failures. Output is not supported: setDoOutput always
 * throws, onOutput does nothing and wrapOutput returns null. The messages table supplies the
 * request method, the property name that carries the body and the setDoOutput error text.
 */
package reflex.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class HttpPostTask extends StreamTask {

	private final String url;
	private final String body;
	
	@Override
	public void execute() {
		try {
			this.sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendRequest() throws Exception {
		int state = StreamTask.getState();
		HttpURLConnection connection = (HttpURLConnection) Reflex.getInstance().getProxiedUrl(this.url).openConnection();
		
		connection.setRequestMethod(messages[0]);
		// The body goes out as the value of a request property named by messages[2], not as bytes
		// written to an output stream.
		connection.setRequestProperty(messages[2], this.body);

		// A nonzero shared StreamTask state, read before the connection was opened, ends the
		// request here without reading any input.
		if (state != 0) {
			return;
		}

		if (this.isDoInput()) {
			connection.setDoInput(true);
			
			// try-with-resources closes the wrapped stream after onInput returns or throws.
			try (InputStream input = this.wrapInput(connection.getInputStream())) {
				this.onInput(input);
			}
		}
		
		connection.disconnect();
	}
	
	@Override
	protected void onOutput(OutputStream output) {
		
	}
	
	@Override
	public void setDoOutput(boolean doOutput) {
		throw new RuntimeException(messages[1]);
	}
	
	@Override
	protected OutputStream wrapOutput(OutputStream output) {
		return null;
	}
	
	public HttpPostTask(String url, String body) {
		this.url = url;
		this.body = body;
	}
	
	private static final String[] messages;
	// decodes the string table
	static {
		String[] strings = new String[3];
		int index = 0;
		String encoded = "";
		int size = encoded.length();
		int partLength = 3;
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			position++;
			// Each chunk's length comes from the character just after the previous chunk, and each
			// char is XORed with a key that cycles through seven values by index.
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int i = 0;
			do {
				chars[i] ^= (90 ^ ((i % 7 == 0) ? 47 : (i % 7 == 1) ? 41 : (i % 7 == 2) ? 40 : (i % 7 == 3) ? 114 : (i % 7 == 4) ? 53 : (i % 7 == 5) ? 114 : 80));
				i++;
			} while (i < chars.length);
			strings[index++] = new String(chars).intern();
			if ((position += partLength) < size) {
				partLength = encoded.charAt(position);
			} else {
				break;
			}
		}
		messages = strings;
	}
}
