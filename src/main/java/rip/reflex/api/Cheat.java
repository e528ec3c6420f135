package rip.reflex.api;

/**
 * The cheats the checks look for; each check records its violations under
 * one of them.
 */
public enum Cheat {
    /**
     * Constant names are what Cheat.valueOf matches, case-sensitive, e.g. the "FlyCheck" of a
     * command argument; renaming a constant breaks such lookups.
     */
    ViolationData, DistanceCheck, ScaffoldCheck2, PotionJumpCheck, PacketCheck, CombatPositionCheck, AimCheck,
    SprintFallCheck, ReachCheck, EntityJitterCheck, VelocityCheck, NearbyEntitiesCheck, LivingEntityCheck, YawCheck,
    ReflexCheatCheck, TimerCheck, PacketCheck2, FlyCheck, NoFallCheck, BlockPlaceCheck, ReflexUtils,
    MovementSpeedCheck2, MovementSpeedCheck, MovementCheck3, MovementCheck2, ChannelListener, KillAuraCheck,
    InventoryClickCheck, InventoryCheck, RandomCheck, RotationCheck2, SpeedCheck, VehicleExitCheck, ElytraFlyCheck,
    ElytraFlyCheck2, CheckRules, BadPacketCheck;

    // Obfuscator guard: non-null is the path on which the API is built (ReflexAPIProvider.init).
    private static String marker = "";

    public static String getMarker() {
        return marker;
    }
}
