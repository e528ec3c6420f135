/*
 * Immutable ban record of message, duration and start; NOT_BANNED uses a null message, zero
 * duration and start -1, and only message and duration have getters.
 */
package rip.reflex.api;

public class BanInfo {

    public static final BanInfo NOT_BANNED = new BanInfo(null, 0, -1);

    private final String message;
    private final long banTime, banStart;

    public BanInfo(String message, long banTime, long banStart) {
        this.message = message;
        this.banTime = banTime;
        this.banStart = banStart;
    }

    public String getMessage() {
        return message;
    }

    public long getBanTime() {
        return banTime;
    }

}
