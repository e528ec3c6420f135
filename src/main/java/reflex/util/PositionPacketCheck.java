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
		super(STRINGS[25], STRINGS[6], Cheat.valueOf(STRINGS[0]));

		setEnabled(false);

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

		if (!data.hasElapsed(STRINGS[4], 5000L)) return null;

		double deltaXZ = context.getLowerBound();
		double deltaX = context.getUpperBound();
		double deltaZ = context.getScale();

		double lastDeltaXAdj = (Double) data.get(STRINGS[19], double.class);
		double lastDeltaZAdj = (Double) data.get(STRINGS[7], double.class);
		double lastDeltaXZAdj = (Double) data.get(STRINGS[2], double.class);
		double lastDeltaXZ = Math.abs(deltaXZ - lastDeltaXAdj);

		double lastDeltaX = Math.abs(deltaX - lastDeltaZAdj);

		double lastDeltaZ = Math.abs(deltaZ - lastDeltaXZAdj);

		final Stopwatch sw = (Stopwatch) data.get(STRINGS[3], Stopwatch.class);

		if (sw.hasElapsedMillis(1000L)) {
			// a non-zero change that is a whole number
			if ((lastDeltaXZ != 0 && lastDeltaXZ % 1 == 0)
					|| (lastDeltaZ != 0 && lastDeltaZ % 1 == 0)) {
				data.set(STRINGS[10], (int) data.get(STRINGS[10], int.class) + 1);

				final int wholeChanges = (int) data.get(STRINGS[10], int.class);

				if (wholeChanges > (Integer) getOption(STRINGS[21], 5)) {
					result.setMod(2).addTag(STRINGS[9]).cancel(shouldCancel());
					data.set(STRINGS[10], 0);
				}
			}

			if (lastDeltaXZ == 0
					&& lastDeltaX == 0
					&& lastDeltaZ == 0
					&& packet.getType().equals(PacketUtil.clientPositionLook)
					&& player.isOnGround()
					&& context.getTolerance() == (float) data.get(STRINGS[12], float.class)
					&& context.getPrecision() == (float) data.get(STRINGS[24], float.class)) {
				data.set(STRINGS[14], (int) data.get(STRINGS[14], int.class) + 1);

				final int iterations = (int) data.get(STRINGS[14], int.class);

				if (iterations > (Integer) getOption(STRINGS[16], 10)) {
					result.setMod(3).addTag(STRINGS[17]).cancel(shouldCancel());
					data.set(STRINGS[14], 0);
				}
			}
		}

		data.set(STRINGS[5], deltaXZ);
		data.set(STRINGS[11], deltaX);
		data.set(STRINGS[1], deltaZ);

		data.set(STRINGS[23], lastDeltaXZ);
		data.set(STRINGS[20], lastDeltaX);
		data.set(STRINGS[22], lastDeltaZ);

		profiler.dispatchEvent();

		return result;
	}

	@Override
	public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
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
