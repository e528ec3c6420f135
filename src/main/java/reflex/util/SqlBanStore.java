/*
 * Implements BanImpl over MySqlDatabaseClient, and init must run before the other calls so that
 * the table exists. A player has at most one row, the latest ban. Expired bans are filtered when
 * read, but their rows stay until unban deletes them.
 */
package reflex.util;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rip.reflex.api.BanInfo;
import rip.reflex.api.db.BanImpl;

/**
 * Bans in the MySQL database (table reflex_bans): per player's UUID the reason, the start and the length in
 * milliseconds. A ban whose length has passed reads as not banned.
 */
class SqlBanStore implements BanImpl {

    private final MySqlDatabaseClient client;

    SqlBanStore(MySqlDatabaseClient client) {
        this.client = client;
    }

    @Override
    public void init() {
        // CHAR(36) fits the hyphenated form of UUID.toString().
        client.execute("CREATE TABLE IF NOT EXISTS reflex_bans (uuid CHAR(36) PRIMARY KEY, message TEXT, ban_start BIGINT NOT NULL, ban_time BIGINT NOT NULL)");
    }

    @Override
    public boolean ban(UUID uuid, String message, long value, TimeUnit unit) {
        // REPLACE on the uuid primary key overwrites an earlier ban for the same player instead of
        // failing on the duplicate key.
        client.executePrepared("REPLACE INTO reflex_bans (uuid, message, ban_start, ban_time) VALUES (?, ?, ?, ?)", statement -> {
            statement.setString(1, uuid.toString());
            statement.setString(2, message);
            statement.setLong(3, System.currentTimeMillis());
            statement.setLong(4, unit.toMillis(value));
        });
        // Returns true whatever the write did.
        return true;
    }

    @Override
    public boolean unban(UUID uuid) {
        // Read before the delete so the return value tells whether a ban was in force; an expired
        // row counts as not banned but is still deleted.
        boolean banned = getBanInfo(uuid) != BanInfo.NOT_BANNED;
        client.executePrepared("DELETE FROM reflex_bans WHERE uuid = ?", statement -> statement.setString(1, uuid.toString()));
        return banned;
    }

    @Override
    public BanInfo getBanInfo(UUID uuid) {
        return (BanInfo) client.query("SELECT message, ban_start, ban_time FROM reflex_bans WHERE uuid = ?",
                statement -> statement.setString(1, uuid.toString()), resultSet -> SqlSupport.call(BanInfo.class, () -> {
                    if (!resultSet.next()) {
                        return BanInfo.NOT_BANNED;
                    }
                    long start = resultSet.getLong(2);
                    long time = resultSet.getLong(3);
                    // A length of 0 or less never expires; start 1000 with time 500 reads as not
                    // banned from 1500 on.
                    if (time > 0L && System.currentTimeMillis() >= start + time) {
                        return BanInfo.NOT_BANNED;
                    }
                    return new BanInfo(resultSet.getString(1), time, start);
                }));
    }

    @Override
    public int getBanCount() {
        return count("SELECT COUNT(*) FROM reflex_bans", statement -> {
        });
    }

    @Override
    public int getBannedCountIn(TimeUnit unit, long value) {
        long since = System.currentTimeMillis() - unit.toMillis(value);
        // Counts bans started within the window, including ones that have since expired; 1 DAYS
        // counts those from the last 86,400,000 ms.
        return count("SELECT COUNT(*) FROM reflex_bans WHERE ban_start >= ?", statement -> statement.setLong(1, since));
    }

    private int count(String query, MySqlDatabaseClient.StatementConsumer parameters) {
        return (Integer) client.query(query, parameters,
                resultSet -> SqlSupport.call(Integer.class, () -> resultSet.next() ? resultSet.getInt(1) : 0));
    }
}
