package reflex.util;

/**
 * A function over arrays of doubles.
 * 
 */
public interface ArrayStatistic {

	/**
	 * Evaluates the function.
	 * 
	 * @param values
	 *            Values to evaluate.
	 * @return Result of evaluation.
	 * @throws IllegalArgumentException
	 *             if the input is invalid.
	 * 
	 */
	double evaluate(double[] values) throws IllegalArgumentException;

	/**
	 * Evaluates the function within a range.
	 * 
	 * @param values
	 *            Values to evaluate.
	 * @param pos
	 *            Start position of input.
	 * @param length
	 *            Length of input.
	 * @return Result of evaluation.
	 * @throws IllegalArgumentException
	 *             if the input is invalid.
	 * 
	 */
	double evaluateRange(double[] values, int pos, int length)
			throws IllegalArgumentException;

	/**
	 * Makes a copy of the function
	 * 
	 * @return Copy of the function
	 */
	ArrayStatistic copy();
}
