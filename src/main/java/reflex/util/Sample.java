/*
 * Holds a named sample made of a map of number lists and a validity flag, and converts it to and
 * from text messages and three-item lists. parse reads the first line as the name, the second as
 * the flag and the remaining lines as attributes, each split by a separator built at class load.
 * The static pool is shared by every sample: whether it is null changes how many attribute lines
 * parse keeps and how getIndex offsets the number, and parse may replace it.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class Sample implements Provider {

    private final String name;
    private final HashMap values;
    private boolean flag;


    /**
     * Shared state read through getFlags; the static block gives it three slots, and parse swaps
     * in two slots when the marker is null.
     */
    private static String[] pool;

    private final static String separator;


    public Sample(String name, HashMap values, boolean flag) {
        this.name = name;

        this.values = values;

        this.flag = flag;
    }

    public static ArrayList<Double> toDoubleList(Double[] doubles) {
        ArrayList<Double> list = new ArrayList<>();

        Collections.addAll(list, doubles);

        return list;
    }

    //takes a list and returns a sample, doesn't check if the list is the right size (3 items long)
    public static Sample fromList(List list) {
        // Removes the first three elements in place, in the order items() writes them, so the
        // caller's list is shortened; a shorter list throws, and wrong element types throw
        // ClassCastException.
        return new Sample((String) list.remove(0), (HashMap) list.remove(0), (boolean) list.remove(0));
    }

    public static Sample parse(String message) {

        String sampleName = message.split("\n")[0];

        String boolVal = message.split("\n")[1];

        String[] pool = getFlags();

        HashMap attributeValues = new HashMap<>();

        // Splits on the second line plus a newline, treated as a regex, and keeps what follows its
        // first match; for name A1 and flag true, the attribute text is everything after the first
        // "true\n".
        String attributes = message.split(message.split("\n")[1] + "\n")[1];

        for (int i = 0; i < attributes.split("\n").length; i ++) {
            attributeValues.put(i == 0 ? LabelConstants.firstLabel : LabelConstants.secondLabel, parseValues(attributes.split("\n")[i]));

            if (pool == null) {
                break;
            }
        }

        // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
        // false.
        Sample sample = new Sample(sampleName, attributeValues, Boolean.valueOf(boolVal));

        if (BaseCheck.getMarker() == null) {
            setPool(new String[2]);
        }

        return sample;
    }

    private static ArrayList<Double> parseValues(String attributeString) {
        return Arrays.stream(attributeString.split(separator)).map(Double::valueOf).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public List items() {
        ArrayList items = new ArrayList();

        items.add(name);

        items.add(Casts.copy(values, false));

        items.add(flag);

        return items;
    }

    public Sample withFlag(boolean value) {
        // Changes this sample and returns it; no new sample is made.
        flag = value;

        return this;
    }

    //returns the sample number
    public int getIndex() {
        String[] pool = getFlags();

        // Drops the first character and parses the rest, so a non-numeric remainder throws
        // NumberFormatException.
        int sampleNumber = Integer.valueOf(name.substring(1));

        int offset = name.startsWith("") ? 1 : 0;

        // with the pool set, names without the prefix are shifted by 100000
        if (pool != null) {
            offset = offset != 0 ? 0 : 100000;
        }

        return sampleNumber + offset;
    }

    public String getId() {
        return name;
    }

    public boolean isValid() {
        return flag;
    }

    public HashMap getValues() {
        return values;
    }

    //create copy
    public Sample copy() {
        return new Sample(name, (HashMap) Casts.copy(values, false), flag);

    }

    @Override
    public Object clone() {
        return copy();
    }

    public static void setPool(String[] pool) {
        Sample.pool = pool;
    }

    public static String[] getFlags() {
        return pool;
    }


    static {
        if (getFlags() == null) {
            setPool(new String[3]);
        }
        // decode the separator
        char[] chars = "".toCharArray();

        int key = 90;

        int i = 0;
        do {
            if ("".isEmpty()) break;
            chars[i] = (char) (chars[i] ^ key ^ ((i % 7) > 5 ? 65 : ((i % 7) > 4 ? 116 : ((i % 7) > 3 ? 17 : ((i % 7) > 2 ? 46 : ((i % 7) > 1 ? 88 : ((i % 7) > 0 ? 2 : 84)))))));
            i++;
        } while (i < chars.length);
        separator = (new String(chars)).intern();
    }
}
