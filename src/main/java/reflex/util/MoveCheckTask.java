/*
 * Runs one movement check for a player move as a profiled task and feeds its result into the
 * shared violation handling. execute casts the check to CombatCheck and calls checkMovement with
 * the move's from and to locations. When the shared SecurityFlags mode is zero, it adds a failed
 * check to the caller's violations list and passes any non-null result to BaseCheck.recordResult
 * and then handleResult. A null BaseCheck marker raises the shared mode by one, and a nonzero mode
 * makes execute skip result handling and the profiler.
 */
package reflex.util;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

import rip.reflex.api.CheckResult;

class MoveCheckTask extends Task {
	final BaseCheck check;
	final PlayerData data;
	final Player player;
	final PlayerMoveEvent event;
	final Location from, to;
	/**
	 * Raw list owned by the caller; execute appends the check object itself, once per failed
	 * result.
	 */
	final List violations;
	final SecurityFlags owner;
	
	MoveCheckTask(SecurityFlags owner, String profilerName, BaseCheck check, Player player, PlayerData data, Location from, Location to, List violations, PlayerMoveEvent event) {
		super(profilerName);
		this.owner = owner;
		this.check = check;
		this.player = player;
		this.data = data;
		this.from = from;
		this.to = to;
		this.violations = violations;
		this.event = event;
	}
	
	@Override
	public void execute() {
		int flag = SecurityFlags.getMode();
		// The profiler name joins messages[0], the check name, its group name and messages[1].
		Profiler profiler = new Profiler(messages[0] + check.getName() + "" + check.getGroupName() + messages[1]);
		// The cast throws ClassCastException if the check is not a CombatCheck.
		CheckResult result = ((CombatCheck)check).checkMovement(player, data, from, to);
		if (flag == 0) {
			if (result != null) {
				if (result.isCheckFailed()) {
					violations.add(check);
				}
				// Passing results are recorded and handled too; only failures go into violations.
				BaseCheck.recordResult(data, check.getCheat(), result);
				BaseCheck.handleResult(player, data, event, check, result);
			}
			profiler.onEnable();
			profiler.dispatchEvent();
		}
		if (BaseCheck.getMarker() == null) {
			flag++;
			SecurityFlags.setMode(flag);
		}
	}
	
	private static final String[] messages;
	// decodes the string table
	static {
		String[] parts = new String[2];
		int index = 0;
		String encoded = "";
		int size = encoded.length();
		int partLength = 5;
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int j = 0;
			do {
				chars[j] ^= (79 ^ ((j % 7 == 0) ? 98 : (j % 7 == 1) ? 114 : (j % 7 == 2) ? 50 : (j % 7 == 3) ? 125 : (j % 7 == 4) ? 57 : (j % 7 == 5) ? 79 : 76));
				j++;
			} while (j < chars.length);
			parts[index++] = new String(chars).intern();
			if ((position += partLength) < size) {
				partLength = encoded.charAt(position);
			} else {
				break;
			}
		}
		messages = parts;
	}
}
