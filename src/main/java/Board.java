/*
 * Describes a grid of columns by rows, the run length needed to win, and a variant code that
 * selects one placement rule. The constructor precomputes in lines every straight run of winLength
 * cells, which board states scan for scoring and win checks, while the rule queries tell them
 * which empty cells may be played.
 */
import java.util.Vector;

public final class Board {
	public final int columns;

	public final int rows;

	public final int winLength;

	/**
	 * Codes 0 to 5 match the rule queries below; other values match none of them.
	 */
	private final int variant;

	/**
	 * Each element is a Cell array of winLength entries, filled once by the constructor.
	 */
	public Vector lines;

	public Board(int columns, int rows, int winLength, int variant) {
		this.columns = columns;
		this.rows = rows;
		this.winLength = winLength;
		this.variant = variant;
		buildLines();
	}

	public final boolean isValidColumn(int col) {
		if (col >= 0 && col < columns)
			return true;
		return false;
	}

	public final boolean isValidRow(int row) {
		if (row >= 0 && row < rows)
			return true;
		return false;
	}

	public final boolean isInside(int col, int row) {
		if (col >= 0 && col < columns && row >= 0 && row < rows)
			return true;
		return false;
	}

	public final int lastColumn() {
		return columns - 1;
	}

	public final int lastRow() {
		return rows - 1;
	}

	private boolean isAnyCellRule() {
		if (variant == 0)
			return true;
		return false;
	}

	public final boolean isStackingRule() {
		if (1 == variant)
			return true;
		return false;
	}

	public final boolean isDiagonalStackingRule() {
		if (2 == variant)
			return true;
		return false;
	}

	public final boolean isKnightRule() {
		if (3 == variant)
			return true;
		return false;
	}

	public final boolean isOrthogonalRule() {
		if (4 == variant)
			return true;
		return false;
	}

	public final boolean isGravityRule() {
		if (5 == variant)
			return true;
		return false;
	}

	/**
	 * The knight and orthogonal rules accept a cell only near existing pieces, so callers use this
	 * to open every cell for the first move.
	 */
	public final boolean allowsAnyOpening() {
		if (isOrthogonalRule() || isKnightRule() || isAnyCellRule())
			return true;
		return false;
	}

	// collects every run of winLength cells in all four directions
	private int buildLines() {
		// Each base cell starts up to four runs, down-right, up-right, rightward and downward, so
		// each run is found once from its first cell. A 3 by 3 board with winLength 3 gives 1 + 1
		// + 3 + 3 = 8 runs; the constructor ignores the returned total.
		lines = new Vector();
		int diagLineCount = 0;
		int antiDiagLineCount = 0;
		int verticalLineCount = 0;
		int horizontalLineCount = 0;
		for (int baseCol = 0; baseCol < columns; baseCol++) {
			for (int baseRow = 0; baseRow < rows; baseRow++) {
				Cell[] diagPositions = new Cell[winLength];
				int currCol = baseCol;
				int currRow = baseRow;
				int diagStep = 0;
				while (diagStep < winLength && currCol < columns && currRow < rows) {
					diagPositions[diagStep] = new Cell(currCol, currRow);
					diagStep++;
					currCol++;
					currRow++;
				}
				if (winLength == diagStep) {
					diagLineCount++;
					lines.addElement(diagPositions);
				}
				Cell[] antiDiagPositions = new Cell[winLength];
				currCol = baseCol;
				currRow = baseRow;
				int antiDiagStep = 0;
				// Here the row falls as the column rises, so the run stops at row 0 or at the last
				// column.
				while (antiDiagStep < winLength && currCol < columns && currRow >= 0) {
					antiDiagPositions[antiDiagStep] = new Cell(currCol, currRow);
					antiDiagStep++;
					currCol++;
					currRow--;
				}
				if (winLength == antiDiagStep) {
					antiDiagLineCount++;
					lines.addElement(antiDiagPositions);
				}
				Cell[] horizontalPositions = new Cell[winLength];
				currCol = baseCol;
				int horizontalStep = 0;
				while (horizontalStep < winLength && currCol < columns) {
					horizontalPositions[horizontalStep] = new Cell(currCol,
							baseRow);
					horizontalStep++;
					currCol++;
				}
				if (winLength == horizontalStep) {
					horizontalLineCount++;
					lines.addElement(horizontalPositions);
				}
				Cell[] verticalPositions = new Cell[winLength];
				currRow = baseRow;
				int verticalStep = 0;
				while (verticalStep < winLength && currRow < rows) {
					verticalPositions[verticalStep] = new Cell(baseCol,
							currRow);
					verticalStep++;
					currRow++;
				}
				if (winLength == verticalStep) {
					verticalLineCount++;
					lines.addElement(verticalPositions);
				}
			}
		}
		return diagLineCount + antiDiagLineCount + verticalLineCount
				+ horizontalLineCount;
	}
}
