package reflex.util;

public class ListenerRegistry {

    private static boolean registered = false;

    public static void registerAll(Reflex r) {
        if (registered) return;

        ReflexRegistry.registerSecurityFlags(new SecurityFlags(r));
        ReflexRegistry.registerListenerTwo(new ListenerTwo(r));
        ReflexRegistry.registerListenerThree(new ListenerThree(r));
        ReflexRegistry.registerListenerFour(new ListenerFour(r));
        ReflexRegistry.registerListenerFive(new ListenerFive(r));
        ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck(r));
        ReflexRegistry.registerListenerSeven(new ListenerSeven(r));
        ReflexRegistry.registerLoginCheck(new LoginCheck(r));
        ReflexRegistry.registerListenerNine(new ListenerNine(r));
        ReflexRegistry.registerListenerTen(new ListenerTen(r));
        ReflexRegistry.registerListenerEleven(new ListenerEleven(r));
        ReflexRegistry.registerListenerTwelve(new ListenerTwelve(r));
        ReflexRegistry.registerPacketListener(new ReflexPacketListener(r));
        registered = true;
    }

}
