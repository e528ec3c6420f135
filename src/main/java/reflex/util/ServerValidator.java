/*
 * Reads a timer period and an attempt count from the plugin settings and checks each against the
 * range 50 to 30000. A value out of range logs an error block and disables the plugin; otherwise a
 * PlayerCountTask is scheduled on a java.util.Timer using that period. The static accessors let
 * the task read the plugin and attempt count and record a lastCheck time, which onStart prints.
 * onStop cancels the timer.
 */
package reflex.util;

import java.util.Timer;

import org.bukkit.Bukkit;

/**
 * Validates the timer settings and starts the timer task.
 * 
 */
public class ServerValidator implements Lifecycle {

	// Timer period in milliseconds
	private int timeout;

	/**
	 * Attempt count from settings, default 150; the running task reads it through getAttempts.
	 */
	private int attempts;

	// Updated by the timer task
	private long lastCheck;

	/**
	 * Stays null until execute passes validation and schedules the task.
	 */
	private Timer timer;

	/** Parent plugin */
	private final Reflex plugin;

	/** Constant string array. */
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[20];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '1';
		int chunkStart = -1;
		int key = 110;
		boolean lastPart = false;
		while (true) {
			if (encoded.isEmpty()) break;
			chunkStart++;
			char[] chars = encoded.substring(chunkStart,
					chunkStart + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 6;
					break;
				}
				chars[pos] ^= key ^ mask;
				pos++;
			} while (pos < chars.length);
			decoded[index++] = new String(chars).intern();
			chunkStart += chunkLength;
			if (chunkStart < encodedLength) {
				chunkLength = encoded.charAt(chunkStart);
				continue;
			}
			if (lastPart)
				break;
			// Switch to the second encoded part
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0017';
			chunkStart = -1;
			key = 95;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Creates a new validator.
	 * 
	 * @param plugin
	 *            Parent plugin.
	 */
	public ServerValidator(Reflex plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onStart() {
		boolean ready = Profiler.isUninitialized();
		plugin.getClock().reset();

		if (ready) {
			if (!plugin.getClock().hasElapsedMillis(10000L))
				return;

			System.err.println(strings[12]);
			System.err.println(strings[8]);
			System.err.println(strings[6]);
			// lastCheck holds whatever the timer task last stored through setLastCheck, or 0 if it
			// never ran.
			System.err.println(strings[10] + lastCheck + strings[15]);
			System.err.println(strings[14]);
		}
		System.err.println(strings[1]);
	}

	@Override
	public void execute() {
		boolean ready = Profiler.isUninitialized();
		// Period in milliseconds, default 750; a setting of 20, for example, fails the range check
		// below and disables the plugin.
		timeout = (Integer) plugin.getSetting(strings[0], 750);
		boolean valid = MathUtils.isBetween(timeout, 50, 30000);
		if (ready) {
			if (!valid) {
				plugin.logError(strings[9]);
				plugin.logError(strings[13] + timeout);
				plugin.logError(strings[19]);
				plugin.logError(" ");
				plugin.logError(strings[17]);
				// Returning here keeps the timer from starting for a plugin that has just been
				// disabled.
				Bukkit.getPluginManager().disablePlugin(plugin);
				return;
			}

			// Retrieve initial values
			attempts = (Integer) plugin.getSetting(strings[4], 150);
			valid = MathUtils.isBetween(attempts, 50, 30000);
		}
		if (!valid) {
			plugin.logError(strings[11]);
			plugin.logError(strings[18] + attempts);
			plugin.logError(strings[2]);
			plugin.logError(" ");
			plugin.logError(strings[16]);

			Bukkit.getPluginManager().disablePlugin(plugin);
			return;
		}

		// Start timer
		PlayerCountTask task = new PlayerCountTask(this);
		timer = new Timer();
		// The initial delay and the period are both timeout, so with 750 the task first runs after
		// 750 ms and then every 750 ms. At fixed rate, runs that start late are caught up.
		timer.scheduleAtFixedRate(task, timeout, timeout);

		plugin.info(strings[3] + timeout + strings[5] + attempts
				+ strings[7]);
	}

	@Override
	public void onStop() {
		// The null check covers an execute that stopped on an invalid setting.
		if (timer != null) {
			timer.cancel();
		}
	}

	static Reflex getPlugin(ServerValidator validator) {
		return validator.plugin;
	}

	/**
	 * Returns its argument so that the caller can use the stored value in an expression.
	 */
	static long setLastCheck(ServerValidator validator, long lastCheck) {
		validator.lastCheck = lastCheck;
		return lastCheck;
	}

	static int getAttempts(ServerValidator validator) {
		return validator.attempts;
	}
}
