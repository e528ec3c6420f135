package reflex.util;
public enum CheatCategory { COMBAT, MOVEMENT, PACKET, WORLD, CUSTOM }
