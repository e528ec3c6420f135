/*
 * Works out the server's Minecraft version from Bukkit's version string and each player's client
 * version, and caches both. detectVersion tests substrings in a fixed order and caches the first
 * match, or WTF if none matches. getPlayerVersion holds a lock and checks the playerVersions map
 * first, then the ReflexGuard handler, then the ReflexBridge protocol number, and finally falls
 * back to the server version. Every result passes through cachePlayerVersion, which stores no
 * client version older than the server's. A non-null versionOverride sends most methods down a
 * separate path that skips detection and caching.
 */
package reflex.util;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import us.myles.ViaVersion.api.protocol.ProtocolVersion;

public class ServerVersionDetector {

	private static final String[] strings;
	static {
		String[] decoded = new String[12];
		int count = 0;
		// This runs before any lookup, so the override starts out null and the methods below take
		// their normal paths.
		setVersionOverride(null);

		// Two encoded blocks; every segment is preceded by its length and xored with the block key
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = 30;
		int key = 97;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			if (encoded.isEmpty()) break;
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();

			for (int i2 = 0; i2 < chars.length; i2++) {
				int mask;
				switch (i2 % 7) {
				case 0: {
					mask = 45;
					break;
				}
				case 1: {
					mask = 13;
					break;
				}
				case 2: {
					mask = 31;
					break;
				}
				case 3: {
					mask = 113;
					break;
				}
				case 4: {
					mask = 70;
					break;
				}
				case 5: {
					mask = 35;
					break;
				}
				default: {
					mask = 53;
				}
				}
				// The mask cycles with the index mod 7 and is combined with the current block's
				// key, which changes when the second block starts.
				chars[i2] = (char) (chars[i2] ^ (key ^ mask));
			}

			decoded[count++] = new String(chars).intern();

			if ((position += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// position goes back to -1 because each pass pre-increments it. For later segments,
			// that increment steps over the length char.
			lastBlock = true;
			encoded = "";
			encodedLength = "".length();
			segmentLength = 8;
			key = 31;
			position = -1;
		}

		strings = decoded;
	}

	private static final Object lock = new Object();
	/**
	 * This map is public and is also returned by getPlayerVersions, so code outside the lock can
	 * read or change its entries.
	 */
	public static final ConcurrentHashMap<Player, MinecraftVersion> playerVersions = new ConcurrentHashMap<>();
	/**
	 * Without an override this ends at 1 after the first call, so the banner prints only once.
	 */
	static int detectionDepth = 0;
	private static MinecraftVersion cachedVersion;
	private static String versionName;
	private static Boolean viaEnabled;

	private static String versionOverride;

	public static MinecraftVersion detectVersion() {
		String override = getVersionOverride();
		String version = Bukkit.getVersion();
		int depth = detectionDepth;
		detectionDepth = depth + 1;
		if (override != null) {
			detectionDepth = depth;
		} else {
			// The banner is only printed on the first call
			if (depth == 0) {
				Log.print(new String[] { strings[1], strings[7], strings[6],
						strings[5] });
			}
			detectionDepth = 1;
		}

		// With an override, this returns whatever is cached, which is null if detection has never
		// run.
		if (override != null) return cachedVersion;

		if (cachedVersion != null) return cachedVersion;


		// Checks run from oldest to newest and the first match wins. A string that matches none of
		// them caches WTF, so every later call returns WTF without testing again.
		if (version.contains(strings[10])) return cachedVersion = MinecraftVersion.V1_7_X;

		if (version.contains(strings[11])) return cachedVersion = MinecraftVersion.V1_8_X;

		if (version.contains(strings[8])) return cachedVersion = MinecraftVersion.V1_9_X;

		if (version.contains(strings[2])) return cachedVersion = MinecraftVersion.V1_10_X;

		if (version.contains(strings[4])) return cachedVersion = MinecraftVersion.V1_11_X;

		if (version.contains(strings[3])) return cachedVersion = MinecraftVersion.V1_12_X;

		if (version.contains(strings[9])) return cachedVersion = MinecraftVersion.V1_13_X;

		return cachedVersion = MinecraftVersion.WTF;
	}

	public static MinecraftVersion getPlayerVersion(Player player) {
		String override = getVersionOverride();
		MinecraftVersion detectedVersion;
		boolean overridden = override != null;
		synchronized (lock) {
			// At this point the value is only 1 or 0, meaning the player is cached or not. The
			// ReflexBridge branch reuses it for a real protocol number.
			int protocol = playerVersions.containsKey(player) ? 1 : 0;
			if (overridden) {
				// With an override set, the lookup flag is compared directly against the 1.13 protocol
				if (protocol >= MinecraftVersion.V1_13_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_8_X);
				return cachePlayerVersion(player, MinecraftVersion.V1_7_X);
			}

			if (protocol != 0) return playerVersions.get(player);

			// Checks run from newest to oldest, so the highest version the handler reports the
			// player at least reaches is chosen. Anything below 1.8 maps to 1.7.
			if (ReflexGuard.isAvailable() && ReflexGuard.hasHandler()) {
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_13)) return cachePlayerVersion(player, MinecraftVersion.V1_13_X);
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_12)) return cachePlayerVersion(player, MinecraftVersion.V1_12_X);
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_11)) return cachePlayerVersion(player, MinecraftVersion.V1_11_X);
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_10)) return cachePlayerVersion(player, MinecraftVersion.V1_10_X);
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_9)) return cachePlayerVersion(player, MinecraftVersion.V1_9_X);
				if (ReflexGuard.getHandler().isAtLeast(player, ProtocolVersion.v1_8)) return cachePlayerVersion(player, MinecraftVersion.V1_8_X);
				return cachePlayerVersion(player, MinecraftVersion.V1_7_X);
			}

			if (ReflexBridge.isAvailable() && ReflexBridge.isLoaded()) {
				protocol = ReflexBridge.getHandler().getProtocol(player);

				// The bounds are inclusive. For example, a protocol equal to V1_12_X.protocol
				// fails the 1.13 check and maps to V1_12_X.
				if (protocol >= MinecraftVersion.V1_13_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_13_X);
				if (protocol >= MinecraftVersion.V1_12_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_12_X);
				if (protocol >= MinecraftVersion.V1_11_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_11_X);
				if (protocol >= MinecraftVersion.V1_10_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_10_X);
				if (protocol >= MinecraftVersion.V1_9_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_9_X);
				if (protocol >= MinecraftVersion.V1_8_X.protocol) return cachePlayerVersion(player, MinecraftVersion.V1_8_X);
				return cachePlayerVersion(player, MinecraftVersion.V1_7_X);
			}

			// When no hook is available, the player is assumed to run the server's version.
			detectedVersion = cachePlayerVersion(player, detectVersion());
		}
		if (overridden) RuntimeState.verify(new int[4]);
		return detectedVersion;
	}

	public static void removePlayer(Player player) {
		synchronized (lock) {
			playerVersions.remove(player);
		}
		// An empty string is non-null, so once it is set, every method that reads the override
		// takes its override path.
		if (RuntimeState.current() == null) setVersionOverride("");
	}

	private static MinecraftVersion cachePlayerVersion(Player player, MinecraftVersion version) {
		String override = getVersionOverride();
		MinecraftVersion serverVersion = detectVersion();
		if (override != null) return version;
		// This only raises the version. For example, on a 1.12 server a client reported as 1.8 is
		// stored as 1.12, while a 1.13 client stays 1.13. Calling detectVersion here also advances
		// detectionDepth.
		if (version.getOrder() < serverVersion.getOrder()) {
			playerVersions.put(player, serverVersion);
			return serverVersion;
		}
		playerVersions.put(player, version);
		return version;
	}

	public static String getVersionName() {
		String override = getVersionOverride();
		// Built once from the enum name with underscores turned into dots, so V1_12_X becomes
		// V1.12.X.
		if (override == null && versionName == null) versionName = detectVersion().name().trim().replace('_', '.').replaceFirst("", "");
		return versionName;
	}

	public static boolean isVersion(String s) {
		// This is a substring test. For example, "1.1" matches V1.10.X through V1.13.X as well as
		// V1.1-prefixed names.
		return getVersionName().contains(s);
	}

	public static boolean isModernServer() {
		String override = getVersionOverride();
		boolean isVia = isViaEnabled().booleanValue();
		// With an override, the Via setting alone decides. Otherwise, Via being enabled means not
		// modern, and any server newer than 1.8 counts as modern.
		if (override != null) return isVia;
		if (isVia) return false;
		int current = detectVersion().getOrder();

		return current > MinecraftVersion.V1_8_X.getOrder();
	}

	public static Boolean isViaEnabled() {
		String override = getVersionOverride();
		// The setting is read once and reused. With an override set and nothing loaded yet, the
		// stored value stays null.
		if (override == null) if (viaEnabled == null) viaEnabled = (Boolean) Reflex.getInstance().getSetting(strings[0], Boolean.valueOf(false));
		return viaEnabled;
	}

	public static ConcurrentHashMap<Player, MinecraftVersion> getPlayerVersions() {
		return playerVersions;
	}

	public static void setVersionOverride(String versionOverride) {
		ServerVersionDetector.versionOverride = versionOverride;
	}

	public static String getVersionOverride() {
		return versionOverride;
	}
}
