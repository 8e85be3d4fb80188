/**
 * One direction an Enemy may turn to at a crossing (0 up, 1 right, 2 down, 3 left).
 */
public class TurnOption {
	public int direction;

	public TurnOption(int direction) {
		this.direction = direction;
	}
}
