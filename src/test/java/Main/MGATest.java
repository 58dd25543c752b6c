/*
 * Runs the command-line entry point MGA.main with argument arrays, as a user would, and checks
 * what it prints and the .mga files it writes into a JUnit temporary folder. run captures the
 * printed text, and results reads each file in the folder back as a Solution. Tests that run
 * several times clear the folder first, since results reads every file in it. The tests cover
 * argument errors, pairwise and multiple alignment, scoring keys, EA scores and EA stop reasons.
 */
package Main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Utilities.ClassicEvaluation;
import Utilities.Solution;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs MGA as a user does and reads the .mga files it writes.
 */
public class MGATest {

	static final String PAIR = "src/test/resources/pair";
	static final String MULTI = "src/test/resources/multi";

	@TempDir
	File out;

	/**
	 * Swaps System.out for an in-memory buffer so the message can be compared, and restores it in
	 * finally even when main throws.
	 */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			MGA.main(args);
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	Solution[] results() {
		File[] files = out.listFiles();
		// Sorts by path so index 0 is the alphabetically first result, for example the
		// a.graph___b.graph file; every entry must be a readable result file.
		Arrays.sort(files);
		Solution[] ret = new Solution[files.length];
		for (int i = 0; i < files.length; i++) {
			ret[i] = new Solution(files[i].getPath());
		}
		return ret;
	}

	// every node of each graph stands once in its row, the rest are gaps
	static void assertEachNodeOnce(Solution sol) {
		for (int i = 0; i < sol.solution.length; i++) {
			int[] row = Arrays.stream(sol.solution[i]).filter(x -> x != -1).sorted().toArray();
			int[] nodes = new int[sol.graphs[i].nodes.length];
			// The expected row is 0..n-1, for example {0,1,2} for three nodes; sorting ignores
			// column order, but a missing or repeated node changes the array.
			Arrays.setAll(nodes, x -> x);
			assertArrayEquals(nodes, row);
		}
	}

	@Test
	public void badArgumentsPrintTheirMessageAndWriteNothing() throws Exception {
		// A folder holding only a text file and no graph, used as an input folder that has no
		// graph files.
		File empty = new File(out, "empty");
		empty.mkdir();
		Files.writeString(new File(empty, "notes.txt").toPath(), "no graph");
		String o = out.getPath();
		// Each case pairs with the message at the same index.
		String[][] cases = { {}, { "-?" }, { "-x", "GS+S", MULTI, o }, { "-m", "XX", MULTI, o }, { "-p", "GS+S", PAIR, o },
				{ "-m", "EA", MULTI, o, "mu:4" }, { "-m", "GS+S", "src/test/resources/none", o }, { "-m", "GS+S", empty.getPath(), o },
				{ "-p", "GS+S", PAIR, empty.getPath(), o } };
		String[] messages = { "No input arguments given", "usage: MGA", "Invalid option", "No valid method given", "Not enough directories",
				"At least 1 stop criterion", "Invalid input directory", "Missing input files", "Missing input files" };
		for (int i = 0; i < cases.length; i++) {
			assertTrue(run(cases[i]).startsWith(messages[i]), messages[i]);
			// The only entry is the "empty" folder, so no case wrote a result file.
			assertEquals(1, out.list().length);
		}
	}

	@Test
	public void pairwiseGreedyPairsEqualLabels() {
		// With -p, two input folders give three result files, each aligning two graphs.
		run("-p", "GS+S", PAIR, MULTI, out.getPath());
		Solution[] results = results();
		assertEquals(3, results.length);
		for (Solution sol : results) {
			assertEquals(3, sol.solution[0].length);
			for (int j = 0; j < 3; j++) {
				assertEquals(sol.graphs[0].nodes[sol.solution[0][j]], sol.graphs[1].nodes[sol.solution[1][j]]);
			}
			assertEquals(3.3, sol.value);
		}
		// The name joins the two file names with "___" and appends the method.
		assertEquals("a.graph___b.graph_greedy strategy", results[0].name);

		// e's second A, which lies 2.0 from C as a's A does, pairs with a's A at a lower index
		for (File f : out.listFiles()) {
			f.delete();
		}
		// Reruns into the now empty folder so that results()[0] is this run's only file.
		run("-p", "GS+S", "src/test/resources/seed", PAIR, out.getPath());
		Solution sol = results()[0];
		// A -1 is a gap: row 0's node 0 and row 1's node 1 each sit opposite a gap.
		assertArrayEquals(new int[] { 1, 2, 0, -1 }, sol.solution[0]);
		assertArrayEquals(new int[] { 0, 2, -1, 1 }, sol.solution[1]);
		assertEquals(-3.7, sol.value);
	}

	@Test
	public void pairwiseEAWritesOneFilePerPair() {
		for (String method : new String[] { "EA", "EA+S" }) {
			for (File f : out.listFiles()) {
				f.delete();
			}
			// gen:20 supplies the stop criterion; the mu:4 case above shows that EA without one is
			// refused.
			run("-p", method, PAIR, MULTI, out.getPath(), "gen:20");
			Solution[] results = results();
			assertEquals(3, results.length, method);
			assertEquals("a.graph___b.graph", results[0].name);
			assertEachNodeOnce(results[0]);
		}
	}

	@Test
	public void multipleAlignmentHoldsEveryGraph() {
		for (String method : new String[] { "GS+S", "EA", "EA+S" }) {
			for (File f : out.listFiles()) {
				f.delete();
			}
			run("-m", method, MULTI, out.getPath(), "gen:20");
			Solution[] results = results();
			assertEquals(1, results.length, method);
			assertEquals(3, results[0].graphs.length);
			assertTrue(results[0].name.endsWith("...multiple"));
			assertEachNodeOnce(results[0]);
		}
	}

	@Test
	public void scoringKeysReachTheSavedParameters() throws Exception {
		run("-p", "GS+S", PAIR, MULTI, out.getPath(), "nm:2", "nmm:-4", "dm:-3", "em:0.5", "emm:-0.4", "eps:0.3");
		// Line index 7 of the written file lists the scoring values in key order nm, nmm, dm, em,
		// emm, eps.
		String saved = Files.readAllLines(out.listFiles()[0].toPath()).get(7);
		assertEquals("Scoring parameter\t\t: Nm/Nmm/Nd/Em/Emm/eps: 2.0, -4.0, -3.0, 0.5, -0.4, 0.3", saved);
		assertEquals(7.5, results()[0].value);
	}

	@Test
	public void eaScoreIsItsAlignmentsEvaluationToTwoDecimals() {
		run("-p", "EA", PAIR, MULTI, out.getPath(), "gen:30");
		for (Solution sol : results()) {
			// The saved value is rounded to two decimals, so the evaluation is rounded the same
			// way: 3.456 becomes round(345.6) = 346, then 3.46.
			double score = ClassicEvaluation.evaluate(sol.solution, sol.graphs, sol.parameter);
			assertEquals(Math.round(score * 100) / 100.0, sol.value);
		}
	}

	@Test
	public void eaStopsForItsReason() {
		run("-m", "EA", MULTI, out.getPath(), "stallGen:5");
		assertEquals("Stall Generations", results()[0].reason);
		out.listFiles()[0].delete();
		run("-m", "EA", MULTI, out.getPath(), "time:1");
		Solution sol = results()[0];
		assertEquals("Time", sol.reason);
		// time:1 is given in seconds while the saved time is in milliseconds, so at least 1000.
		assertTrue(sol.time >= 1000, "took " + sol.time + " ms");
	}
}
