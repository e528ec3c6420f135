package reflex.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.YamlConfiguration;

import rip.reflex.api.BanInfo;
import rip.reflex.api.db.BanImpl;

/**
 * Bans kept by the plug-in itself, in a file of its data folder (every storage type but MYSQL): per player's UUID the
 * reason, the start and the length in milliseconds. A ban whose length has passed reads as not banned.
 */
class FileBanStore implements BanImpl {

    private final File file;
    private final YamlConfiguration bans;

    FileBanStore(File file) {
        this.file = file;
        this.bans = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public synchronized boolean ban(UUID uuid, String message, long value, TimeUnit unit) {
        bans.set(uuid + ".message", message);
        bans.set(uuid + ".start", System.currentTimeMillis());
        bans.set(uuid + ".time", unit.toMillis(value));
        return save();
    }

    @Override
    public synchronized boolean unban(UUID uuid) {
        // An unknown UUID returns false and writes nothing.
        if (!bans.contains(uuid.toString())) {
            return false;
        }
        bans.set(uuid.toString(), null);
        return save();
    }

    @Override
    public synchronized BanInfo getBanInfo(UUID uuid) {
        long start = bans.getLong(uuid + ".start", -1L);
        long time = bans.getLong(uuid + ".time");
        // No start means never banned, and a length of 0 never expires. Example: start 1000 and
        // time 500 read as banned until 1499.
        if (start < 0L || time > 0L && System.currentTimeMillis() >= start + time) {
            return BanInfo.NOT_BANNED;
        }
        return new BanInfo(bans.getString(uuid + ".message"), time, start);
    }

    @Override
    public synchronized int getBanCount() {
        // Expired entries stay in the file until unbanned, so they are counted too.
        return bans.getKeys(false).size();
    }

    @Override
    public synchronized int getBannedCountIn(TimeUnit unit, long value) {
        long since = System.currentTimeMillis() - unit.toMillis(value);
        // A missing start reads as 0, so such entries count only when since is 0 or less.
        return (int) bans.getKeys(false).stream().filter(uuid -> bans.getLong(uuid + ".start") >= since).count();
    }

    private boolean save() {
        try {
            bans.save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }
}
