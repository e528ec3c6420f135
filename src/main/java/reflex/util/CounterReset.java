package reflex.util;

/**
 * Returns the current number of violations and resets the counter.
 */
final class CounterReset extends Reflex.IntValue {

    /**
     * Creates a new counter reset.
     * 
     * @param refId
     *            Reference ID.
     */
    CounterReset(String refId) {
        super(refId);
    }

    @Override
    public int getValue() {
        final boolean flagged = Reporter.isFlagged();
        final int count = Reporter.getViolationCount();
        Reporter.setViolationCount(0);
        if (BaseCheck.getMarker() != null) {
            return count;
        } else {
            Reporter.setFlagged(!flagged);
            return count;
        }
    }
}
