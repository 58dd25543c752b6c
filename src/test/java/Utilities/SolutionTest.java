/*
 * Checks that a Solution survives being stored, both as .mga text read back through its path
 * constructor and rewritten by mga(), and through Java serialization via saveSerial. It also
 * checks ClassicEvaluation and AlternativeEvaluation against hand-computed scores for alignments
 * with gaps.
 */
package Utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import CalbeZo.StarAlign;

import Main.MGA;

import Parser.ParseGraphs;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SolutionTest {

	@TempDir
	File out;

	/**
	 * Paths are relative to the test resources, and each file is parsed with cutoff 11.
	 */
	static Graph[] graphs(String... names) {
		Graph[] ret = new Graph[names.length];
		for (int i = 0; i < names.length; i++) {
			ret[i] = ParseGraphs.parseFile("src/test/resources/" + names[i], 11);
		}
		return ret;
	}

	@Test
	public void savedResultReadsBack() throws Exception {
		MGA.main(new String[] { "-m", "GS+S", "src/test/resources/multi", out.getPath() });
		File saved = out.listFiles()[0];
		Solution back = new Solution(saved.getPath());
		// The read-back name excludes the .mga extension.
		assertEquals(saved.getName(), back.name + ".mga");
		assertEquals("greedy strategy + starAlign", back.method);
		assertEquals("finished", back.reason);
		assertEquals(9.9, back.value);
		// the graph names are not read back; everything else is written again as it was
		String graphNames = "#graph .*\n";
		assertEquals(Files.readString(saved.toPath()).replaceAll(graphNames, ""), back.mga().replaceAll(graphNames, ""));
	}

	@Test
	public void saveSerialWritesTheSolution() throws Exception {
		Solution sol = StarAlign.starAlign(graphs("formats/x.mol2", "formats/y.pseudoc.txt", "formats/z.rlbcoor"), true,
				new EvalParameter());
		sol.saveSerial(out.getPath());
		// saveSerial writes the name plus ".ser" into the given folder.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(out, sol.name + ".ser")));
		Solution back = (Solution) in.readObject();
		in.close();
		assertArrayEquals(sol.solution, back.solution);
		// The coordinate labels come back too, which relies on Coords being Serializable.
		assertEquals("donor", back.graphs[1].coords.get(0).getLabel());
		assertEquals(sol.parameter.toString(), back.parameter.toString());
	}

	// a b and c label A B C in three orders; worked out by hand column by column
	@Test
	public void evaluationsScoreByHand() {
		Graph[] three = graphs("pair/a.graph", "multi/b.graph", "multi/c.graph");
		int[][] alignment = { { 0, 1, 2, -1 }, { 1, 2, -1, 0 }, { 2, 1, 0, -1 } };
		// The tolerance absorbs rounding in sums of doubles.
		assertEquals(-23.0, ClassicEvaluation.evaluate(alignment, three, new EvalParameter()), 1e-9);

		Graph[] four = graphs("pair/a.graph", "multi/b.graph", "multi/c.graph", "multi/d.graph");
		int[][] alignment4 = { { 0, 1, 2, -1 }, { 1, 2, -1, 0 }, { 2, 1, 0, -1 }, { 0, 2, 1, -1 } };
		// AlternativeEvaluation takes the parameters before the graphs, the reverse of
		// ClassicEvaluation.
		assertEquals(-32.7, AlternativeEvaluation.evaluate(alignment4, new EvalParameter(), four), 1e-9);
	}
}
