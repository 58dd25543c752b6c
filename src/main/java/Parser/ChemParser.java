/*
 * Reads one molecule from a Mol2-style file into a Graph whose atoms, hydrogens left out, become
 * nodes labelled by their atom type. createGraph runs parse, which stores the distance matrix,
 * bond codes and coordinates in the fields. It then runs trimDistance and createNodes, which both
 * read those fields. Each successful parse overwrites the fields.
 */
package Parser;

import Utilities.Coords;
import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ChemParser implements FileParser
{

    private double[][] distances;

    private String[] nodes;

    private int[][] bonds;

    private Vector<Coords> coords;

    private int numberOfNodes;

    public Graph createGraph(String path, double delta)
    {
        parse(path);
        // distances stays null when the file could not be read
        if (distances == null)
            return null;
        trimDistance(delta);
        createNodes();
        return new Graph(numberOfNodes, bonds, distances, nodes, coords, path);
    }

    /**
     * Expects two header lines, then a line whose first two tokens are the atom and bond counts,
     * then six more lines. After those come one line per atom, one separating line, and one line
     * per bond. An IOException leaves the fields as they were.
     */
    private void parse(String resfile)
    {
        String f;
        int numberNodes;
        int numberBonds;
        try (BufferedReader file = new BufferedReader(new FileReader(resfile)))
        {

            // start the parsing
            // skip first rows
            file.readLine();
            file.readLine();
            f = file.readLine();
            String[] nums = f.trim().split("\\s+");
            numberNodes = Integer.parseInt(nums[0]);
            numberBonds = Integer.parseInt(nums[1]);
            // skip rest
            for (int i = 0; i < 6; i++)
            {
                file.readLine();
            }

            Vector<Coords> coords = new Vector<Coords>();

            Vector<Integer> hAtome = new Vector<Integer>();

            Vector<Integer> map = new Vector<Integer>();

            // hydrogen atoms are left out of the graph
            for (int i = 0; i < numberNodes; i++)
            {
                String next = file.readLine().trim();
                String[] lineC = next.split("\\s+");
                // Atom columns are id, name, x, y, z and type. For ids 1 (C), 2 (H) and 3 (O),
                // hAtome becomes [2] and map becomes [1, 3], so map.indexOf turns file id 3 into
                // matrix index 1.
                if (lineC[5].equals("H"))
                    hAtome.addElement(Integer.parseInt(lineC[0]));
                else
                {
                    Coords actual = new Coords(Double.parseDouble(lineC[2]), Double.parseDouble(lineC[3]), Double
                            .parseDouble(lineC[4]), lineC[5]);
                    map.addElement(Integer.parseInt(lineC[0]));
                    coords.addElement(actual);
                }
            }

            // Pairwise Euclidean distances between the kept atoms, so the matrix is symmetric with
            // a zero diagonal.
            double[][] distance = new double[coords.size()][coords.size()];
            for (int i = 0; i < coords.size(); i++)
                for (int j = 0; j < coords.size(); j++)
                    if (i == j)
                        distance[i][j] = 0;
                    else
                        distance[i][j] = Math.sqrt(Math.pow(coords.get(i).getX() - coords.get(j).getX(), 2) + Math.pow(
                                coords.get(i).getY() - coords.get(j).getY(), 2)
                                + Math.pow(coords.get(i).getZ() - coords.get(j).getZ(), 2));
            String next = file.readLine();

            // add adjacency matrix
            int[][] bonds = new int[map.size()][map.size()];

            // Bond columns are id, first atom, second atom and type. A bond "1 1 3 2" sets
            // bonds[0][1] to 2, while any bond touching atom 2 is skipped. Type "ar" is stored as
            // 4 and "am" as 5, and only the [x][y] entry is written.
            for (int i = 0; i < numberBonds; i++)
            {
                next = file.readLine().trim();
                String[] lineC = next.split("\\s+");

                int xa = Integer.parseInt(lineC[1]);
                int ya = Integer.parseInt(lineC[2]);

                if (hAtome.contains(xa) || hAtome.contains(ya))
                {
                    continue;
                }
                int x = map.indexOf(xa);
                int y = map.indexOf(ya);
                if (lineC[3].equals("ar"))
                    bonds[x][y] = 4;
                else if (lineC[3].equals("am"))
                    bonds[x][y] = 5;
                else
                    bonds[x][y] = Integer.parseInt(lineC[3]);
            }

            // set read values
            this.bonds = bonds;
            this.distances = distance;
            this.coords = coords;
            // The node count is the number of kept atoms, which can be lower than the count in the
            // header.
            this.numberOfNodes = coords.size();
        }

        catch (IOException e)
        {
            System.out.println("File not found error");
        }
    }

    private void createNodes()
    {
        nodes = new String[coords.size()];
        for (int i = 0; i < coords.size(); i++)
        {
            nodes[i] = coords.get(i).getLabel();
        }
    }

    /**
     * Sets each entry above delta to infinity: with delta 4.0, a distance of 4.5 becomes infinity
     * and 3.2 stays. The zero diagonal stays unless delta is negative.
     */
    private void trimDistance(double delta)
    {
        for (int i = 0; i < distances.length; i++)
        {
            for (int j = 0; j < distances[0].length; j++)
            {
                if (distances[i][j] > delta)
                    distances[i][j] = Double.POSITIVE_INFINITY;
            }
        }
    }

}
