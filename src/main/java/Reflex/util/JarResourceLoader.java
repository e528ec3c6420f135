package reflex.util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;

final class JarResourceLoader extends FileFetcher {

   final HashMap entriesByName;

   JarResourceLoader(File nameStr, String storedLocation, String pathInJar, boolean In, HashMap Chance) {
      super(nameStr, storedLocation, pathInJar, In);
      this.entriesByName = Chance;
   }

   @Override
   protected void readJar(byte[] jar) {
      HashMap entriesByName = this.entriesByName;
      (new ZipEntryReader(jar, (BiConsumer<ZipEntry, byte[]>) (e, data) -> {
         String[] splitName = e.getName().split("/");
         ((List)entriesByName.get(splitName[splitName.length - 3] + "." + splitName[splitName.length - 2])).add(data);
      })).extract();
   }

   @Override
   protected void writeFile(File file, byte[] jar) {
      super.writeFile(file, AesCipherUtil.decrypt(jar));
   }

   @Override
   protected byte[] readFile(File file) {
      return AesCipherUtil.encrypt(super.readFile(file));
   }
}
