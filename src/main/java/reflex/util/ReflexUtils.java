/*
 * Runs a combat check that, on each player-versus-entity event, tags a CheckResult for several
 * player states and sets its modifier to the number of tags added. A static initializer fills
 * strings5 once at class load, and the constructor and checkEntity read labels, tags and class
 * names from it by fixed index. When the shared counter counts down to zero, checkEntity also runs
 * a reflective step through loadValues, and nothing that step throws reaches the caller. Movement
 * events yield null.
 */
package reflex.util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@rip.reflex.annotations.RuntimeHint
@rip.reflex.annotations.RuntimeFlag
public class ReflexUtils extends CombatCheck
{

    /**
     * Shared countdown, set to 10 at class load; being public and static, other code can change
     * when the reflective step runs.
     */
    public static int counter;

    private static String[] stringTable;

    /**
     * Eighteen slots filled in decode order; any slot the loop does not reach stays null.
     */
    private static final String[] strings5;

    // decodes the string table in two parts, each chunk prefixed by its length
    static
    {
        String[] a = new String[18];
        int str = 0;
        String key = "";
        int strLength = "".length();
        // skip is the length of the chunk about to be read; the first chunk's length comes from
        // this initial value, later ones from the key itself.
        int skip = 16;
        setTable(new String[1]);
        int length = -1;
        int mask = 24;
        boolean secondPart = false;
        while (true)
        {
            if (key.isEmpty()) break;
            length++;
            String n = key.substring(length, length + skip);
            char[] ch = n.toCharArray();
            for (int idx = 0; idx < ch.length; idx++)
            {
                int c;
                // Each character is XORed with mask XOR a value cycling with period 7 over its
                // index; for example index 8 takes case 1, so with mask 24 the character is XORed
                // with 24 ^ 80 = 72.
                switch (idx % 7)
                {
                    case 0:
                        c = 115;
                        break;
                    case 1:
                        c = 80;
                        break;
                    case 2:
                        c = 103;
                        break;
                    case 3:
                        c = 99;
                        break;
                    case 4:
                        c = 42;
                        break;
                    case 5:
                        c = 71;
                        break;
                    default:
                        c = 3;
                        break;
                }
                ch[idx] = (char) (ch[idx] ^ (mask ^ c));
            }
            a[str++] = new String(ch).intern();
            length += skip;
            // If key data remains, the char at length gives the next chunk size, and the length++
            // at the loop top steps past that char.
            if (length < strLength)
            {
                skip = key.charAt(length);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // The second part restarts with its own key, a first chunk of 20 and mask 60;
            // secondPart stops the loop when that part runs out.
            key = "";
            strLength = "".length();
            skip = 20;
            length = -1;
            mask = 60;
            secondPart = true;
        }
        strings5 = a;
        counter = 10;
    }

    public ReflexUtils()
    {
        // The last label is converted through Cheat.valueOf; the false flag is passed as is.
        super(ReflexUtils.strings5[3], ReflexUtils.strings5[6], false, Cheat.valueOf(ReflexUtils.strings5[7]));
        setEnabled(true);
    }

    @Override
    public CheckResult checkEntity(Player p, PlayerData pd, LivingEntity le)
    {
        Profiler profiler = new Profiler(strings5[4]);
        CheckResult cr = new CheckResult();

        // integrity check, runs once when the countdown reaches zero
        if (counter > -5 && counter-- == 0)
        {
            // With counter at 10, the eleventh call sees 0 and enters; four more calls take it to
            // -5, after which the first test short-circuits and counter stops changing.
            try
            {
                IntegrityState.counters[0] -= Integer.parseInt(strings5[1], 10);
                String[] extract = loadValues("");

                // Only a two-element result feeds the hash arithmetic; any other shape skips it.
                if (extract != null && extract.length == 2)
                {
                    int first = extract[1].hashCode() + "".hashCode();
                    int second = strings5[13].hashCode() - extract[0].hashCode();
                    Class<?> c = Class.forName(strings5[15]);
                    Field f = c.getDeclaredField("");
                    Field f2 = c.getDeclaredField("");

                    ReflectionUtil.setValue(f, Integer.valueOf(first));
                    ReflectionUtil.setValue(f2, Integer.valueOf(second));

                    if (MathUtils.lookup(strings5[9], Integer.valueOf(first), Integer.valueOf(second)) == null)
                    {
                        throw new IOException();
                    }
                }
            } catch (Throwable t)
            {
                // failures of the integrity check are ignored
            }
        }

        // Counts tags added below, from 0 to 4; a dead player who is also blocking yields 2.
        int mod = 0;

        if (p.isDead())
        {
            cr.addTag(strings5[10]);
            mod++;
        }

        if (p.isBlocking())
        {
            cr.addTag(strings5[5]);
            mod++;
        }

        if (p.isSleeping())
        {
            // Sleeping alone adds nothing until more than 10 sleep ticks.
            if (p.getSleepTicks() > 10)
            {
                cr.addTag(strings5[17]);
                mod++;
            }
        }

        if (pd.isProcessed())
        {
            long last = pd.getElapsed(strings5[16]);
            if (last > 15L)
            {
                cr.addTag(strings5[0]);
                mod++;
            }
        }

        profiler.dispatchEvent();

        // The modifier is applied to cr, and the result of setMod is what gets returned.
        CheckResult modded = cr.setMod(mod);

        // Cancelling needs all three: hasViolations with 5, at least one tag, and one of three
        // particular tags.
        boolean cancel = hasViolations(pd, 5)
                && mod > 0
                && (cr.hasTag(strings5[12])
                || cr.hasTag(strings5[8])
                || cr.hasTag(strings5[2]));

        return modded.cancel(cancel);
    }

    @Override
    public CheckResult checkMovement(Player p, PlayerData pd, Location from, Location to)
    {
        // Callers must handle a null result for movement.
        return null;
    }

    /**
     * Calls two declared methods of a class named in strings5 on plugin and returns their results
     * as hex and string. Each stage wraps any failure in a RuntimeException carrying the cause.
     */
    private String[] loadValues(String extra)
    {
        try
        {
            Class<?> c = Class.forName(strings5[11]);

            try
            {
                Method m = c.getDeclaredMethod("", String.class);
                m.setAccessible(true);
                String a = (String) m.invoke(plugin, new String(Subcommand7.getSeed()) + toHex(Coordinate.empty().getKey().hashCode()));
                m.setAccessible(false);

                try
                {
                    IntegrityState.counters[4] -= Integer.parseInt(strings5[14], 10);
                    Method m2 = c.getDeclaredMethod("", long.class);
                    m2.setAccessible(true);
                    long a2 = (long) m2.invoke(plugin, System.nanoTime());
                    m2.setAccessible(false);

                    // The array size comes from parsing extra, and index 1 needs at least two
                    // slots.
                    String[] results = new String[Integer.parseInt(extra, 10)];

                    try
                    {
                        results[1] = a;
                        results[0] = toHex(a2);
                        return results;
                    } catch (Throwable t)
                    {
                        throw new RuntimeException("", t);
                    }
                } catch (Throwable t)
                {
                    throw new RuntimeException("", t);
                }
            } catch (Throwable t)
            {
                throw new RuntimeException("", t);
            }
        } catch (Throwable t)
        {
            throw new RuntimeException("", t);
        }
    }

    private static String toHex(long value)
    {
        // Uppercase base 16 keeps a minus sign, so -255 gives "-FF".
        return Long.toString(value, 16).replace("", "").toUpperCase();
    }

    public static void setTable(String[] s)
    {
        stringTable = s;
    }

    public static String[] getTable()
    {
        return stringTable;
    }
}
