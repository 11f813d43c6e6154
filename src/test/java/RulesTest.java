/*
 * Checks Board and BoardState directly, with no emulator: which runs a board lists, which cells
 * each rule variant allows, when a line ends play, how a position scores and what the search
 * picks. Positions here are written one string per row, unlike GameTest's one string per column.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board, move, line and search rules that play rests on. */
public class RulesTest {
	/** One string a row, top first: 'H' human, 'C' computer, '.' empty. */
	private static BoardState position(int variant, int winLength, String... rows) {
		// Board takes columns, rows, line length and rule variant; the columns come from the first
		// row's length.
		BoardState state = new BoardState(new Board(rows[0].length(), rows.length, winLength, variant));
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				state.setCell(x, y, ".HC".indexOf(rows[y].charAt(x)), false);
		return state;
	}

	private static BoardState oneHumanPiece(int variant) {
		// The one piece sits bottom left, at (0,2).
		return position(variant, 3, "...", "...", "H..");
	}

	@Test
	public void boardListsEveryRunThatFits() {
		// 3x3 in threes: 3 rows, 3 columns and 2 diagonals make 8. 7x6 in fours: 6 rows of 4 runs
		// make 24, 7 columns of 3 make 21, and each diagonal direction has 12, so 24+21+24 = 69.
		assertEquals(8, new Board(3, 3, 3, 0).lines.size());
		assertEquals(69, new Board(7, 6, 4, 1).lines.size());
	}

	@Test
	public void anyCellRuleTakesOnlyEmptyCellsOnTheBoard() {
		// (0,2) is taken and (3,0) lies past the third column.
		BoardState state = oneHumanPiece(0);
		assertTrue(state.isLegalMove(1, 1));
		assertFalse(state.isLegalMove(0, 2));
		assertFalse(state.isLegalMove(3, 0));
	}

	@Test
	public void stackingRulesNeedTheFloorOrAPieceBelow() {
		// Variant 1 takes (1,2) on the floor and (0,1) on the piece, refusing (1,1) above an empty
		// cell; variant 2 takes (1,1), diagonally up from the piece, but not (0,1) straight above
		// it.
		BoardState stacking = oneHumanPiece(1);
		assertTrue(stacking.isLegalMove(1, 2));
		assertTrue(stacking.isLegalMove(0, 1));
		assertFalse(stacking.isLegalMove(1, 1));
		BoardState diagonal = oneHumanPiece(2);
		assertTrue(diagonal.isLegalMove(1, 1));
		assertFalse(diagonal.isLegalMove(0, 1));
	}

	@Test
	public void knightAndOrthogonalRulesNeedANeighbour() {
		// (1,0) is a knight's move from (0,2), one across and two up, while (1,1) is only a
		// diagonal neighbour; variant 4 takes the orthogonal (0,1) and refuses (1,1).
		BoardState knight = oneHumanPiece(3);
		assertTrue(knight.isLegalMove(1, 0));
		assertFalse(knight.isLegalMove(1, 1));
		BoardState orthogonal = oneHumanPiece(4);
		assertTrue(orthogonal.isLegalMove(0, 1));
		assertFalse(orthogonal.isLegalMove(1, 1));
	}

	@Test
	public void gravityRuleSlidesInFromEachEdge() {
		// Each edge's middle cell is open to variant 5; only the centre, touching no edge, is
		// refused.
		BoardState gravity = oneHumanPiece(5);
		assertTrue(gravity.isLegalMove(1, 2));
		assertTrue(gravity.isLegalMove(1, 0));
		assertTrue(gravity.isLegalMove(0, 1));
		assertTrue(gravity.isLegalMove(2, 1));
		assertFalse(gravity.isLegalMove(1, 1));
	}

	@Test
	public void emptyBoardOffersEveryCellOrOnePerColumn() {
		assertEquals(9, position(3, 3, "...", "...", "...").getChildren(true).size());
		assertEquals(9, position(4, 3, "...", "...", "...").getChildren(false).size());
		// Variant 1 offers only the floor cell of each of the 3 columns.
		assertEquals(3, position(1, 3, "...", "...", "...").getChildren(true).size());
	}

	@Test
	public void aFullLineEndsTheGameForTheOtherSide() {
		// Only a call with true ends the game here; HHC holds no full line.
		BoardState won = position(0, 3, "HHH", "CC.", "...");
		assertTrue(won.isTerminalFor(true));
		assertFalse(won.isTerminalFor(false));
		assertFalse(position(0, 3, "HHC", "...", "...").isTerminalFor(true));
	}

	@Test
	public void evaluateScoresLinesHeldByOneSide() {
		assertEquals(10, position(0, 3, "CC.", "...", "...").evaluate());
		// A line holding both pieces scores nothing.
		assertEquals(0, position(0, 3, "CCH", "...", "...").evaluate());
		assertEquals(990, position(0, 3, "CCC", "...", "HH.").evaluate());
	}

	@Test
	public void searchTakesAWinBeforeABlock() {
		// The computer can finish the top row at (2,0), which the search takes over blocking the
		// human at (2,1).
		BoardState state = position(0, 3, "CC.", "HH.", "...");
		BoardState move = (BoardState) new MoveSearch().findBestMove(state, true, 3);
		assertEquals(2, move.getCell(2, 0));
	}

	@Test
	public void searchBlocksAnImmediateLoss() {
		// The computer has no win, so it must fill (2,1) or lose the middle row.
		BoardState state = position(0, 3, "C..", "HH.", "...");
		BoardState move = (BoardState) new MoveSearch().findBestMove(state, true, 3);
		assertEquals(2, move.getCell(2, 1));
	}
}
