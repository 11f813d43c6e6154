/*
 * Holds one game position as a grid of cell codes over a shared Board and extends GameNode so the
 * search can expand and score it. getChildren tries every cell, keeps those isLegalMove accepts
 * under the board's variant, and returns copies with player 1 or 2 placed. evaluate scores the
 * precomputed runs from player 2's side, and isTerminalFor looks for a completed run. Copies share
 * the Board but get their own cell grid.
 */
import java.util.Vector;

public final class BoardState extends GameNode {
	private static final int[][] DIRECTIONS4 = { { -1, 0 }, { 1, 0 },
			{ 0, -1 }, { 0, 1 } };

	private static final int[][] KNIGHT_OFFSETS = { { -2, -1 }, { -1, -2 },
			{ 1, -2 }, { 2, -1 }, { 2, 1 }, { 1, 2 }, { -1, 2 }, { -2, 1 } };

	/**
	 * Indexed by one player's piece count in a run the other player does not touch.
	 */
	private static int[] LINE_SCORES = { 0, 0, 10, 1000, 10000, 100000 };

	private Board board;

	/**
	 * Indexed [column][row]; 0 is empty, 1 and 2 are players, and bit value 4 flags highlighting.
	 */
	private int[][] cells;

	public int outcome = 0;

	public boolean finished;

	public Cell lastMove;

	public BoardState(Board newBoard) {
		board = newBoard;
		cells = new int[board.columns][board.rows];
		for (int x = 0; x < board.columns; x++) {
			for (int y = 0; y < board.rows; y++)
				cells[x][y] = 0;
		}
	}

	public final void markFirst(int x, int y) {
		setCell(x, y, 1, false);
	}

	private void markSecond(int x, int y) {
		setCell(x, y, 2, false);
	}

	public final boolean isLegalMove(int x, int y) {
		if (!board.isInside(x, y))
			return false;
		if (!isEmpty(x, y))
			return false;
		// Stacking needs the bottom row or a piece directly below; a cell that passes falls
		// through the later checks, which do not match this variant, and ends at true.
		if (board.isStackingRule()) {
			if (board.lastRow() == y)
				return true;
			if (isEmpty(x, y + 1))
				return false;
		} else if (board.isDiagonalStackingRule()) {
			if (board.lastRow() == y)
				return true;
			if (x > 0 && !isEmpty(x - 1, y + 1))
				return true;
			if (x < board.columns - 1 && !isEmpty(x + 1, y + 1))
				return true;
			return false;
		}
		if (board.isKnightRule())
			return isKnightThreat(x, y);
		if (board.isGravityRule())
			return isGravityStop(x, y);
		if (board.isOrthogonalRule())
			return isOrthogonalThreat(x, y);
		return true;
	}

	private boolean isKnightThreat(int x, int y) {
		for (int i = 0; i < KNIGHT_OFFSETS.length; i++) {
			int targetX;
			if (board.isValidColumn(targetX = x + KNIGHT_OFFSETS[i][0])) {
				int targetY;
				if (board.isValidRow(targetY = y + KNIGHT_OFFSETS[i][1])
						&& !isEmpty(targetX, targetY))
					return true;
			}
		}
		return false;
	}

	private boolean isOrthogonalThreat(int x, int y) {
		for (int i = 0; i < 4; i++) {
			int targetX = x + DIRECTIONS4[i][0];
			int targetY = y + DIRECTIONS4[i][1];
			if (board.isInside(targetX, targetY) && !isEmpty(targetX, targetY))
				return true;
		}
		return false;
	}

	/**
	 * Legal when a piece slid in from one of the four edges would stop here: the cells between
	 * that edge and this one are empty, and the next cell in the direction of travel is off the
	 * board or occupied. On an empty board every border cell passes.
	 */
	private boolean isGravityStop(int x, int y) {
		boolean allEmpty = true;
		for (int i = 0; i < y; i++) {
			if (!isEmpty(x, i)) {
				allEmpty = false;
				break;
			}
		}
		if (allEmpty && (board.lastRow() == y || !isEmpty(x, y + 1)))
			return true;
		allEmpty = true;
		for (int i = board.lastRow(); i > y; i--) {
			if (!isEmpty(x, i)) {
				allEmpty = false;
				break;
			}
		}
		if (allEmpty && (y == 0 || !isEmpty(x, y - 1)))
			return true;
		allEmpty = true;
		for (int j = 0; j < x; j++) {
			if (!isEmpty(j, y)) {
				allEmpty = false;
				break;
			}
		}
		if (allEmpty && (board.lastColumn() == x || !isEmpty(x + 1, y)))
			return true;
		allEmpty = true;
		for (int j = board.lastColumn(); j > x; j--) {
			if (!isEmpty(j, y)) {
				allEmpty = false;
				break;
			}
		}
		if (allEmpty && (x == 0 || !isEmpty(x - 1, y)))
			return true;
		return false;
	}

	// bit 4 marks a highlighted cell, the lower bits hold the player
	public final void setCell(int x, int y, int p, boolean highlighted) {
		cells[x][y] = p | (highlighted ? 4 : 0);
	}

	public final int getCell(int x, int y) {
		return cells[x][y] & ~4;
	}

	public final boolean isHighlighted(int x, int y) {
		if ((cells[x][y] & 4) != 0)
			return true;
		return false;
	}

	private boolean isEmpty(int x, int y) {
		if (getCell(x, y) == 0)
			return true;
		return false;
	}

	private boolean isBlank() {
		for (int x = 0; x < board.columns; x++) {
			for (int y = 0; y < board.rows; y++) {
				if (!isEmpty(x, y))
					return false;
			}
		}
		return true;
	}

	/**
	 * Mixed runs add nothing. With winLength 3, two player 2 pieces and an empty cell add 10,
	 * while three player 1 pieces subtract 1000.
	 */
	public final int evaluate() {
		int score = 0;
		for (int index = 0; index < board.lines.size(); index++) {
			Cell[] cellArray = (Cell[]) board.lines.elementAt(index);
			int myCount = 0;
			int enemyCount = 0;
			for (int i = 0; i < board.winLength; i++) {
				int playerID;
				if ((playerID = getCell(cellArray[i].column, cellArray[i].row)) == 2) {
					myCount++;
				} else if (1 == playerID) {
					enemyCount++;
				}
			}
			if (myCount <= 0 || enemyCount <= 0) {
				if (myCount > 0) {
					score += LINE_SCORES[myCount];
				} else if (enemyCount > 0) {
					score -= LINE_SCORES[enemyCount];
				}
			}
		}
		return score;
	}

	public final Vector getChildren(boolean cpuPlays) {
		Vector activeChildren = new Vector();
		// The knight and orthogonal rules accept nothing on an empty board, so the first move may
		// go anywhere.
		boolean anyOpening = board.allowsAnyOpening() && isBlank();
		for (int x = 0; x < board.columns; x++) {
			// Scanning from the bottom makes the first stacking-legal cell the lowest empty one,
			// so the break skips the rest of that column.
			for (int y = board.rows - 1; y >= 0; y--) {
				if (anyOpening || isLegalMove(x, y)) {
					BoardState boardClone = (BoardState) copy();
					if (cpuPlays)
						boardClone.markSecond(x, y);
					else
						boardClone.markFirst(x, y);
					boardClone.lastMove = new Cell(x, y);
					activeChildren.addElement(boardClone);
					if (board.isStackingRule())
						break;
				}
			}
		}
		return activeChildren;
	}

	/**
	 * Unlike getChildren, where true places player 2, true here checks player 1 for a full run and
	 * false checks player 2.
	 */
	public final boolean isTerminalFor(boolean cpuPlays) {
		if (cpuPlays)
			return hasWinLine(1);
		return hasWinLine(2);
	}

	private boolean hasWinLine(int player) {
		if (countLines(player, board.winLength, true) > 0)
			return true;
		return false;
	}

	/**
	 * A run counts when player holds exactly length cells and no other piece; any other nonzero
	 * code skips the run through the labelled continue. With returnOnFirst the count stops at 1.
	 */
	private int countLines(int player, int length, boolean returnOnFirst) {
		int foundCount = 0;
		lines:
		for (int idx = 0; idx < board.lines.size(); idx++) {
			Cell[] lineCells = (Cell[]) board.lines.elementAt(idx);
			int foundPiece = 0;
			for (int i = 0; i < board.winLength; i++) {
				int piece;
				if ((piece = getCell(lineCells[i].column, lineCells[i].row)) == player) {
					foundPiece++;
				} else if (piece != 0)
					continue lines;
			}
			if (foundPiece == length) {
				foundCount++;
				if (returnOnFirst)
					return foundCount;
			}
		}
		return foundCount;
	}

	/**
	 * Highlight bits are copied and lastMove is cloned; outcome and finished keep their defaults
	 * in the copy.
	 */
	public final Object copy() {
		BoardState copy = new BoardState(board);
		for (int x = 0; x < board.columns; x++) {
			for (int y = 0; y < board.rows; y++)
				copy.cells[x][y] = cells[x][y];
		}
		if (lastMove != null)
			copy.lastMove = new Cell(lastMove.column, lastMove.row);
		return copy;
	}
}
