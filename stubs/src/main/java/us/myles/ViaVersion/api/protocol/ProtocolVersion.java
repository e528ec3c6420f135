// Stand-in for ViaVersion's us.myles.ViaVersion.api.protocol.ProtocolVersion (host API): client protocol numbers by release.
package us.myles.ViaVersion.api.protocol;

public class ProtocolVersion {
    /**
     * Only these six releases are defined here, unlike ViaVersion, which also lists point releases
     * such as 1.9.3.
     */
    public static final ProtocolVersion v1_8 = new ProtocolVersion(47, "1.8.x");
    public static final ProtocolVersion v1_9 = new ProtocolVersion(107, "1.9");
    public static final ProtocolVersion v1_10 = new ProtocolVersion(210, "1.10.x");
    public static final ProtocolVersion v1_11 = new ProtocolVersion(315, "1.11");
    public static final ProtocolVersion v1_12 = new ProtocolVersion(335, "1.12");
    public static final ProtocolVersion v1_13 = new ProtocolVersion(393, "1.13");

    private final int id;
    private final String name;

    public ProtocolVersion(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
