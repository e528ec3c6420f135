/*
 * Keeps one shared scoreboard and team, and queues the setup and team-join work on the fallback
 * task scheduler. initialize queues a single setup task, and only when the primary runtime flag is
 * on. updateTeam decides for each player whether to queue a join task, using the secondary flag,
 * the player's detected client version and a plugin setting. setScoreboard and setTeam store the
 * shared values, and the getters return the last stored value, or null before any is stored.
 */
package reflex.util;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {
	/**
	 * Filled once by the static block. Index 0 is passed to the setup task, index 1 to the join
	 * task, and index 2 is the setting key read in updateTeam.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[3];
		int count = 0;

		// Every segment is preceded by its length and xored with a fixed key
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = 9;
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();

			for (int i2 = 0; i2 < chars.length; i2++) {
				int mask;
				switch (i2 % 7) {
				case 0: {
					mask = 100;
					break;
				}
				case 1: {
					mask = 101;
					break;
				}
				case 2: {
					mask = 14;
					break;
				}
				case 3: {
					mask = 87;
					break;
				}
				case 4: {
					mask = 99;
					break;
				}
				case 5: {
					mask = 11;
					break;
				}
				default: {
					mask = 67;
				}
				}
				// The mask cycles with the index mod 7, so equal input chars at different
				// positions come out different.
				chars[i2] = (char) (chars[i2] ^ (37 ^ mask));
			}

			decoded[count++] = new String(chars).intern();

			// After each segment, position sits on the length char of the next segment, so reading
			// it here lets the loop continue until the input runs out.
			if ((position += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			break;
		}

		strings = decoded;
	}

	private static Scoreboard scoreboard;
	private static Team team;
	/**
	 * Only initialize sets this flag and nothing in this class clears it, so a second initialize
	 * call queues nothing.
	 */
	private static boolean initialized = false;

	public static void initialize() {
		boolean enabled = RuntimeFlags.isPrimaryEnabled();
		if (!enabled) return;
		if (initialized) return;
		TaskScheduler.getFallback().scheduleTask(new ScoreboardSetupTask(strings[0]));
		initialized = true;
	}

	static void updateTeam(Player player, RuntimeFlags flags) {
		boolean enabled = RuntimeFlags.isSecondaryEnabled();
		MinecraftVersion version = ServerVersionDetector.getPlayerVersion(player);
		int order = version.getOrder();
		// A player whose version order is 0 is never joined while the secondary flag is on.
		boolean join = order != 0;
		if (!enabled) {
			// With the secondary flag off, clients older than 1.9 leave here. For example, a 1.8
			// player returns, while a 1.12 player joins unless the setting is false (it defaults
			// to true).
			if (order < MinecraftVersion.V1_9_X.getOrder()) return;
			join = (boolean) Reflex.getInstance().getSetting(strings[2], true);
		}
		if (!join) return;
		PlayerData playerData = PlayerData.of(player);

		TaskScheduler.getFallback().scheduleTask(new TeamJoinTask(strings[1], playerData, player, flags));
	}

	public static Scoreboard getScoreboard() {
		return scoreboard;
	}

	/**
	 * Returns its argument so a caller can store the value and use it in one expression.
	 */
	static Scoreboard setScoreboard(Scoreboard value) {
		scoreboard = value;
		return value;
	}

	static Team setTeam(Team value) {
		team = value;
		return value;
	}

	static Scoreboard currentScoreboard() {
		return scoreboard;
	}

	static Team getTeam() {
		return team;
	}
}
