/*
 * Builds the plugin's checks once at startup: init creates each check and passes it to
 * CheatRegistry in a fixed sequence. A few instances are also kept in static fields, public or
 * behind getters, and stay null until init has run. A boolean plugin setting and the detected
 * server version decide which checks are included, and strings from the decoded table supply the
 * setting key and two log messages.
 */
package reflex.util;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

@RuntimeHint
@RuntimeFlag
public class CheckRegistry {
	private static final String[] strings;
	// Decodes the string table.
	static{
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int shift = 86;
		int index = -1;
		// Each pass cuts a chunk as long as the current shift and XORs every char with 16 ^ a key
		// chosen by position mod 7; the char right after the chunk gives the next chunk's length.
		while (true) {
			if (encoded.isEmpty()) break;
			char[] dt = encoded.substring(++index, index + shift).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 29;
						break;
					case 1:
						key = 93;
						break;
					case 2:
						key = 68;
						break;
					case 3:
						key = 55;
						break;
					case 4:
						key = 4;
						break;
					case 5:
						key = 2;
						break;
					default:
						key = 58;
						break;
				}
				dt[pos] = (char) (dt[pos] ^ (16 ^ key));
				pos++;
			} while (pos < dt.length);
			decoded[count++] = new String(dt).intern();
			if ((index += shift) >= encodedLength) {
				break;
			}
			shift = encoded.charAt(index);
		}
		strings = decoded;
	}
	// Odd until init has run; init makes it even so it runs only once.
	private static long flag = -498162321798562193L;
	public static BaseCheck combatPositionCheck;
	public static BaseCheck flyCheck;
	public static CheckRules checkRules;
	private static BadPacketCheck badPacketCheck;
	private static ViolationData violationData;
	public static void init(Reflex plugin) {
		// For a negative odd long, flag % 2L is -1, not 0, so the first call passes; then
		// -(-498162321798562193) + 5 = 498162321798562198, which is even, so later calls stop
		// here.
		if(flag%2L==0L)return;
		// A null plugin returns before the flag changes, so a later call with a real plugin still
		// runs the setup.
		if(plugin==null)return;
		flag=-flag+(int) Math.sqrt(25.0);
		// Created before any registration so getBadPacketCheck has it; it is not passed to
		// CheatRegistry here.
		badPacketCheck = new BadPacketCheck(plugin);
		violationData=new ViolationData();
		CheatRegistry.register(violationData);
		CheatRegistry.register(new DistanceCheck());
		CheatRegistry.register(new ScaffoldPlaceCheck());
		CheatRegistry.register(new ScaffoldCheck());
		CheatRegistry.register(new PotionJumpCheck());
		CheatRegistry.register(new PacketCheck());
		CheatRegistry.register(combatPositionCheck = new CombatPositionCheck());
		CheatRegistry.register(new AimCheck());
		CheatRegistry.register(new SprintFallCheck());
		// When this setting is true, ReachCheck and EntityJitterCheck are left out.
		boolean exempt = (boolean) plugin.getSetting(strings[2], Boolean.valueOf(false));
		if(!exempt){
			CheatRegistry.register(new ReachCheck());
			CheatRegistry.register(new EntityJitterCheck());
		}
		CheatRegistry.register(new VelocityCheck());
		CheatRegistry.register(new NearbyEntitiesCheck());
		CheatRegistry.register(new LivingEntityCheck());
		CheatRegistry.register(new YawCheck());
		CheatRegistry.register(new VerticalVelocityCheck());
		CheatRegistry.register(new TimerCheck());
		CheatRegistry.register(new TeleportDelayCheck());
		CheatRegistry.register(new TransactionCheck());
		CheatRegistry.register(new SneakCheck());
		CheatRegistry.register(flyCheck = new FlyCheck());
		CheatRegistry.register(new NoFallCheck());
		// Goes to ReflexRegistry's block-place registration rather than CheatRegistry, and only on
		// 1.12 or later.
		if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_12_X)) {
			ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck());
		}
		CheatRegistry.register(new ReflexUtils());
		CheatRegistry.register(new VerticalSpeedCheck());
		CheatRegistry.register(new LookPacketCheck());
		CheatRegistry.register(new PhaseCheck());
		CheatRegistry.register(new PositionPacketCheck());
		CheatRegistry.register(new ChannelListener());
		CheatRegistry.register(new KillAuraCheck());
		CheatRegistry.register(new InventoryClickCheck());
		CheatRegistry.register(new InventoryCheck());
		CheatRegistry.register(new InventoryVelocityCheck());
		CheatRegistry.register(new RandomCheck());
		CheatRegistry.register(new RotationCheck());
		CheatRegistry.register(new RotationStatisticsCheck());
		CheatRegistry.register(new SpeedCheck());
		// Below 1.9 the vehicle-exit and elytra checks are skipped and one message is logged for
		// each.
		if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_9_X)) {
			CheatRegistry.register(new VehicleExitCheck());
		} else {
			plugin.log(strings[1]);
		}
		if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_9_X)){
			CheatRegistry.register(new ElytraFlyCheck());
		} else {
			plugin.log(strings[0]);
		}
		CheatRegistry.register(new AirMoveCheck());
		checkRules = new CheckRules();
		CheatRegistry.register(checkRules);
	}
	public static BadPacketCheck getBadPacketCheck() {
		return badPacketCheck;
	}
	public static ViolationData getViolationData() {
		return violationData;
	}
}
