/*
 * Flags suspicious movement in a player's client position packets. Only position and position-look
 * packets are examined, and only after a 5000 ms interval tracked in the player data has passed.
 * Absolute coordinate deltas feed two counters, checked only once a stopwatch reports 1000 ms.
 * When a counter exceeds its option threshold, the result gets a mod level and tag and the counter
 * is reset. All per-player state lives in PlayerData under keys taken from STRINGS, and a
 * scheduled callback periodically zeroes three of those values.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeHint
@RuntimeFlag
public class PositionPacketCheck extends Check {

	public PositionPacketCheck() {
		// The static initializer runs at class load, so STRINGS is already filled before this
		// constructor reads it.
		super(STRINGS[25], STRINGS[6], Cheat.valueOf(STRINGS[0]));

		setEnabled(false);

		// Repeating callback, with a period of 200, that zeroes three per-player values.
		Broadcasts.scheduleEach((DataCallback) data -> {
			data.set(STRINGS[15], 0);
			data.set(STRINGS[13], 0);
			data.set(STRINGS[18], 0);
		}, 200);
	}

	@Override
	public CheckResult check(Player player, PlayerData data,
							 PacketContainer packet, CheckContext context) {
		if (data.isExempt()) return null;

		Profiler profiler = new Profiler(STRINGS[8]);

		if (!(packet.getType() == PacketUtil.clientPositionLook ||
				packet.getType() == PacketUtil.clientPosition))
			return null;

		CheckResult result = new CheckResult();

		// Nothing is checked until 5000 ms have passed on this marker.
		if (!data.hasElapsed(STRINGS[4], 5000L)) return null;

		double x = context.getX();
		double y = context.getY();
		double z = context.getZ();

		double lastX = data.get(STRINGS[19], double.class);
		double lastY = data.get(STRINGS[7], double.class);
		double lastZ = data.get(STRINGS[2], double.class);
		// Deltas are absolute, so x=10.5 after lastX=9.5 gives 1.0, and so does 8.5.
		double deltaX = Math.abs(x - lastX);

		double deltaY = Math.abs(y - lastY);

		double deltaZ = Math.abs(z - lastZ);

		final Stopwatch sw = data.get(STRINGS[3], Stopwatch.class);

		// Both detections are skipped until the stopwatch reports 1000 ms.
		if (sw.hasElapsedMillis(1000L)) {
			// a non-zero change that is a whole number
			if ((deltaX != 0 && deltaX % 1 == 0)
					|| (deltaZ != 0 && deltaZ % 1 == 0)) {
				// deltaX 1.0 counts here, while 0.5 does not.
				data.set(STRINGS[10], data.get(STRINGS[10], int.class) + 1);

				final int wholeChanges = data.get(STRINGS[10], int.class);

				// The count must exceed the option (default 5), so the sixth whole-number change
				// flags; resetting restarts the count.
				if (wholeChanges > (Integer) getOption(STRINGS[21], 5)) {
					result.setMod(2).addTag(STRINGS[9]).cancel(shouldCancel());
					data.set(STRINGS[10], 0);
				}
			}

			// Matches an on-ground position-look packet that repeats position, yaw and pitch
			// exactly, using float equality.
			if (deltaX == 0
					&& deltaY == 0
					&& deltaZ == 0
					&& packet.getType().equals(PacketUtil.clientPositionLook)
					&& player.isOnGround()
					&& context.getYaw() == data.get(STRINGS[12], float.class)
					&& context.getPitch() == data.get(STRINGS[24], float.class)) {
				data.set(STRINGS[14], data.get(STRINGS[14], int.class) + 1);

				final int iterations = data.get(STRINGS[14], int.class);

				// With the default of 10, the eleventh repeat flags.
				if (iterations > (Integer) getOption(STRINGS[16], 10)) {
					result.setMod(3).addTag(STRINGS[17]).cancel(shouldCancel());
					data.set(STRINGS[14], 0);
				}
			}
		}

		// Coordinates and deltas are written even when the stopwatch branch was skipped.
		data.set(STRINGS[5], x);
		data.set(STRINGS[11], y);
		data.set(STRINGS[1], z);

		data.set(STRINGS[23], deltaX);
		data.set(STRINGS[20], deltaY);
		data.set(STRINGS[22], deltaZ);

		profiler.dispatchEvent();

		// Null is returned only on early exits; otherwise a result object comes back even if
		// nothing was flagged.
		return result;
	}

	@Override
	public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
		// This overload has no context and always returns null.
		return null;
	}

	private static final String[] STRINGS;

	// decrypts the string table from two encoded blocks
	static
	{
		String[] strings = new String[26];
		int count = 0;
		String block = "";
		int blockLength = "".length();
		int chunkLength = 10;
		int key = 106;
		int pos = -1;
		boolean secondBlock = false;
		while (true)
		{
			if (block.isEmpty()) break;
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 95;
						break;
				}
				// Each char is XORed with the key combined with one of seven masks, chosen by
				// index modulo 7.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blockLength)
			{
				chunkLength = block.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = 11;
			key = 61;
			pos = -1;
			secondBlock = true;
		}
		STRINGS = strings;
	}
}
