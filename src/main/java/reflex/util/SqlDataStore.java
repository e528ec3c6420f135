/*
 * Implements DataImpl by keeping a hash and a byte blob in a MySQL database through
 * MySqlDatabaseClient. Every public method first calls open(), which runs queries[3] once per
 * instance before any other statement. saveData uses contains() to choose between two write
 * statements, and the getters read the first row of a select. The SQL text and column labels come
 * from the queries array, which the static block fills.
 */
package reflex.util;

import rip.reflex.api.db.DataImpl;

public class SqlDataStore implements DataImpl {
    /**
     * Static array that is only set and returned through setStrings and getStrings; the SQL
     * methods do not read it.
     */
    private static String[] strings;
    
    /**
     * Eight entries: 0 is the existence check, 1 and 2 are writes, 3 is run by open(), and 4 and 6
     * are selects whose columns are read by the labels at 5 and 7.
     */
    private static final String[] queries;
    
    private final MySqlDatabaseClient database;
    /**
     * Set to true before queries[3] runs, so a failing execute is not retried by later calls.
     */
    private boolean opened;
    
    public SqlDataStore(final MySqlDatabaseClient database) {
        super();
        this.opened = false;
        this.database = database;
    }
    
    /**
     * The two statements bind the same values in different orders: queries[1] takes hash, data,
     * true, while queries[2] takes true, hash, data.
     */
    @Override
    public void saveData(final String hash, final byte[] data) {
        this.open();
        if (this.contains()) {
            this.database.executePrepared(SqlDataStore.queries[1], statement -> {
                statement.setString(1, hash);
                statement.setBytes(2, data);
                statement.setBoolean(3, true);
            });
        }
        else {
            this.database.executePrepared(SqlDataStore.queries[2], statement -> {
                statement.setBoolean(1, true);
                statement.setString(2, hash);
                statement.setBytes(3, data);
            });
        }
    }
    
    /**
     * True when queries[0] returns at least one row; only the first resultSet.next() is checked.
     */
    @Override
    public boolean contains() {
        this.open();
        return (Boolean)this.database.query(SqlDataStore.queries[0], resultSet -> SqlSupport.call(Boolean.class, resultSet::next));
    }
    
    /**
     * Returns null when the select returns no rows; otherwise it returns the bytes from the first
     * row's column labelled queries[7].
     */
    @Override
    public byte[] getData() {
        this.open();
        return (byte[])this.database.query(SqlDataStore.queries[6], resultSet -> SqlSupport.call(byte[].class, () -> {
            if (!resultSet.next()) {
                return null;
            }
            return resultSet.getBytes(SqlDataStore.queries[7]);
        }));
    }
    
    /**
     * Same pattern as getData, using the select at queries[4] and the column label at queries[5].
     */
    @Override
    public String getHash() {
        this.open();
        return (String)this.database.query(SqlDataStore.queries[4], resultSet -> SqlSupport.call(String.class, () -> {
            if (!resultSet.next()) {
                return null;
            }
            return resultSet.getString(SqlDataStore.queries[5]);
        }));
    }

    private void open() {
        if (this.opened) {
            return;
        }
        this.opened = true;
        this.database.execute(SqlDataStore.queries[3]);
    }

    public static void setStrings(final String[] strings) {
        SqlDataStore.strings = strings;
    }

    public static String[] getStrings() {
        return SqlDataStore.strings;
    }
    
    static {
        // Sized for the eight indexes used above; count fills it across both sources in order.
        final String[] decoded = new String[8];
        // two packed sources of length-prefixed segments, each decoded with its own mask
        final String[] sources = {"", ""};
        final int[] masks = {37, 40};
        final int[] keys = {117, 121, 99, 67, 112, 59, 119};
        int count = 0;
        for (int part = 0; part < sources.length; ++part) {
            final String source = sources[part];
            final int length = source.length();
            // The first segment of each source has a fixed length of 40, with no length character
            // in front.
            int segmentLength = 40;
            // Starting at -1 makes the first ++offset land on 0. Later, that same increment skips
            // the length character read at the end of the previous pass.
            int offset = -1;
            while (true) {
                if (source.isEmpty()) break;
                ++offset;
                final char[] chars = source.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    // The key index restarts at 0 for each segment, because i starts again for
                    // each chars array.
                    chars[i] ^= (masks[part] ^ keys[i % 7]);
                }
                decoded[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= length) {
                    break;
                }
                // The character at offset gives the next segment's length. For example, after a
                // 40-character segment, offset is 40, charAt(40) gives the length, and the next
                // substring starts at 41.
                segmentLength = source.charAt(offset);
            }
        }
        queries = decoded;
    }
}
