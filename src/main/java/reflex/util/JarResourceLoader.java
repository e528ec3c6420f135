/*
 * Fetches a jar through FileFetcher and files each entry's bytes into a list chosen by the entry's
 * two parent directory names. Saved bytes pass through AesCipherUtil.decrypt, and loaded bytes
 * through AesCipherUtil.encrypt.
 */
package reflex.util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;

import rip.reflex.api.db.DataImpl;

final class JarResourceLoader extends FileFetcher {

   /**
    * Each key must already map to a List before a download is extracted.
    */
   final HashMap entriesByName;

   JarResourceLoader(File folder, String baseUrl, String path, boolean enabled, HashMap entriesByName) {
      super(folder, baseUrl, path, enabled);
      this.entriesByName = entriesByName;
   }

   @Override
   protected void onDownloaded(byte[] jar) {
      (new ZipEntryReader(jar, (BiConsumer<ZipEntry, byte[]>) (entry, data) -> {
         // For an entry named a/b/c/file the parts are [a, b, c, file], so the key is "b.c".
         String[] splitName = entry.getName().split("/");
         ((List)entriesByName.get(splitName[splitName.length - 3] + "." + splitName[splitName.length - 2])).add(data);
      })).extract();
   }

   @Override
   protected void save(DataImpl file, byte[] jar, String hash) {
      super.save(file, AesCipherUtil.decrypt(jar), hash);
   }

   @Override
   protected byte[] load(DataImpl file) {
      return AesCipherUtil.encrypt(super.load(file));
   }
}
