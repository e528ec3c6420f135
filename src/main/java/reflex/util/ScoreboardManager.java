package reflex.util;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {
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
				chars[i2] = (char) (chars[i2] ^ (37 ^ mask));
			}

			decoded[count++] = new String(chars).intern();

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
	private static boolean initialized = false;

	public static void initialize() {
		boolean enabled = RuntimeFlags.isPrimaryEnabled();
		if (!enabled) return;
		if (initialized) return;
		TaskScheduler.getFallback().scheduleTask(new ScoreboardSetupTask(strings[0]));
		initialized = true;
	}

	static void updateTeam(Player player, RuntimeFlags insightFlags) {
		boolean enabled = RuntimeFlags.isSecondaryEnabled();
		MinecraftVersion pv = ServerVersionDetector.getPlayerVersion(player);
		int order = pv.getOrder();
		boolean join = order != 0;
		if (!enabled) {
			if (order < MinecraftVersion.V1_9_X.getOrder()) return;
			join = ((Boolean) Reflex.getInstance().getSetting(strings[2], Boolean.valueOf(true))).booleanValue();
		}
		if (!join) return;
		PlayerData playerData = PlayerData.of(player);

		TaskScheduler.getFallback().scheduleTask(new TeamJoinTask(strings[1], playerData, player, insightFlags));
	}

	public static Scoreboard getScoreboard() {
		return scoreboard;
	}

	static Scoreboard setScoreboard(Scoreboard scoreboard2) {
		scoreboard = scoreboard2;
		return scoreboard2;
	}

	static Team setTeam(Team t) {
		team = t;
		return t;
	}

	static Scoreboard currentScoreboard() {
		return scoreboard;
	}

	static Team getTeam() {
		return team;
	}
}
