import java.util.Random;

/**
 * Random numbers with both ends of the range included.
 */
class Randomizer {
	// One generator for every Randomizer, so two made in the same millisecond still differ.
	private static Random random = new Random();

	/**
	 * Returns 0 to n, both included.
	 */
	public int nextInt(int n) {
		return random.nextInt(n + 1);
	}

	/**
	 * Returns lo to hi, both included.
	 */
	public int nextInt(int lo, int hi) {
		return lo + nextInt(hi - lo);
	}
}
