// Stand-in for ProtocolLib's com.comphenix.protocol.PacketType (host API): the play packet types the plug-in names.
package com.comphenix.protocol;

/**
 * No equals or hashCode here, so two types match only when they are the same constant;
 * ProtocolLib's PacketType overrides both.
 */
public class PacketType {
    /**
     * Only PLAY exists here, while ProtocolLib's Protocol also has handshaking, status and login.
     */
    public enum Protocol { PLAY }

    public enum Sender { CLIENT, SERVER }

    public static class Play {
        public static class Client {
            public static final PacketType TELEPORT_ACCEPT = of("TELEPORT_ACCEPT");
            public static final PacketType TAB_COMPLETE = of("TAB_COMPLETE");
            public static final PacketType CHAT = of("CHAT");
            public static final PacketType CLIENT_COMMAND = of("CLIENT_COMMAND");
            public static final PacketType SETTINGS = of("SETTINGS");
            public static final PacketType TRANSACTION = of("TRANSACTION");
            public static final PacketType ENCHANT_ITEM = of("ENCHANT_ITEM");
            public static final PacketType WINDOW_CLICK = of("WINDOW_CLICK");
            public static final PacketType CLOSE_WINDOW = of("CLOSE_WINDOW");
            public static final PacketType CUSTOM_PAYLOAD = of("CUSTOM_PAYLOAD");
            public static final PacketType USE_ENTITY = of("USE_ENTITY");
            public static final PacketType KEEP_ALIVE = of("KEEP_ALIVE");
            public static final PacketType POSITION = of("POSITION");
            public static final PacketType POSITION_LOOK = of("POSITION_LOOK");
            public static final PacketType LOOK = of("LOOK");
            public static final PacketType FLYING = of("FLYING");
            public static final PacketType VEHICLE_MOVE = of("VEHICLE_MOVE");
            public static final PacketType ABILITIES = of("ABILITIES");
            public static final PacketType BLOCK_DIG = of("BLOCK_DIG");
            public static final PacketType ENTITY_ACTION = of("ENTITY_ACTION");
            public static final PacketType STEER_VEHICLE = of("STEER_VEHICLE");
            public static final PacketType RESOURCE_PACK_STATUS = of("RESOURCE_PACK_STATUS");
            public static final PacketType HELD_ITEM_SLOT = of("HELD_ITEM_SLOT");
            public static final PacketType SET_CREATIVE_SLOT = of("SET_CREATIVE_SLOT");
            public static final PacketType UPDATE_SIGN = of("UPDATE_SIGN");
            public static final PacketType ARM_ANIMATION = of("ARM_ANIMATION");
            public static final PacketType SPECTATE = of("SPECTATE");
            public static final PacketType BLOCK_PLACE = of("BLOCK_PLACE");
            public static final PacketType USE_ITEM = of("USE_ITEM");

            private static PacketType of(String name) {
                return new PacketType(Protocol.PLAY, Sender.CLIENT, name);
            }
        }

        public static class Server {
            public static final PacketType ANIMATION = of("ANIMATION");
            public static final PacketType CHAT = of("CHAT");
            public static final PacketType TRANSACTION = of("TRANSACTION");
            public static final PacketType KEEP_ALIVE = of("KEEP_ALIVE");
            public static final PacketType ABILITIES = of("ABILITIES");
            public static final PacketType POSITION = of("POSITION");
            public static final PacketType RESOURCE_PACK_SEND = of("RESOURCE_PACK_SEND");
            public static final PacketType ENTITY_METADATA = of("ENTITY_METADATA");
            public static final PacketType ENTITY_VELOCITY = of("ENTITY_VELOCITY");
            public static final PacketType SCOREBOARD_TEAM = of("SCOREBOARD_TEAM");

            private static PacketType of(String name) {
                return new PacketType(Protocol.PLAY, Sender.SERVER, name);
            }
        }
    }

    private final Protocol protocol;
    private final Sender sender;
    private final String name;

    private PacketType(Protocol protocol, Sender sender, String name) {
        this.protocol = protocol;
        this.sender = sender;
        this.name = name;
    }

    public boolean isServer() {
        return sender == Sender.SERVER;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name + "[" + protocol + ", " + sender + "]";
    }
}
