import javax.microedition.lcdui.Graphics;

/**
 * The challenge line-up: shows the gladiator that Arena is introducing, in one frame.
 */
class Crowd {
	/**
	 * Arena x of the figure; runChallenge sets it on each frame.
	 */
	public int offsetX;
	private Arena arena;
	private int frame;

	public Crowd(Arena arena, int frame) {
		this.arena = arena;
		this.frame = frame;
	}

	public void draw(Graphics g) {
		Opponent.drawGladiator(g, arena, arena.gladiatorIndex, frame, arena.scrollX + offsetX, false);
	}
}
