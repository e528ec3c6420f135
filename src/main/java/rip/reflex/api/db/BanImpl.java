/*
 * Contract for UUID-keyed bans with message and duration, removal, lookup and counts; init and off
 * do nothing unless overridden.
 */
package rip.reflex.api.db;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rip.reflex.api.BanInfo;

public interface BanImpl {

    boolean ban(UUID uuid, String message, long value, TimeUnit unit);

    boolean unban(UUID uuid);

    BanInfo getBanInfo(UUID uuid);

    int getBanCount();

    int getBannedCountIn(TimeUnit unit, long value);

    default void init() {

    }

    default void off() {

    }
}
