/*
 * Creates one of each listener and check for a plug-in instance and hands them to ReflexRegistry.
 * The static registered field makes a repeat call with the same instance return early, while a
 * different instance registers a new full set.
 */
package reflex.util;

public class ListenerRegistry {

    // the plug-in instance whose listeners are registered
    private static Reflex registered;

    public static void registerAll(Reflex reflex) {
        if (registered == reflex) return;

        ReflexRegistry.registerSecurityFlags(new SecurityFlags(reflex));
        ReflexRegistry.registerQuitListener(new QuitListener(reflex));
        ReflexRegistry.registerHitListener(new HitListener(reflex));
        ReflexRegistry.registerJoinListener(new JoinListener(reflex));
        ReflexRegistry.registerInventoryOpenListener(new InventoryOpenListener(reflex));
        ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck(reflex));
        ReflexRegistry.registerQuitDataListener(new QuitDataListener(reflex));
        ReflexRegistry.registerLoginCheck(new LoginCheck(reflex));
        ReflexRegistry.registerTeleportListener(new TeleportListener(reflex));
        ReflexRegistry.registerPacketListener(new ReflexPacketListener(reflex));
        // Recorded only after every registration returns, so if one throws, a later call repeats
        // them all.
        registered = reflex;
    }

}
