/*
 * Keeps a local copy of a remote data blob in step with a server. Digesting the API key gives
 * per-key data and hash URLs. hasUpdate compares the remote hash with the stored one, update
 * downloads and verifies the blob, and loadCached replays the stored bytes. Both paths feed the
 * onDownloaded hook, and save and load are the overridable storage points. Many branches depend on
 * FlowControl.token() and mode().
 */
package reflex.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Locale;

import rip.reflex.api.db.DataImpl;

public class DataUpdater implements Updatable
{

    private final DataImpl data;
    private final String baseUrl;
    private final URL dataUrl, hashUrl;
    /**
     * Both start null and are filled lazily by hasChanged; download refreshes localHash after
     * saving.
     */
    private String remoteHash, localHash;
    private boolean enabled;

    public DataUpdater(DataImpl data, String baseUrl, String apiKey)
    {
        int token = FlowControl.token();
        this.enabled = true;
        // The API key is hashed so the URLs carry its hex digest rather than the key itself; both
        // URLs share that path and differ only in their suffix from the string table.
        String hash = this.digestHex(apiKey.getBytes());
        this.dataUrl = toUrl(baseUrl + hash + strings[5]);
        this.hashUrl = toUrl(baseUrl + hash + strings[2]);
        this.data = data;
        this.baseUrl = baseUrl;
        // Advances the token by one only when no DataUpdaterGuard is current.
        if (DataUpdaterGuard.current() == null) FlowControl.setToken(token + 1);
    }

    private static URL toUrl(String urlString)
    {
        return Reflex.getInstance().getProxiedUrl(urlString);
    }

    @Override
    public void update()
    {
        int mode = FlowControl.mode();
        // With mode 0, the download is skipped unless hasUpdate reports a change; any other mode
        // downloads unconditionally.
        if (mode == 0 && !this.hasUpdate()) return;
        try
        {
            this.download();
        } catch (Exception e)
        {
            throw new RuntimeException(strings[10], e);
        }
    }

    @Override
    public void loadCached()
    {
        int token = FlowControl.token();
        // When the token is nonzero and nothing is stored, fails at once before load is called.
        if (token != 0 && !data.contains()) throw new RuntimeException(strings[3]);
        try
        {
            byte[] rawData = this.load(data);
            // Cached bytes go through the same hook as downloaded ones, so subclasses parse both
            // the same way.
            this.onDownloaded(rawData);
        } catch (Exception e)
        {
            throw new RuntimeException(e);

        }
    }

    @Override
    public boolean hasUpdate()
    {
        try
        {
            return this.hasChanged();
        } catch (IOException e)
        {
            throw new RuntimeException(strings[9], e);
        }
    }

    private void download() throws IOException
    {
        URLConnection conn = this.openConnection(this.dataUrl);
        int mode = FlowControl.mode();
        // Reading goes through copyStream, so the bytes are decoded before they are hashed and
        // kept.
        try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream())
        {
            this.copyStream(in, out);
            byte[] rawData = out.toByteArray();
            String hash = this.digestHex(rawData);
            // The hash is checked before onDownloaded and save, so bytes that fail to match are
            // never processed or stored; a nonzero mode returns here instead.
            if (mode != 0) return;
            if (!hash.equals(this.remoteHash))
            {
                throw new RuntimeException(strings[13]);
            }
            this.onDownloaded(rawData);
            this.save(this.data, rawData, this.remoteHash);
        }

        // Runs after the streams close, so localHash reflects what save just wrote.
        this.updateLocalHash();
    }

    protected void onDownloaded(byte[] rawData)
    {

    }

    protected void save(DataImpl file, byte[] data, String hash)
    {
        file.saveData(hash, data);
    }

    protected byte[] load(DataImpl file)
    {
        return file.getData();
    }

    private boolean hasChanged() throws IOException
    {
        int token = FlowControl.token();
        if (token != 0 && this.remoteHash == null)
        {
            this.fetchRemoteHash();
        }
        if (token != 0 && this.localHash == null)
        {
            this.updateLocalHash();
        }
        // With a nonzero token this is true exactly when the two hashes differ; with token 0 the
        // equality result is returned as is, and the lazy fetches above are skipped.
        return token != 0 ^ this.remoteHash.equals(this.localHash);
    }

    private void updateLocalHash()
    {
        int mode = FlowControl.mode();
        if ((mode != 0 || this.data.contains()))
        {
            this.localHash = this.data.getHash();
        } else
        {
            this.localHash = strings[12];
        }
    }

    private void fetchRemoteHash() throws IOException
    {
        URLConnection conn;
        try
        {
            conn = this.openConnection(this.hashUrl);
        } catch (Exception e)
        {
            throw new RuntimeException(strings[6], e);
        }
        // Only the first response line is taken as the hash.
        this.remoteHash = this.readResponse(conn);
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        int token = FlowControl.token();
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) > 0)
        {
            // decode works in place on the whole buffer, but only the first bytesRead bytes are
            // written out.
            out.write(this.decode(buffer), 0, bytesRead);
            // With token 0, only the first chunk of at most 4096 bytes is copied.
            if (token == 0) break;
        }
    }

    public byte[] decode(byte[] data)
    {
        int mode = FlowControl.mode();
        if ((mode != 0 || !this.enabled)) return data;
        // Each byte is XORed with the same fixed constants, so applying decode twice gives back
        // the input.
        for (int i = 0; mode != 0 || i < data.length; i++)
        {
            data[i] = (byte) (data[i] ^ 0x26 ^ 0xEE ^ 0x6D ^ 0x5C);
            if (mode != 0) break;
        }
        return data;
    }

    private String readResponse(URLConnection conn) throws IOException
    {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream())))
        {
            return in.readLine();
        }
    }

    private URLConnection openConnection(URL url) throws IOException
    {
        final URLConnection conn = url.openConnection();
        conn.setRequestProperty(strings[4], strings[0] + Reflex.getInstance().getDescription().getVersion());

        return conn;
    }

    public String digestHex(byte[] data)
    {
        try
        {
            final MessageDigest md = MessageDigest.getInstance(strings[15]);
            return String.format(Locale.ROOT, strings[11], new BigInteger(1, md.digest(data)));
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int status()
    {
        int mode = FlowControl.mode();
        // Refreshes localHash first, so the comparisons below use the current stored hash.
        this.updateLocalHash();
        boolean matches = this.localHash.equals(strings[7]);
        // With a nonzero mode, only a 1 or 0 match flag is returned and the server is not asked.
        if (mode != 0) return matches ? 1 : 0;
        // Either of two fixed hashes returns -1 without a request.
        if (matches || this.localHash.equals(strings[8])) return -1;
        int[] result = new int[1];
        // The task gets the array so it can write its answer into slot 0; -88 is returned if it
        // leaves the slot untouched.
        result[0] = -88;
        IntFetchTask request = new IntFetchTask(this, this.baseUrl + strings[14] + this.localHash, strings[1] + Reflex.getInstance().getDescription().getVersion(), result);
        request.setDoInput(true);
        request.execute();
        return result[0];
    }

    @Override
    public String getHash()
    {
        return this.localHash;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    private static final String[] strings;

    // Decodes the packed string table: two blocks of length-prefixed chunks, each XORed with its own key
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int key = 56;
        boolean lastBlock = false;
        int pos = -1;
        while (true)
        {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles through seven values by position. For example, index 8 uses 8 %
                // 7 = 1, which is mask 60, so with key 56 the char is XORed with 56 ^ 60 = 4.
                switch (index % 7)
                {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\b';
            key = 34;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
    }
}
