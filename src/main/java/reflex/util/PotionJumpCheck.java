/*
 * A world check that runs on block placement while the player is bridging, and ignores plain block
 * interactions. It feeds the integer `primary` from each such placement into a per-player
 * accumulator of size 5. When the accumulator reports true, the average of its samples is compared
 * with minJumpHeight, and an average below it produces a tagged result with modifier 12.
 * loadSettings must run before checks, or the threshold stays 0.0. Placements made while a jump
 * potion of amplifier above 0 is active are skipped.
 */
package reflex.util;

import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;

@RuntimeFlag
@RuntimeHint
public class PotionJumpCheck
  extends WorldCheck
{
  /**
   * Threshold read in loadSettings; 0.0 until that runs.
   */
  private double minJumpHeight;
  private static final String[] strings;
  
  static
  {
    // Decodes the obfuscated string table from two encoded blobs
    String[] decoded = new String[7];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = 13;
    int pos = -1;
    int key = 50;
    boolean lastBlob = false;
    while (true)
    {
      if (blob.isEmpty()) break;
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do
      {
        int mask;
        switch (j % 7)
        {
        case 0:
          mask = 127;
          break;
        case 1:
          mask = 15;
          break;
        case 2:
          mask = 114;
          break;
        case 3:
          mask = 62;
          break;
        case 4:
          mask = 87;
          break;
        case 5:
          mask = 27;
          break;
        default:
          mask = 89;
          break;
        }
        chars[j] = (char)(chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < blobLength)
      {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = 12;
      pos = -1;
      key = 19;
      lastBlob = true;
    }
    strings = decoded;
  }
  
  public PotionJumpCheck()
  {
    // Name, description and Cheat category all come from the string table. The check is switched
    // on as soon as it is constructed.
    super(strings[1], strings[2], Cheat.valueOf(strings[5]));
    setEnabled(true);
  }
  
  @Override
  public void loadSettings()
  {
    // The option is read as a Double and falls back to 7.5 when unset.
    this.minJumpHeight = ((Double)getOption(strings[6], Double.valueOf(7.5D))).doubleValue();
  }
  
  @Override
  public CheckResult checkBlock(Player player, PlayerData data, Block block, Block other, ItemStack item)
  {
    // Block interactions never produce a result from this check.
    return null;
  }
  
  @Override
  public CheckResult checkBlockPlace(Player player, PlayerData data, Location location, BlockPosition position, ItemStack item, Material material, int primary, int secondary, SafeList safeList)
  {
    // The snapshot is taken before the disabled test. Later steps branch on whether it is null.
    FlowState[] states = FlowStates.snapshot();
    if (isDisabled()) {
      return null;
    }
    Profiler profiler = new Profiler(strings[0]);
    // Only bridging placements are measured; all others return before any sampling.
    if (BlockUtil.getBridgeState(safeList) == BridgeState.NOT_BRIDGING) {
      return null;
    }
    Iterator<PotionEffect> iterator = player.getActivePotionEffects().iterator();
    while (iterator.hasNext())
    {
      PotionEffect effect = iterator.next();
      // A JUMP effect with amplifier above 0 (level II or stronger) skips the placement, so those
      // samples never reach the accumulator. Amplifier 0, level I, is still measured.
      if (effect.getType().equals(PotionEffectType.JUMP))
      {
        if ((states == null) || (effect.getAmplifier() > 0)) {
          return null;
        }
      }
      if (states == null) {
        break;
      }
    }
    CheckResult result = new CheckResult();
    // Stored in PlayerData under a string-table key with size 5, so samples persist across this
    // player's placements.
    Accumulator accumulator = data.getAccumulator(strings[4], 5);
    if (states == null) {
      return result;
    }
    // Once add reports true, the batch is judged and then cleared. For example, samples 6, 7, 8,
    // 7, 7 average 7.0, which is under the default 7.5 and flags.
    if (accumulator.add(Integer.valueOf(primary)))
    {
      double average = accumulator.getAverage();
      if (average < this.minJumpHeight) {
        // The tag carries the average as text. Cancelling the placement depends on the check's
        // shouldCancel setting.
        result.setMod(12).addTag(strings[3] + average).cancel(shouldCancel());
      }
      accumulator.reset();
    }
    // Reached only after sampling. Each early return above skips dispatching the profiler.
    profiler.dispatchEvent();
    return result;
  }
}
