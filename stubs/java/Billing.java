/**
 * Stand-in for the phone's billing service, which cannot be had here. It charges nothing and
 * always answers unpaid, so no purchase ever succeeds through it.
 */
public class Billing {
	/** Asks the service to charge for item; true only if it was paid. */
	public static boolean charge(int item) {
		return false;
	}
}
