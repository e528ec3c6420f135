package reflex.util;
public class PlayerData { }
