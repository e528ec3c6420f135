package reflex.util;
public class ProtocolVersions { }
