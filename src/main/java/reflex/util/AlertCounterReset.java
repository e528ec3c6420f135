/*
 * Reports the Reporter alert count and resets it to zero on each read; when Reporter is flagged,
 * it also replaces the BaseCheck marker with five zeros.
 */
package reflex.util;

final class AlertCounterReset extends Reflex.IntValue {
	
	AlertCounterReset(String name) {
		super(name);
	}
	
	@Override
	public int getValue() {
		boolean flagged = Reporter.isFlagged();
		int count = Reporter.getAlertCount();
		Reporter.setAlertCount(0);
		if (flagged) {
			BaseCheck.setMarker(new int[] { 0, 0, 0, 0, 0 });
		}
		return count;
	}
}
