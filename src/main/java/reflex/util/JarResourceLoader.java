package reflex.util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;

import rip.reflex.api.db.DataImpl;

final class JarResourceLoader extends FileFetcher {

   final HashMap entriesByName;

   JarResourceLoader(File nameStr, String storedLocation, String pathInJar, boolean In, HashMap Chance) {
      super(nameStr, storedLocation, pathInJar, In);
      this.entriesByName = Chance;
   }

   @Override
   protected void onDownloaded(byte[] jar) {
      HashMap entriesByName = this.entriesByName;
      (new ZipEntryReader(jar, (BiConsumer<ZipEntry, byte[]>) (e, data) -> {
         String[] splitName = e.getName().split("/");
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
