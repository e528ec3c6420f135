package reflex.util;

import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class LivingEntityCheck extends CombatCheck {

    private static final String[] strings;

    static {
        // Two blobs of length-prefixed strings, each decoded with its own key.
        String[] decoded = new String[9];
        int count = unpack("", '\u0006', 124, decoded, 0);
        unpack("", '\u0005', 68, decoded, count);
        strings = decoded;
    }

    public LivingEntityCheck() {
        super(strings[4], strings[0], false, Cheat.valueOf(strings[8]));
    }

    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        final Profiler profiler = new Profiler(strings[3]);
        if (EntityIds.getEntityCategory(entity) != 2) {
            return null;
        }

        CheckResult result = new CheckResult();

        /*
         * First, count the entities close to the player.
         */
        int nearbyEntities = player.getNearbyEntities(5D, 5D, 5D).size();
        int min = ServerVersionDetector.isModernServer() ? 1 : 3;

        if (nearbyEntities > min) {
            return null;
        }

        if (!data.get(strings[6], Stopwatch.class).hasElapsedMillis(1300L)) { // At least 1300 ms must have passed.
            return null;
        }

        /*
         * Compare the point the player looks at with the entity's bounding box.
         */
        BoundingBox box = BoundingBox.ofEntity(entity);
        Location shooter = player.getLocation().clone();
        Location victim = entity.getLocation().clone();
        Location projection = shooter.add(shooter.getDirection().normalize().multiply(MathUtils.distance(shooter, victim))); // Project out the length between the player and the victim.
        double offset = box.distanceTo(projection);

        if (!box.containsLocation(projection) && offset < 8D) {
            if (hasViolations(data, 10)) {
                data.mark(strings[2]);
            }
            result.cancel(hasViolations(data, 8)).setMod((int) (offset * 1.3D)).addTag(strings[7]);
        }

        if (result.isCheckFailed()) {
            data.set(strings[1], data.get(strings[5], int.class) + 1);
        }

        profiler.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
        return null;
    }

    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (blob.isEmpty()) return index;
            target[index++] = decode(blob.substring(pos, pos + length), key);
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 89;
            case 1:
                return 38;
            case 2:
                return 33;
            case 3:
                return 114;
            case 4:
                return 95;
            case 5:
                return 14;
            default:
                return 74;
        }
    }
}
