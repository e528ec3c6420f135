package reflex.util;

public class ListenerRegistry {

    // the plug-in instance whose listeners are registered
    private static Reflex registered;

    public static void registerAll(Reflex r) {
        if (registered == r) return;

        ReflexRegistry.registerSecurityFlags(new SecurityFlags(r));
        ReflexRegistry.registerListenerTwo(new ListenerTwo(r));
        ReflexRegistry.registerListenerThree(new ListenerThree(r));
        ReflexRegistry.registerListenerFour(new ListenerFour(r));
        ReflexRegistry.registerListenerFive(new InventoryOpenListener(r));
        ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck(r));
        ReflexRegistry.registerListenerSeven(new ListenerSeven(r));
        ReflexRegistry.registerLoginCheck(new LoginCheck(r));
        ReflexRegistry.registerListenerNine(new ListenerNine(r));
        ReflexRegistry.registerPacketListener(new ReflexPacketListener(r));
        registered = r;
    }

}
