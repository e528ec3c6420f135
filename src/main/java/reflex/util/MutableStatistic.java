package reflex.util;

public interface MutableStatistic extends ArrayStatistic {
    /**
     * Adds the value to the stored entries.
     *
     * @param value the value to be added
     */
    void add(double value);

    /**
     * Adds the values in the array to the stored entries.
     *
     * @param values Array holding values to add to the data set.
     */
    void addAll(double[] values) throws IllegalArgumentException;

    /**
     * Adds values in the specified portion of the array to stored entries.
     *
     * @param values Array holding values to add to the data set.
     * @param start  the start index in the array
     * @param length the number of array element to add
     */
    void addRange(double[] values, int start, int length)
            throws IllegalArgumentException;

    /**
     * Returns the current value of the statistic.
     *
     * @return current value of the statistic
     */
    double getValue();

    /**
     * Returns the current count of values that have been added.
     *
     * @return current count of values that have been added
     */
    long getCount();

    /**
     * Clears the statistic.
     */
    void clear();

    /**
     * Copy this Statistic.
     * @return a copy of this Statistic
     */
    @Override
    MutableStatistic copy();
}
