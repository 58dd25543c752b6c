/*
 * Holds one input graph: node labels, bond and distance matrices, coordinates, and its source path
 * and short name.
 */
package Utilities;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class Graph implements Serializable {
	public static final long serialVersionUID = 8152259127939245004L;

	public int numberOfNodes;
    public int[][] bonds;
    public double[][] distances;
    public String[] nodes;
    public String path;
    public String name;

    public Vector<Coords> coords;

    public Graph() {

    }

    public Graph(int num, int[][] bond, double[][] distance, String[] nodes, Vector<Coords> coords, String path) {
        // The separator is escaped because split takes a regex; "a/b/x.pdb" with "/" gives name
        // "x.pdb".
        String[] x = path.split("\\" + File.separator);
        name = x[x.length - 1];
        this.nodes = nodes;
        this.numberOfNodes = num;
        this.distances = distance;
        this.bonds = bond;
        this.path = path;
        this.coords = coords;
    }
}
