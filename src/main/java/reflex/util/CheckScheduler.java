package reflex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class CheckScheduler {

    /**
     * Cache of the submitted checks, mapping transaction IDs to their respective player sessions.
     */
    private final ConcurrentHashMap pendingChecks = new ConcurrentHashMap();
    private static final long timeoutMillis;

    /**
     * The last ID handed out to a scheduled check.
     */
    private long nextId = 0;

    /**
     * A simple mutex lock.
     */
    private final Object lock = new Object();

    /**
     * Handler of the configured cheat, loaded lazily. Used to decide whether a player is checked
     * and to read the setting passed on to the check rules.
     */
    private static BaseCheck checkHandler;


    private static final String[] strings;

    static {

        strings = new String[40];

        int count = 0;

        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 59;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) break;

            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();

            int index = 0;
            // each character is XORed with the block key and a seven-step mask
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }

            // continue with the second encoded block
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 58;
            secondBlock = true;
        }
        timeoutMillis = TimeUnit.SECONDS.toMillis(15);
        checkHandler = null;
    }

    /**
     * Looks up the handler of the configured cheat and saves it to a variable for later use.
     */
    public static void loadCheckHandler() {
        checkHandler = CheatRegistry.findByCheat(Cheat.valueOf(CheckScheduler.strings[1]));
    }

    /**
     * Removes the expired cached check datas that haven't been handled in time.
     */
    public void purgeExpired() {
        final boolean active = Session.isActive();
        final List<Long> expired = new ArrayList<Long>();
        for (final Object key : pendingChecks.keySet()) {
            if (!active) {
                break;
            }
            final long id = (Long) key;
            if (((PlayerSession) pendingChecks.get(id)).getTimer().hasElapsedMillis(CheckScheduler.timeoutMillis)) {
                expired.add(id);
            }
        }
        expired.forEach(pendingChecks::remove);
        if (BaseCheck.getMarker() != null) {
            return;
        }
        Session.setActive(!active);
    }

    /**
     * Registers a pending check and sends the request asynchronously.
     * @param player player to check
     * @param type check type
     * @param data check data
     * @param level level handed back with the result
     * @param sampleCopy sample
     */
    private void scheduleCheck(final Player player, final int type, final Object data, final int level, final Sample sampleCopy) {
        final boolean active = Session.isActive();
        final Reflex plugin = Reflex.getInstance();
        final Object monitor;
        if (active) {
            if (plugin.disabled) {
                return;
            }
            monitor = this.lock;
        } else {
            monitor = plugin;
        }
        synchronized (monitor) {
            final long id = ++this.nextId;
            pendingChecks.put(id, new PlayerSession(player, level, sampleCopy));
            Bukkit.getScheduler().runTaskAsynchronously(Reflex.getInstance(), () -> Reflex.getInstance().getNetwork().getClient().getChannel().send(new CheckPacket(id, type, data)));
        }
    }

    /**
     * Submits a full check of the given sample.
     * @param player player to check
     * @param sample sample
     * @param level level handed back with the result; a sample copy is only kept when above zero
     */
    public void processCheck(final Player player, final Sample sample, final int level) {
        if (CheckScheduler.checkHandler == null) {
            loadCheckHandler();
        }

        final HashMap values = sample.getValues();

        //create the sample copy
        Sample sampleCopy = null;
        if (level > 0) {
            sampleCopy = sample.copy();
        }

        //finally, submit the check request
        scheduleCheck(player, 0, values, level, sampleCopy);
    }

    /**
     * Submits a type 1 check of the accumulated data.
     */
    public void flagOne(final Player player, final Accumulator acc) {
        if (Session.isSuspended()) {
            return;
        }
        if (CheckScheduler.checkHandler == null) {
            loadCheckHandler();
        }
        scheduleCheck(player, 1, acc.getData(), 0, null);
    }

    /**
     * Submits a type 2 check of the accumulated data.
     */
    public void flagTwo(final Player player, final Accumulator acc) {
        if (Session.isSuspended()) {
            return;
        }
        if (CheckScheduler.checkHandler == null) {
            loadCheckHandler();
        }
        scheduleCheck(player, 2, acc.getData(), 0, null);
    }

    /**
     * Submits a type 3 check of the accumulated data.
     */
    public void flagThree(final Player player, final Accumulator acc) {
        if (Session.isSuspended()) {
            return;
        }
        if (CheckScheduler.checkHandler == null) {
            loadCheckHandler();
        }
        scheduleCheck(player, 3, acc.getData(), 0, null);
    }

    /**
     * Handles the result of a scheduled check.
     * @param player handled player
     * @param type check type
     * @param response result
     * @param level level the check was scheduled with
     * @param sampleCopy sample
     */
    public void processReport(final Player player, final int type, final String response, final int level, final Sample sampleCopy) {
        final boolean suspended = Session.isSuspended();
        if (Reflex.getInstance().disabled) {
            return;
        }
        try {
            final Profiler profiler = new Profiler(CheckScheduler.strings[14]);
            if (suspended) {
                return;
            }
            if (type == -1) {
                Reflex.getInstance().debug(CheckScheduler.strings[35]);
                return;
            }
            final String[] split = response.split(CheckScheduler.strings[0]);
            final PlayerData playerData = PlayerData.of(player);
            final boolean skip = split[0].equals(CheckScheduler.strings[33]);
            switch (type) {
                case 0: {
                    if (skip || !playerData.shouldCheck(CheckScheduler.checkHandler)) {
                        break;
                    }
                    final int setting = (int) CheckScheduler.checkHandler.getOption(CheckScheduler.strings[7], 1);
                    final int modifier = Integer.parseInt(split[1]);
                    final int count = Integer.parseInt(split[4]);
                    final String extra = split[5];
                    final FlagSet flags = CheckRules.evaluate(modifier, setting, count, playerData);
                    if (flags.getFirst()) {
                        final CheckResult result = new CheckResult().setMod(modifier * 100).addTag(CheckScheduler.strings[31]).addTag(CheckScheduler.strings[15] + split[2]).addTag(CheckScheduler.strings[34] + (Double.valueOf(split[3]) - Math.random() * 5.0) + "").addTag(CheckScheduler.strings[18] + setting).addTag(CheckScheduler.strings[39]).addTag(CheckScheduler.strings[36] + count);
                        final String extraTag = CheckScheduler.strings[9] + extra;
                        final CheckResult tagged = result.addTagIf(extraTag, count > 0).addTagIf(CheckScheduler.strings[19], flags.getSecond()).addTagIf(CheckScheduler.strings[4], flags.getThird()).addTagIf(CheckScheduler.strings[30], flags.getFourth());
                        String tag = "";
                        if (sampleCopy != null) {
                            tag = CheckScheduler.strings[23] + sampleCopy.getId();
                        }
                        final CheckResult finalResult = tagged.addTagIf(tag, level > 0);
                        BaseCheck.recordResult(playerData, CheckRegistry.checkRules.getCheat(), finalResult);
                        BaseCheck.handleResult(player, playerData, null, CheckRegistry.checkRules, finalResult);
                        playerData.set(CheckScheduler.strings[8], (int) playerData.get(CheckScheduler.strings[21], Integer.TYPE) + 100);
                    }
                    if (sampleCopy == null) {
                        break;
                    }
                    HeurSnapshotManager.reportSnapshot(!flags.getFirst(), sampleCopy.withFlag(!flags.getFirst()), player, level);
                    break;
                }
                case 1: {
                    if (skip || !playerData.shouldCheck(CheckScheduler.checkHandler)) {
                        break;
                    }
                    final CheckResult result = new CheckResult().setMod(100).addTag(CheckScheduler.strings[12]).addTag(CheckScheduler.strings[10] + split[1]).addTag(CheckScheduler.strings[17] + split[2]).addTag(CheckScheduler.strings[20] + split[3]).addTag(CheckScheduler.strings[13] + split[4]).addTag(CheckScheduler.strings[25] + split[5]).addTag(CheckScheduler.strings[37] + split[6]).addTag(CheckScheduler.strings[24] + split[7]).addTag(CheckScheduler.strings[38]);
                    BaseCheck.recordResult(playerData, CheckRegistry.flyCheck.getCheat(), result);
                    BaseCheck.handleResult(player, playerData, null, CheckRegistry.flyCheck, result);
                    playerData.set(CheckScheduler.strings[21], (int) playerData.get(CheckScheduler.strings[21], Integer.TYPE) + 100);
                    break;
                }
                case 2: {
                    if (skip || !playerData.shouldCheck(CheckScheduler.checkHandler)) {
                        break;
                    }
                    final CheckResult result = new CheckResult().setMod(100).addTag(CheckScheduler.strings[32]).addTag(CheckScheduler.strings[2] + split[1]).addTag(CheckScheduler.strings[3] + split[2]).addTag(CheckScheduler.strings[11] + split[3]).addTag(CheckScheduler.strings[26] + split[4]).addTag(CheckScheduler.strings[38]);
                    BaseCheck.recordResult(playerData, CheckRegistry.flyCheck.getCheat(), result);
                    BaseCheck.handleResult(player, playerData, null, CheckRegistry.flyCheck, result);
                    playerData.set(CheckScheduler.strings[21], (int) playerData.get(CheckScheduler.strings[21], Integer.TYPE) + 100);
                    break;
                }
                case 3: {
                    if (skip || !playerData.shouldCheck(CheckScheduler.checkHandler)) {
                        break;
                    }
                    final CheckResult result = new CheckResult().setMod(100).addTag(CheckScheduler.strings[16]).addTag(CheckScheduler.strings[11] + split[1]).addTag(CheckScheduler.strings[28] + split[2]).addTag(CheckScheduler.strings[27] + split[3]).addTag(CheckScheduler.strings[29] + split[4]).addTag(CheckScheduler.strings[38]);
                    BaseCheck.recordResult(playerData, CheckRegistry.flyCheck.getCheat(), result);
                    BaseCheck.handleResult(player, playerData, null, CheckRegistry.flyCheck, result);
                    playerData.set(CheckScheduler.strings[21], (int) playerData.get(CheckScheduler.strings[21], Integer.TYPE) + 100);
                    break;
                }
                default: {
                    Reflex.getInstance().getLogger().warning(CheckScheduler.strings[22] + response + CheckScheduler.strings[5] + type + "");
                    break;
                }
            }
            profiler.dispatchEvent();
        } catch (Exception ex) {
            System.err.println(CheckScheduler.strings[6]);
            ex.printStackTrace();
        }
    }

    public ConcurrentHashMap getPendingChecks() {
        return pendingChecks;
    }

}
