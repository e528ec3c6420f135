// Stand-in for ViaVersion's us.myles.ViaVersion.api.ViaAPI (host API): the client protocol version of each player.
package us.myles.ViaVersion.api;

public interface ViaAPI<T> {
    // -1 (ViaVersion's "unknown") for a player whose version was never registered
    int getPlayerVersion(T player);
}
