/*
 * Parses sample files with ParseGraphs.parseFile, MutagParser and PTCParser, and checks node
 * labels, distance matrices, names and class lists. The number passed with each file is a distance
 * cutoff. With 11, the sample distances stay as they are. With a smaller cutoff, any distance
 * above it becomes positive infinity and a distance equal to it is kept. Files that cannot be
 * read, or that are not graphs, give null.
 */
package Parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Utilities.Graph;

import org.junit.jupiter.api.Test;

public class ParserTest {

	static final String FORMATS = "src/test/resources/formats/";
	static final String MOLECULES = "src/test/resources/molecules/";

	@Test
	public void everyFormatParses() {
		// The name is the file name without its folder.
		Graph graph = ParseGraphs.parseFile("src/test/resources/pair/a.graph", 11);
		assertArrayEquals(new String[] { "A", "B", "C" }, graph.nodes);
		assertEquals(1.5, graph.distances[1][2]);
		assertEquals("a.graph", graph.name);

		// the hydrogen and its bond are left out
		Graph mol = ParseGraphs.parseFile(FORMATS + "x.mol2", 11);
		assertArrayEquals(new String[] { "C", "O" }, mol.nodes);
		assertEquals(2, mol.numberOfNodes);
		assertEquals(1.2, mol.distances[0][1]);
		assertEquals(2, mol.bonds[0][1]);

		Graph cavity = ParseGraphs.parseFile(FORMATS + "y.pseudoc.txt", 11);
		assertArrayEquals(new String[] { "donor", "acceptor", "donor" }, cavity.nodes);
		assertEquals(5.0, cavity.distances[1][2]);
		// The parsed points stay available through coords, here the third point's y value.
		assertEquals(4.0, cavity.coords.get(2).getY());

		Graph relibase = ParseGraphs.parseFile(FORMATS + "z.rlbcoor", 11);
		assertArrayEquals(new String[] { "donor", "pi" }, relibase.nodes);
		assertEquals(5.0, relibase.distances[0][1]);

		// A results file is not a graph format, so parseFile returns null.
		assertEquals(null, ParseGraphs.parseFile(MOLECULES + "ptc.results", 11));
	}

	@Test
	public void unreadableFileGivesNoGraph() {
		// Missing files give null instead of throwing.
		assertEquals(null, ParseGraphs.parseFile(FORMATS + "none.rlbcoor", 11));
		assertEquals(null, ParseGraphs.parseFile(FORMATS + "none.graph", 11));
	}

	@Test
	public void deltaRemovesLongerEdges() {
		// 1.2 exceeds the cutoff of 1, so the C-O edge becomes infinite.
		assertEquals(Double.POSITIVE_INFINITY, ParseGraphs.parseFile(FORMATS + "x.mol2", 1).distances[0][1]);
		Graph cavity = ParseGraphs.parseFile(FORMATS + "y.pseudoc.txt", 4);
		// With cutoff 4, a distance of exactly 4.0 stays and 5.0 becomes infinite.
		assertEquals(4.0, cavity.distances[0][2]);
		assertEquals(Double.POSITIVE_INFINITY, cavity.distances[1][2]);
		assertEquals(Double.POSITIVE_INFINITY, ParseGraphs.parseFile(FORMATS + "z.rlbcoor", 4).distances[1][0]);
	}

	@Test
	public void createGraphsReadsTheFolder() throws Exception {
		Graph[] graphs = ParseGraphs.createGraphs(FORMATS, 11, 3);
		assertEquals(3, graphs.length);
		for (Graph g : graphs) {
			assertNotNull(g);
		}
	}

	@Test
	public void mutagMoleculesAndClasses() {
		// false leaves out hydrogens, giving C and O, while true keeps them as C, H and O.
		Graph[] heavy = MutagParser.parseMutagGraphs(MOLECULES + "mutag.mol2", false);
		assertEquals(2, heavy.length);
		assertArrayEquals(new String[] { "C", "O" }, heavy[0].nodes);
		// The diagonal holds infinity, not zero.
		assertArrayEquals(new double[] { Double.POSITIVE_INFINITY, 2 }, heavy[0].distances[0]);
		assertEquals(2.0, heavy[0].distances[1][0]);
		assertEquals(4.0, heavy[1].distances[0][1]);
		// Molecules are named by their position in the file as a string, here "2".
		assertEquals("2", heavy[1].name);

		Graph[] all = MutagParser.parseMutagGraphs(MOLECULES + "mutag.mol2", true);
		assertArrayEquals(new String[] { "C", "H", "O" }, all[0].nodes);
		assertArrayEquals(new double[] { Double.POSITIVE_INFINITY, 1, 2 }, all[0].distances[0]);

		assertArrayEquals(new int[] { 1, -1 }, MutagParser.parseClasses(MOLECULES + "mutag.classes"));
	}

	@Test
	public void ptcMoleculesAndResults() {
		Graph[] graphs = PTCParser.parsePTCGraphs(MOLECULES + "ptc.mol2", 3, false);
		assertEquals(2, graphs.length);
		assertEquals(2, graphs[0].coords.size());
		assertEquals(3, graphs[1].coords.size());
		assertArrayEquals(new String[] { "N", "C", "C" }, graphs[1].nodes);
		assertEquals(1.4, graphs[1].distances[0][1]);
		assertEquals(Double.POSITIVE_INFINITY, graphs[1].distances[1][2]);
		assertEquals("1", graphs[1].name);

		// true gives a different matrix from the coordinate distances: the pair 1.4 apart reads
		// 4.0, and the pair 1-2, infinite before, reads 1.0.
		Graph[] bonds = PTCParser.parsePTCGraphs(MOLECULES + "ptc.mol2", 3, true);
		assertEquals(4.0, bonds[1].distances[0][1]);
		assertEquals(1.0, bonds[1].distances[1][2]);
		assertEquals(4.0, bonds[1].distances[1][0]);
		assertEquals(Double.POSITIVE_INFINITY, bonds[1].distances[0][2]);

		// PTC results map to 1 and 0, whereas the mutag classes above are 1 and -1.
		assertArrayEquals(new int[] { 1, 0 }, PTCParser.parsePTCResults(MOLECULES + "ptc.results"));
	}
}
