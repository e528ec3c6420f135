package reflex.util;

/**
 * How a player's last placed blocks run (BlockUtil.getBridgeState).
 */
public enum BridgeState {
    NOT_BRIDGING, BRIDGING_HORIZONTALLY, BRIDGING_DIAGONALLY
}
