/**
 * A rectangle: a frame's place on its sprite sheet, or a body on screen in a collision test.
 */
class CollisionRect {
	public int offsetX;
	public int offsetY;
	public int width;
	public int height;

	public CollisionRect(int x, int y, int width, int height) {
		offsetX = x;
		offsetY = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the two rectangles intersect, the other grown by margin on every side.
	 */
	public boolean overlaps(CollisionRect other, int margin) {
		return offsetX < other.offsetX + other.width + margin && other.offsetX - margin < offsetX + width
				&& offsetY < other.offsetY + other.height + margin && other.offsetY - margin < offsetY + height;
	}
}
