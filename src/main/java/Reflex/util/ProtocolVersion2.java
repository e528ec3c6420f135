package reflex.util;
public enum ProtocolVersion2 { V1_7_X }
