/*
 * Unpacks the blob as a zip archive into the supplied map. It decrypts on save and encrypts on
 * load, so the download and cache paths give the hook the same form, provided encrypt undoes
 * decrypt.
 */
package reflex.util;

import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;

import rip.reflex.api.db.DataImpl;

final class ZipDataUpdater extends DataUpdater {

    final HashMap<String, List<byte[]>> entries;

    ZipDataUpdater(DataImpl data, String baseUrl, String apiKey, HashMap<String, List<byte[]>> entries) {
        super(data, baseUrl, apiKey);
        this.entries = entries;
    }

    @Override
    protected void onDownloaded(byte[] rawData) {
        new ZipEntryReader(rawData, (BiConsumer<ZipEntry, byte[]>) (entry, seq) -> {
            // The key is the third- and second-to-last path segments joined by a dot, so 'a/b/c/d'
            // goes to list 'b.c'. The map must already hold a list for every such key, and a name
            // with fewer than three segments throws.
            String[] splitOwnName = entry.getName().split("/");
            entries.get(splitOwnName[splitOwnName.length - 3]+"." +
                    splitOwnName[splitOwnName.length - 2]).add(seq);
        }).extract();
    }

    @Override
    protected void save(DataImpl file, byte[] data, String hash) {
        super.save(file, AesCipherUtil.decrypt(data), hash);
    }

    @Override
    protected byte[] load(DataImpl file) {
        return AesCipherUtil.encrypt(super.load(file));
    }
}
