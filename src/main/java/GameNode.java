/*
 * Base for a searchable game position: subclasses supply child positions and a win test and may
 * override the zero score, while pickRandomChild picks a child uniformly, or null when there are
 * none.
 */
import java.util.Random;
import java.util.Vector;

public abstract class GameNode {
	public int score;

	private Random random;

	public GameNode() {
		random = new Random();
		score = 0;
	}

	public abstract Vector getChildren(boolean cpuPlays);

	public abstract boolean isTerminalFor(boolean cpuPlays);

	public int evaluate() {
		return 0;
	}

	public final GameNode pickRandomChild(boolean cpuPlays) {
		Vector childNodes;
		if ((childNodes = getChildren(cpuPlays)) == null || childNodes.size() < 1)
			return null;
		return (GameNode) childNodes.elementAt((int) (random.nextDouble() * childNodes
				.size()));
	}
}
