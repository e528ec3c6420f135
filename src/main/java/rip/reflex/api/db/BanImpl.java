package rip.reflex.api.db;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rip.reflex.api.BanInfo;

public interface BanImpl {

    boolean ban(UUID uuid0, String s, long value, TimeUnit unit);

    boolean unban(UUID uuid0);

    BanInfo getBanInfo(UUID uuid0);

    int getBanCount();

    int getBannedCountIn(TimeUnit unit, long value);

    default void init() {

    }

    default void off() {

    }
}
