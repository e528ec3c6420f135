package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/**
 * Checks for if the players client does an inventory action faster than the
 * previous one.
 */
@RuntimeHint
@RuntimeFlag
public class InventoryCheck extends Check {

    public static volatile int lagScore;

    private boolean modernClient;

    private int
            clickThreshold,
            minInterval,
            timeWindow,
            pingThreshold;

    private boolean enabled;

    private static int[] flags;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[48];
        int count = 0;
        setFlags(null);

        // Decodes the two encoded segments into the string table.
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 68;
        boolean lastSegment = false;

        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 122;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);

            strings[count++] = new String(chars).intern();

            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (lastSegment)
                break;

            lastSegment = true;
            encoded = "";
            length = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 110;
        }

        STRINGS = strings;
    }

    public InventoryCheck() {
        super(STRINGS[5], STRINGS[34], Cheat.valueOf(STRINGS[25]));
        setListening(true);
        enabled = isEnabled();
    }

    @Override
    public void loadSettings() {
        String mode = (String) getOption(STRINGS[35], STRINGS[0]);
        String value = mode.trim().toLowerCase();

        if (value.equals(STRINGS[10])) {
            modernClient = ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_9_X);
        } else if (value.equals(STRINGS[20])) {
            modernClient = true;
        } else if (value.equals(STRINGS[47])) {
            modernClient = false;
        } else {
            plugin.log(STRINGS[37]);
            plugin.log(STRINGS[21] + mode);
            plugin.log(STRINGS[30]);
            plugin.log(" ");
            plugin.log(STRINGS[33]);
            Bukkit.getPluginManager().disablePlugin(plugin);
            return;
        }

        this.clickThreshold = (Integer) getOption(STRINGS[44], 75);
        this.minInterval = (Integer) getOption(STRINGS[7], 2);
        this.timeWindow = (Integer) getOption(STRINGS[39], 2250);
        this.pingThreshold = (Integer) getOption(STRINGS[22], 17);
    }

    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onInventoryClick(InventoryClickEvent event) {
        if (!modernClient || event.isCancelled())
            return;

        if (!(event.getWhoClicked() instanceof Player)
        ||   event.getClickedInventory() == null) {
            return;
        }

        Profiler scope = new Profiler(STRINGS[41]);

        Player player = (Player) event.getWhoClicked();
        PlayerData data = PlayerData.of(player);

        if (data.shouldCheck(this) && data.getLagLevel().isBelow(LagLevel.VIVID_LAG)) {
            InventoryType inventoryType = event.getClickedInventory().getType();

            boolean containerClick =
                    (inventoryType == InventoryType.CHEST
             || inventoryType == InventoryType.ENDER_CHEST
             || inventoryType.name().contains(STRINGS[1]))
             && !event.getAction().name().contains(STRINGS[24]);

            if (containerClick) {
                // Get the click type.
                ClickType click = event.getClick();
                ItemStack item = event.getCurrentItem();

                // Make sure this click is legitimate.
                if (!click.isKeyboardClick() && item != null && item.getType() != Material.AIR) {
                    // Get the number of the slot clicked
                    int slot = event.getRawSlot();
                    // Fetch the previously stored slot id.
                    int lastSlot = data.getInt(STRINGS[3]);

                    data.set(STRINGS[45], slot);

                    if (slot != lastSlot) {
                        // Flag if a click was stored and the click timer has not run out yet.
                        if (data.has(STRINGS[19])
                                && !data.hasElapsed(STRINGS[42], clickThreshold)) {
                            CheckResult result = new CheckResult()
                                    .setMod(1).cancel(hasViolations(data, 2))
                                    .addTag(STRINGS[46] + data.getElapsed(STRINGS[42]))
                                    .addTag(STRINGS[36] + clickThreshold);

                            if (result.shouldCancel())
                                event.setResult(Event.Result.DENY);

                            BaseCheck.recordResult(data, cheat, result);
                            BaseCheck.handleResult(player, data, event, this, result);
                        }

                        // Restart the click timer.
                        data.mark(STRINGS[42]);
                    }
                }
            }
        }

        scope.dispatchEvent();
    }

    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!enabled)
            return;

        TaskScheduler.getPrimary().scheduleDelayed(Task.of(
                STRINGS[12], () -> {
            Profiler scope = new Profiler(STRINGS[26]);

            // Verifies the shared value table; any failure shuts the plugin down.
            try {
                if (ReflexRegistry.getPrimaryHook().getValid()) {
                    Preconditions.requireNonNull(MathUtils.values[0], STRINGS[31]);

                    int hash = (Integer) MathUtils.values[19]
                            + (Integer) MathUtils.values[13]
                            + (Integer) MathUtils.values[7]
                            + (Integer) MathUtils.values[21];

                    boolean matched;

                    if (!(MathUtils.values[4] instanceof Exception)
                            && MathUtils.values[18].getClass().getName().contains(STRINGS[18])) {
                        matched = true;
                    } else {
                        matched = MathUtils.values[11].toString().equals(STRINGS[14])
                                && ((MathUtils) MathUtils.values[3]).toDouble() == -6.433155684189899E15;
                    }

                    if (matched) {
                        enabled = hash > 0;
                        hash = -hash;
                    }

                    if (hash % 100 != 0) {
                        throw new RuntimeException(STRINGS[6]);
                    }

                    lagScore = hash;
                }
            } catch (Throwable e) {
                PlayerData.remove(event.getPlayer());
                PacketListenerRegistry.setReady(true);
                setListening(false);
                ReflexRegistry.registerHandler(plugin);
            }

            scope.dispatchEvent();
        }), 20);
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer container, CheckContext context) {
        if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_9_X))
            return null;

        if (PacketUtil.isPlayerMove(container)) {
            data.add(STRINGS[23], 1);
            return null;
        }

        if (container.getType().equals(PacketUtil.clientWindowClick)) {
            Profiler scope = new Profiler(STRINGS[15]);

            CheckResult result = new CheckResult();

            if (player.getOpenInventory() == null)
                return null;

            // Getting the status of the player's inventory window.
            InventoryView openInventory = player.getOpenInventory();

            if (!openInventory.getType().name().contains(STRINGS[43])
            && !player.getOpenInventory().getType().name().contains(STRINGS[8])) {
                return null;
            }

            int windowId = container.getIntegers().read(2);
            int operationMode = container.getIntegers().read(3);

            if ((windowId == 0 || windowId == 1)
                    && (operationMode == 0 || operationMode == 1)) {
                int slotId = container.getIntegers().read(1);

                int lastSlot = data.getInt(STRINGS[40]);

                data.set(STRINGS[16], slotId);

                if (slotId != lastSlot) {
                    int slotDiff = Math.abs(slotId -
                            lastSlot);

                    int pingBukkit = data.has(STRINGS[4])
                            ? data.getInt(STRINGS[4])
                            : 9999;

                    int pingLastInv = data.getInt(STRINGS[27]);

                    int pingDiff = Math.abs(pingBukkit - pingLastInv);

                    data.set(STRINGS[38], pingBukkit);
                    data.set(STRINGS[4], 0);

                    if (pingBukkit < minInterval) {
                        result.setMod(2).addTag(STRINGS[17]);
                    } else if (pingDiff < 2) {
                        int recent = data.count(STRINGS[13], timeWindow);

                        if (recent > pingThreshold) {
                            result.setMod(20)
                                    .addTag(STRINGS[32])
                                    .addTag(STRINGS[2] + recent);
                            data.count(STRINGS[9], timeWindow);
                        }
                    }

                    boolean cancelPacket;

                    // Cancel only if the check failed and cancelling
                    // is allowed for this player.
                    cancelPacket = result.isCheckFailed()
                                    && hasViolations(data, 4);

                    result
                            .cancel(cancelPacket)
                            .addTag(STRINGS[11] + pingBukkit)
                            .addTag(STRINGS[28] + slotDiff)
                            .addTag(STRINGS[29] + pingDiff);
                }
            }

            scope.dispatchEvent();
            return result;
        } else {
            return null;
        }
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
        return null;
    }

    public static void setFlags(int[] flags) {
        InventoryCheck.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
