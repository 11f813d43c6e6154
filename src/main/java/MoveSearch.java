/*
 * Chooses a move for one side in stages: a child that already wins, else, when depth allows, a
 * child leaving the opponent no winning reply, else the children with the best alpha-beta score;
 * the final pick is the best static evaluation with a random tie-break. Node counts feed onNodes,
 * which subclasses override to report progress or call cancel.
 */
import java.util.Random;
import java.util.Vector;

public class MoveSearch {
	public int maxScore;

	public int minScore;

	private boolean cancelled;

	private int nodesVisited;

	private int evaluations;

	private int bestScore;

	private int rootScore;

	private Random random = new Random();

	public MoveSearch() {
		maxScore = 1000000;
		minScore = -maxScore;
		cancelled = false;
	}

	public final void cancel() {
		cancelled = true;
	}

	public final GameNode findBestMove(GameNode gameNode, boolean cpuPlays,
			int depth) {
		nodesVisited = 0;
		evaluations = 0;
		if (depth < 1)
			return null;
		cancelled = false;
		Vector childNodes;
		if ((childNodes = gameNode.getChildren(cpuPlays)) == null
				|| childNodes.size() < 1)
			return null;
		// onNodes receives the running total of generated children, reset at each call of
		// findBestMove.
		onNodes(nodesVisited += childNodes.size());
		Vector winningMoves;
		// Passing !cpuPlays checks the player who just moved in each child, so these are moves
		// that win outright.
		if ((winningMoves = filterWinningMoves(childNodes, !cpuPlays)).size() == 0) {
			if (depth > 1) {
				GameNode defenseMove;
				if ((defenseMove = findDefenseMove(childNodes, !cpuPlays)) != null)
					return defenseMove;
			}
			winningMoves = selectBestMoves(childNodes, cpuPlays, depth);
		} else
			rootScore = 0;
		Vector bestMoves;
		GameNode bestMove = (GameNode) (bestMoves = filterBestMoves(
				winningMoves, cpuPlays)).elementAt((int) (random.nextDouble() * bestMoves
				.size()));
		bestMove.score = rootScore;
		return bestMove;
	}

	/**
	 * Keeps every child tied for the best static score, highest for the computer side and lowest
	 * otherwise; the first child seeds the best score.
	 */
	private Vector filterBestMoves(Vector childNodes, boolean cpuPlays) {
		bestScore = 0;
		Vector bestNodes = new Vector();
		for (int i = 0; i < childNodes.size(); i++) {
			GameNode gameNode;
			int score = (gameNode = (GameNode) childNodes.elementAt(i))
					.evaluate();
			if (i == 0 || (cpuPlays && score > bestScore)
					|| (!cpuPlays && score < bestScore)) {
				bestScore = score;
				bestNodes.removeAllElements();
			}
			if (score == bestScore)
				bestNodes.addElement(gameNode);
		}
		return bestNodes;
	}

	private Vector selectBestMoves(Vector childNodes, boolean cpuPlays,
			int depth) {
		rootScore = 0;
		Vector bestNodes = new Vector();
		for (int i = 0; i < childNodes.size(); i++) {
			GameNode gameNode = (GameNode) childNodes.elementAt(i);
			// Children scoring 10, 30 and 30 for the computer leave rootScore 30 and two
			// candidates.
			int score = alphaBeta(gameNode, depth - 1, !cpuPlays,
					Integer.MIN_VALUE, Integer.MAX_VALUE);
			if (i == 0 || (cpuPlays && score > rootScore)
					|| (!cpuPlays && score < rootScore)) {
				rootScore = score;
				bestNodes.removeAllElements();
			}
			if (score == rootScore)
				bestNodes.addElement(gameNode);
		}
		return bestNodes;
	}

	private Vector filterWinningMoves(Vector childNodes, boolean cpuPlays) {
		Vector winningNodes = new Vector();
		for (int i = 0; i < childNodes.size() && !cancelled; i++) {
			GameNode gameNode;
			if ((gameNode = (GameNode) childNodes.elementAt(i))
					.isTerminalFor(cpuPlays))
				winningNodes.addElement(gameNode);
		}
		return winningNodes;
	}

	private GameNode findDefenseMove(Vector childNodes, boolean cpuPlays) {
		// Returns a child only when some child allows an immediate winning reply and another does
		// not; the loop stops once both kinds are seen, so children A safe, B safe, C losing give
		// B. Otherwise null sends the caller on to alpha-beta, except that a cancelled search
		// returns the safe child seen so far.
		GameNode defenseNode = null;
		boolean foundDefense = false;
		for (int i = 0; i < childNodes.size() && (!foundDefense || defenseNode == null); i++) {
			if (cancelled)
				return defenseNode;
			GameNode gameNode = (GameNode) childNodes.elementAt(i);
			boolean isImmediateWin = false;
			Vector secondMoves = gameNode.getChildren(cpuPlays);
			onNodes(nodesVisited += secondMoves.size());
			for (int j = 0; j < secondMoves.size() && !isImmediateWin; j++) {
				if (cancelled)
					return defenseNode;
				if (((GameNode) secondMoves.elementAt(j))
						.isTerminalFor(!cpuPlays))
					isImmediateWin = true;
			}
			if (isImmediateWin)
				foundDefense = true;
			else
				defenseNode = gameNode;
		}
		if (foundDefense)
			return defenseNode;
		return null;
	}

	public void onNodes(int totalNodes) {
	}

	private final int alphaBeta(GameNode node, int depth,
			boolean maximizing, int alpha, int beta) {
		evaluations++;
		if (cancelled)
			return 0;
		// A node already won by player 1 scores minScore when player 2 is to move, and one won by
		// player 2 scores maxScore otherwise.
		if (node.isTerminalFor(maximizing))
			return maximizing ? minScore : maxScore;
		if (depth <= 0)
			return node.evaluate();
		Vector childNodes;
		if ((childNodes = node.getChildren(maximizing)) == null
				|| childNodes.size() < 1)
			return 0;
		onNodes(nodesVisited += childNodes.size());
		if (maximizing) {
			for (int i = 0; i < childNodes.size(); i++) {
				GameNode childNode;
				if ((childNode = (GameNode) childNodes.elementAt(i))
						.isTerminalFor(false))
					return maxScore;
				int childScore = alphaBeta(childNode, depth - 1, !maximizing,
						alpha, beta);
				// The first child's score always replaces alpha; on a cutoff the bound is returned
				// rather than the child's score.
				if (i == 0 || childScore > alpha)
					alpha = childScore;
				if (alpha >= beta)
					return beta;
			}
			return alpha;
		}
		for (int i = 0; i < childNodes.size(); i++) {
			GameNode childNode;
			if ((childNode = (GameNode) childNodes.elementAt(i))
					.isTerminalFor(true))
				return minScore;
			int childScore = alphaBeta(childNode, depth - 1, !maximizing,
					alpha, beta);
			if (i == 0 || childScore < beta)
				beta = childScore;
			if (alpha >= beta)
				return alpha;
		}
		return beta;
	}
}
