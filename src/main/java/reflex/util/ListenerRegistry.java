package reflex.util;

public class ListenerRegistry {

    // the plug-in instance whose listeners are registered
    private static Reflex registered;

    public static void registerAll(Reflex r) {
        if (registered == r) return;

        ReflexRegistry.registerSecurityFlags(new SecurityFlags(r));
        ReflexRegistry.registerQuitListener(new QuitListener(r));
        ReflexRegistry.registerHitListener(new HitListener(r));
        ReflexRegistry.registerJoinListener(new JoinListener(r));
        ReflexRegistry.registerInventoryOpenListener(new InventoryOpenListener(r));
        ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck(r));
        ReflexRegistry.registerQuitDataListener(new QuitDataListener(r));
        ReflexRegistry.registerLoginCheck(new LoginCheck(r));
        ReflexRegistry.registerTeleportListener(new TeleportListener(r));
        ReflexRegistry.registerPacketListener(new ReflexPacketListener(r));
        registered = r;
    }

}
