/*
 * Scans every online player for one check and reports a result once a per-player counter has
 * reached the check's threshold. execute returns at once when ReflexUtils has no table. Otherwise
 * it scans only if MathUtils.values[1] ends with values[0] after messages[3] is removed from it.
 * For each player the world check does not skip, it reads the counter, reports when it meets
 * CheckRules.getThreshold, then sets the value under messages[1] to zero.
 */
package reflex.util;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

import rip.reflex.api.CheckResult;

class PlayerWorldCheckTask extends Task {

	final CheckRules playerCheck, worldCheck;
	
	PlayerWorldCheckTask(CheckRules playerCheck, String profilerName, CheckRules worldCheck) {
		super(profilerName);
		this.playerCheck = playerCheck;
		this.worldCheck = worldCheck;
	}
	
	@Override
	public void execute() {
		String[] table = ReflexUtils.getTable();
		Profiler profiler = new Profiler(messages[4]);
		if (table == null) {
			return;
		}
		if (MathUtils.values[0] != null) {
			Object value = MathUtils.values[1];
			if ((value != null) && value.toString().endsWith(MathUtils.values[0].toString().replace(messages[3], ""))) {
				for (Player player : Bukkit.getOnlinePlayers()) {
					World world = player.getWorld();
					PlayerData data = PlayerData.of(player);
					// Players skipped here by world or player data keep their stored values
					// untouched.
					if (worldCheck.isDisabledIn(world)) {
						continue;
					}
					if (!data.shouldCheck(worldCheck)) {
						continue;
					}
					int index = data.getInt(messages[6]);
					if ((Boolean)playerCheck.getOption(messages[0], Boolean.valueOf(false))) {
						data.set(messages[1], Integer.valueOf(index + 3));
					}
					if (index >= CheckRules.getThreshold(playerCheck)) {
						// The modifier is 2.5 times the counter, so a counter of 4 passes 10.0 to
						// MathUtils.toInt.
						int mod = MathUtils.toInt(2.5 * index);
						// The tag text joins messages[5], the counter and messages[2].
						CheckResult cr = new CheckResult().setMod(mod).addTag(messages[5] + index + messages[2]);
						BaseCheck.recordResult(data, playerCheck.getCheat(), cr);
						// The result is recorded under the player check's cheat but handled as the
						// world check, with no event.
						BaseCheck.handleResult(player, data, null, worldCheck, cr);
					}
					data.set(messages[1], Integer.valueOf(0));
				}
			}
		}
		// Reached only when the table exists, whether or not the scan ran.
		profiler.dispatchEvent();
	}

	private static final String[] messages;
	// decodes the string table, stored as two encoded blocks
	static {
		String[] strings = new String[7];
		int index = 0;
		String encoded = "";
		int size = encoded.length();
		int partLength = 11;
		int position = -1;
		int key = 42;
		boolean secondBlock = false;
		while (true) {
			if (encoded.isEmpty()) break;
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int i = 0;
			do {
				chars[i] ^= (key ^ ((i % 7 == 0) ? 20 : (i % 7 == 1) ? 6 : (i % 7 == 2) ? 101 : (i % 7 == 3) ? 33 : (i % 7 == 4) ? 99 : (i % 7 == 5) ? 87 : 120));
				i++;
			} while (i < chars.length);
			strings[index++] = new String(chars).intern();
			// When the first block runs out, the loop restarts on a second block with its own
			// first length and key; the second run-out ends it.
			if ((position += partLength) < size) {
				partLength = encoded.charAt(position);
			} else if (!secondBlock) {
				encoded = "";
				size = encoded.length();
				partLength = 7;
				position = -1;
				key = 110;
				secondBlock = true;
			} else {
				break;
			}
		}
		messages = strings;
	}
}
