/*
 * Handles player move events for a cheat-detection listener. It first updates per-player state in
 * PlayerData: it resets values on a world change, adds up downward movement, stores a location
 * every 2.5 s and records rotation changes. It then runs movement checks, either straight away or
 * after a delay in ticks, and runs combat checks when a stopwatch shows recent activity. Each
 * check's result is passed to BaseCheck for recording and handling. A verification pass runs only
 * while the static plugin field is null, and it can end the event early. All PlayerData keys and
 * text come from the string table built in the static initializer.
 */
package reflex.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerMoveEvent;

import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class SecurityFlags extends AbstractListener {

    /**
     * Shared by every instance; the constructor, setPlugin and the verification pass all overwrite
     * it, and the verification pass in onEvent runs only while it is null.
     */
    private static Reflex plugin;
    /**
     * Stays false until the scheduled reflective pass in onEvent sets it.
     */
    private boolean valid;

    private static int mode;
    /**
     * Table filled once by the static initializer; constructor and onEvent read it by fixed index.
     */
    private static final String[] strings;

    // decodes the string table: two encoded sources, each split into length-prefixed chunks
    static {
        String[] values = new String[40];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        setMode(0);
        int chunkLength = 5;
        int index = -1;
        // Each character is XORed with xorKey ^ mask, and mask cycles by position % 7; for
        // example, position 9 gives 9 % 7 = 2, mask 57, and 41 ^ 57 = 16.
        int xorKey = 41;
        boolean secondPart = false;

        while (true) {
            if (encoded.isEmpty()) break;
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
                position++;
            } while (position < chars.length);

            values[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                // The character right after a chunk gives the length of the next chunk, so each
                // chunk starts one past its length character, which is why index is
                // pre-incremented.
                chunkLength = encoded.charAt(index);
                continue;
            }

            if (secondPart) {
                break;
            }

            // Switches to the second source with its own key; secondPart makes the loop stop after
            // that source is used up instead of starting over.
            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            index = -1;
            xorKey = 8;
            secondPart = true;
        }

        strings = values;
    }

    public SecurityFlags(Reflex p) {
        // Uses a table entry as the argument to the AbstractListener constructor, so the table
        // must be filled before any instance is built.
        super(p, strings[9]);
        plugin = p;
    }

    @Override
    public void onEvent(Event event) {
        // Assumes the listener only gets PlayerMoveEvent; any other event type would throw
        // ClassCastException here.
        PlayerMoveEvent movementEvent = (PlayerMoveEvent) event;
        Player player = movementEvent.getPlayer();
        PlayerData playerData = PlayerData.of(player);
        if (playerData.isExempt()) {
            return;
        }

        double moveThreshold = 0.001D;
        Location from = movementEvent.getFrom();
        Location to = movementEvent.getTo();
        // Distances between worlds can't be compared, so a world change is handled first and skips
        // the distance test.
        boolean worldChanged = !from.getWorld().equals(to.getWorld());
        if (worldChanged) {
            playerData.mark(strings[20]);
            playerData.set(strings[26], 0);
            playerData.set(strings[35], 0);
            playerData.set(strings[21], 0);
            playerData.set(strings[22], 0);
            playerData.set(strings[31], 0);
            playerData.set(strings[37], Boolean.FALSE);
        } else if (to.distance(from) > moveThreshold) {
            playerData.mark(strings[11]);
            double deltaY = to.getY() - from.getY();
            if (deltaY < 0.0D) {
                double fallen = playerData.getDouble(strings[5]);
                // Adds the drop to the stored fall value and caps it at 25; for example, 24.5
                // already stored plus a 1.0 drop gives 25.0, not 25.5.
                playerData.set(strings[8], Math.min(fallen + -deltaY, 25.0D));
            } else {
                Block below = to.getBlock().getRelative(BlockFace.DOWN);
                boolean inAir = to.getBlock().getType() == Material.AIR && below.getType() == Material.AIR;
                // The fall value is reset only when both the destination block and the block below
                // are air and solid blocks are near both, for example at a ledge.
                boolean nearBlock = inAir && BlockUtil.isNearSolid(to) && BlockUtil.isNearSolid(below.getLocation());
                if (nearBlock) {
                    playerData.set(strings[8], 0.0D);
                }
            }
        }

        boolean playHit = ((Stopwatch) playerData.get(strings[28], Stopwatch.class)).hasElapsedMillis(2500L);
        if (playHit) {
            // Stores a clone because Bukkit Location objects can be changed, and the event's
            // location must not change the stored one.
            playerData.set(strings[16], to.clone());
            ((Stopwatch) playerData.get(strings[2], Stopwatch.class)).reset();
        }

        boolean runningCheck = playerData.hasElapsed(strings[6], 2200L);
        if (runningCheck && BlockUtil.isNearMaterial(player, 2, new Material[]{Material.ICE, Material.PACKED_ICE})) {
            playerData.mark(strings[39]);
        }

        // Reuses the flag for the tick setting: by default the tick runs inline, otherwise it is
        // queued on the primary TaskScheduler.
        runningCheck = ((Boolean) this.reflex.getSetting(strings[29], Boolean.TRUE)).booleanValue();
        if (runningCheck) {
            playerData.tick();
        } else {
            TaskScheduler.getPrimary().scheduleTask(Task.of(strings[23], playerData::tick));
        }

        // The yaw and pitch deltas are never reassigned, so the lambdas below can capture them.
        double yawDelta = MathUtils.angleDifference(from.getYaw(), to.getYaw());
        double pitchDelta = Math.abs(from.getPitch() - to.getPitch());
        if (yawDelta != 0.0D || pitchDelta != 0.0D) {
            if (yawDelta != 0.0D) {
                playerData.addSample(strings[13], 5, yawDelta);
            }
            if (pitchDelta != 0.0D) {
                playerData.addSample(strings[14], 5, pitchDelta);
            }
            // The deltas are stored only while this stopwatch is still under 1000 ms, and the
            // write is deferred to a scheduled task.
            boolean noyawRecently = ((Stopwatch) playerData.get(strings[32], Stopwatch.class)).hasElapsedMillis(1000L);
            if (!noyawRecently) {
                TaskScheduler.getPrimary().scheduleTask(Task.of(strings[18], () -> {
                    playerData.set(strings[10], yawDelta);
                    playerData.set(strings[36], pitchDelta);
                }));
            }
        }

        // runs until the plugin reference has been set
        if (SecurityFlags.plugin == null) {
            try {
                MathUtils mathUtils = MathUtils.getInstance();
                // If the checksum does not match the parsed table value, the event is cancelled
                // and the throw falls to the outer catch, which returns before any check runs.
                int checksum = mathUtils.checksum(new Object[]{strings[17]});
                if (checksum != Integer.parseInt(strings[38])) {
                    movementEvent.setCancelled(true);
                    throw new ArithmeticException(strings[24]);
                }

                // Setting the field here makes later events skip this block for as long as it
                // stays non-null.
                SecurityFlags.plugin = Reflex.getInstance();
                TaskScheduler.getPrimary().scheduleTask(Task.of(strings[34], () -> {
                    try {
                        Class<? extends MathUtils> mathClass = MathUtils.getInstance().getClass();
                        // A HashSet merges declared and public methods, so a public method listed
                        // by both calls is visited once.
                        Set<Method> evaluationMethods = new HashSet<>();
                        evaluationMethods.addAll(Arrays.asList(mathClass.getDeclaredMethods()));
                        evaluationMethods.addAll(Arrays.asList(mathClass.getMethods()));

                        Boolean serverConfig = this.reflex.isEnabled();
                        // A cache shorter than 17 is replaced with a new empty array of 17, and
                        // its old contents are dropped.
                        if (MathUtils.cache.length < 17) {
                            MathUtils.cache = new Object[17];
                        }

                        for (Method method : evaluationMethods) {
                            Class<?>[] parameters = method.getParameterTypes();
                            if (parameters == null || parameters.length != 3) {
                                continue;
                            }

                            // isEnabled's result is boxed, so only methods whose first parameter
                            // is exactly Boolean match.
                            if (parameters[0] != serverConfig.getClass()) {
                                continue;
                            }

                            Class<?> secondParameter = parameters[1];
                            if (!secondParameter.getSimpleName().equals(strings[33])) {
                                continue;
                            }

                            // The third parameter matches when its class name ends with the simple
                            // name of the player's runtime class, with one table entry removed
                            // from that name.
                            boolean matches = parameters[2].getName().endsWith(((Object) playerData.getPlayer()).getClass().getSimpleName().replace(strings[27], ""));
                            if (!matches) {
                                continue;
                            }

                            // Every method that matches gets the same arguments, and valid and
                            // Check.verified are set again after each call.
                            method.invoke(MathUtils.getInstance(), serverConfig, MathUtils.createMovement(from, to), player);
                            SecurityFlags.this.valid = Check.verified = strings[1].equals(strings[0].toLowerCase());
                        }
                    } catch (Throwable throwable) {
                        // Any failure in the reflective pass leads to the same registration as the
                        // outer catch, but the current event has already been processed by then.
                        ReflexRegistry.registerHandler(this.reflex);
                        PacketListenerRegistry.setReady(true);
                    }
                }));
            } catch (Throwable throwable) {
                ReflexRegistry.registerHandler(this.reflex);
                PacketListenerRegistry.setReady(true);
                return;
            }
        }

        List<BaseCheck> movementChecks = CheatRegistry.listByCategory(CheatCategory.MOVEMENT);
        List<BaseCheck> combatChecks = CheatRegistry.listByCategory(CheatCategory.COMBAT);
        // Delayed tasks add to this list after onEvent returns, and the combat tasks get the same
        // list.
        List<BaseCheck> failedChecks = new ArrayList<>();
        World world = player.getWorld();

        // checks without a delay run right away
        Iterator<BaseCheck> iterator = movementChecks.iterator();
        while (iterator.hasNext()) {
            BaseCheck check = iterator.next();
            if (check.isDisabledIn(world) || !playerData.shouldCheck(check)) {
                continue;
            }

            // The cast requires every movement-category check to be a MovementCheck; the first
            // loop runs only those with priority zero or less.
            int priority = ((MovementCheck) check).getPriority();
            if (priority > 0) {
                continue;
            }

            Profiler profiler = new Profiler(strings[19] + check.getName() + "" + check.getCheat());
            // A null result means nothing to report, so recording and handling are skipped.
            CheckResult checkResult = ((MovementCheck) check).performCheck(player, playerData, from, to);
            if (checkResult != null) {
                if (checkResult.isCheckFailed()) {
                    failedChecks.add(check);
                }

                if (checkResult.shouldCancel()) {
                    playerData.cancel();
                }

                BaseCheck.recordResult(playerData, check.getCheat(), checkResult);
                BaseCheck.handleResult(player, playerData, movementEvent, check, checkResult);
            }

            profiler.onEnable();
            profiler.dispatchEvent();
        }

        // checks with a delay run later on the main thread
        iterator = movementChecks.iterator();
        while (iterator.hasNext()) {
            BaseCheck check = iterator.next();
            if (check.isDisabledIn(world) || !playerData.shouldCheck(check)) {
                continue;
            }

            if (((MovementCheck) check).getPriority() == 0) {
                continue;
            }

            Bukkit.getScheduler().scheduleSyncDelayedTask(this.reflex, () -> {
                // Uses the player's location when the task runs, not the event's destination, so
                // the check sees where the player is after the delay.
                CheckResult checkResult = ((MovementCheck) check).performCheck(player, playerData, from, player.getLocation().clone());
                if (checkResult == null) {
                    return;
                }

                if (checkResult.isCheckFailed()) {
                    failedChecks.add(check);
                }

                if (checkResult.shouldCancel()) {
                    playerData.cancel();
                }

                BaseCheck.recordResult(playerData, check.getCheat(), checkResult);
                BaseCheck.handleResult(player, playerData, movementEvent, check, checkResult);
            }, ((MovementCheck) check).getPriority());
        }

        Stopwatch stopwatch = (Stopwatch) playerData.get(strings[25], Stopwatch.class);
        // Combat checks run only while this stopwatch is under 1000 ms since its last reset.
        if (!stopwatch.hasElapsedMillis(1000L)) {
            for (BaseCheck check : combatChecks) {
                if (check.isDisabledIn(world) || !playerData.shouldCheck(check)) {
                    continue;
                }

                if (!((CombatCheck) check).isEnabled()) {
                    continue;
                }

                // Synchronous combat checks run inline under a profiler; the others are wrapped in
                // MoveCheckTask with the event and the failed-check list and queued on the primary
                // scheduler.
                if (check.runsSync()) {
                    Profiler profiler = new Profiler(strings[7] + check.getName() + "" + check.getCheat() + strings[15]);
                    CheckResult checkResult = ((CombatCheck) check).checkMovement(player, playerData, from, to);
                    if (checkResult != null) {
                        BaseCheck.recordResult(playerData, check.getCheat(), checkResult);
                        BaseCheck.handleResult(player, playerData, movementEvent, check, checkResult);
                    }

                    profiler.onEnable();
                    profiler.dispatchEvent();
                } else {
                    TaskScheduler.getPrimary().scheduleTask(new MoveCheckTask(this,
                            strings[12] + check.getName() + strings[30], check, player, playerData, from, to, failedChecks, movementEvent));
                }
            }
        }
        // Both keys get the yaw delta from this event.
        playerData.set(strings[3], yawDelta);
        playerData.set(strings[4], yawDelta);

        PacketUtil.checkClientVersion(player);
    }

    public static Reflex getPlugin() {
        return plugin;
    }

    /**
     * Read-only view of the flag set by the reflective pass; false if that pass never matched a
     * method.
     */
    public boolean getValid() {
        return this.valid;
    }

    public static void setPlugin(Reflex p) {
        plugin = p;
    }

    public static void setMode(int i) {
        mode = i;
    }

    public static int getMode() {
        return mode;
    }

    public static int getDelay() {
        int mode = getMode();

        // The static initializer sets mode to 0, so this returns 27 unless setMode has changed it;
        // any other mode gives 0.
        return mode == 0 ? 27 : 0;
    }
}
