/**
 * What the hero (GameSettings) and every Enemy share: a 24x24 box with x at its left edge and y at
 * its bottom edge, a state, a direction (0 up, 1 right, 2 down, 3 left) and the frame being shown.
 */
public class Actor {
	public int x;
	public int y;
	public int width = 24;
	public int height = 24;
	public int speed;
	public byte state;
	public byte direction;
	public int frameIndex;
	public byte[] frames;
	public boolean flipX;
	public int drawX;
	public int drawY;
}
