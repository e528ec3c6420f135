/*
 * Contract for saving one byte blob with a hash and reading both back.
 */
package rip.reflex.api.db;

public interface DataImpl {

    void saveData(String hash, byte[] data);

    boolean contains();

    byte[] getData();

    String getHash();
}
