package reflex.util;
import rip.reflex.api.Cheat;
public class Check2 implements org.bukkit.event.Listener { public Check2(String a,String b,CheatCategory c,Cheat d){} }
