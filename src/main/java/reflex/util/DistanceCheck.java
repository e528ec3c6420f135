/*
 * Flags a player when two integers stored in their PlayerData drift far apart, tested only on
 * client keep-alive packets. The four-argument check gates on a cooldown, the BadPacketCheck
 * instance, the packet type and the lag level, then either builds a tagged result or writes a
 * value back. All keys, tags and constructor arguments come from a string table decoded in two
 * parts.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class DistanceCheck extends Check {
	private static final String[] strings;
	// Decodes the string table (two encoded parts with different seeds).
	static{
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int shift = 5;
		int index = -1;
		int seed = 107;
		boolean lastPart = false;
		// Chunks are XORed with seed ^ a per-position key; when the first part runs out, the
		// second loads with shift 6 and seed 114, and lastPart ends the loop after it.
		while (true) {
			if (encoded.isEmpty()) break;
			char[] dt = encoded.substring(++index, index + shift).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 9;
						break;
					case 1:
						key = 58;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 37;
						break;
					case 4:
						key = 58;
						break;
					case 5:
						key = 8;
						break;
					default:
						key = 126;
						break;
				}
				dt[pos] = (char) (dt[pos] ^ (seed ^ key));
				pos++;
			} while (pos < dt.length);
			decoded[count++] = new String(dt).intern();
			if ((index += shift) < encodedLength) {
				shift = encoded.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			shift = 6;
			index = -1;
			seed = 114;
			lastPart = true;
		}
		strings = decoded;
	}
	/**
	 * Gaps above 15 count; 40 or more raises the level from 2 to 3; the stored count must exceed 5
	 * before tags are added.
	 */
	private static final int SHORT_DISTANCE = 15;
	private static final int LONG_DISTANCE = 40;
	private static final int THRESHOLD = 5;
	public DistanceCheck() {
		super(strings[8], strings[9], Cheat.valueOf(strings[13]));
	}
	@Override
	public CheckResult check(Player player, PlayerData playerData, PacketContainer packet) {
		return null;
	}
	@Override
	public CheckResult check(Player player, PlayerData playerData, PacketContainer packet, CheckContext context) {
		if (isOnCooldown(7500L)) return null;
		BadPacketCheck badPacketCheck = BadPacketCheck.getInstance();
		if((badPacketCheck==null)||!badPacketCheck.isEnabled())return null;
		if (!packet.getType().equals(PacketUtil.clientKeepAlive)) return null;
		if (playerData.getLagLevel().ordinal() >= LagLevel.VIVID_LAG.ordinal()) return null;
		Profiler profiler = new Profiler(strings[2]);
		CheckResult result = new CheckResult();
		int moves = playerData.getInt(strings[5]);
		int interactedEntityData = playerData.getInt(strings[3]);
		// For example, values 50 and 20 give distance 30: above 15 but below 40, so level is 2.
		int distance = Math.abs(moves - interactedEntityData);
		if (distance > SHORT_DISTANCE) {
			int level = distance >= LONG_DISTANCE? 3: 2;
			// The level is only the default when nothing is stored under this key.
			int violations = (Integer) playerData.getOrDefault(strings[4], Integer.valueOf(level));
			if (violations > THRESHOLD) {
				result.setMod(20).addTag(strings[12]).addTag(strings[0] + ServerVersionDetector.getPlayerVersion(player).getName()).addTag(strings[10] + moves).addTag(strings[6] + distance).addTag(strings[11] + violations + strings[7] + level + "");
			}
		} else {
			playerData.set(strings[1], 1);
		}
		// The early returns above never dispatch the profiler, and result is returned even with no
		// tags.
		profiler.dispatchEvent();
		return result;
	}
}
