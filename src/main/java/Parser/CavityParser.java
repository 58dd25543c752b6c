package Parser;

import Utilities.Coords;
import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Parser for pseudo-centre coordinate files. Each instance holds the state of one parse, so a new
 * instance is needed per file; the stop flag is never reset.
 */
public class CavityParser implements FileParser
{
    private double[][] distances;

    private String[] nodes;

    private int[][] bonds;

    private String path;

    private Vector<Coords> coords;

    private int numberOfNodes;

    private boolean stop = false;

    /**
     * Parses a coordination file for the pseudo centers and returns a graph. <br>
     * all edges longer than delta are removed
     * 
     * @param path
     *            path to the coordination file
     * @param delta
     *            distance treshold
     * @return Graph parsed with coordinations, or null if the file cannot be read or the distance matrix
     *         does not fit into memory
     */
    public Graph createGraph(String path, double delta)
    {
        parse(path);
        // Set when the file cannot be read, or when the n by n matrix could not be allocated. For
        // example, 50000 centres need 50000*50000*8 bytes, which is 20 GB.
        if (stop)
            return null;
        // Edges are trimmed before the node labels are built. Neither step changes the node count.
        trimDistance(delta);
        createNodes();
        return new Graph(numberOfNodes, bonds, distances, nodes, coords, this.path);
    }

    private void parse(String path)
    {
        String next;
        try (BufferedReader file = new BufferedReader(new FileReader(path)))
        {

            Vector<Coords> coords = new Vector<Coords>();
            // the first line is skipped
            next = file.readLine();
            while (next != null)
            {
                // The first line is read before the loop, so this read skips the header. The null
                // check below ends the loop at end of file.
                next = file.readLine();
                if (next == null)
                {
                    continue;
                }
                // Leading spaces are trimmed, so they add no empty token at index 0.
                next = next.trim();
                String[] lineC = next.split("\\s+");
                // Columns 1 to 3 hold x, y and z, and column 4 holds the label. Column 0 is
                // ignored.
                Coords actual = new Coords(Double.parseDouble(lineC[1]), Double.parseDouble(lineC[2]), Double
                        .parseDouble(lineC[3]), lineC[4]);
                coords.addElement(actual);
            }
            int numberNodes = coords.size();
            // The matrix is symmetric with a zero diagonal. Each pair is computed twice.
            double[][] distance = new double[coords.size()][coords.size()];
            for (int i = 0; i < coords.size(); i++)
                for (int j = 0; j < coords.size(); j++)
                    if (i == j)
                        distance[i][j] = 0;
                    else
                        // calulate distance euclid
                        distance[i][j] = Math.sqrt(Math.pow(coords.get(i).getX() - coords.get(j).getX(), 2)
                                + Math.pow(coords.get(i).getY() - coords.get(j).getY(), 2)
                                + Math.pow(coords.get(i).getZ() - coords.get(j).getZ(), 2));

            // These files carry no bond data, so the graph is built with a null bond matrix.
            this.bonds = null;
            this.distances = distance;
            this.coords = coords;
            this.numberOfNodes = numberNodes;
            this.path = path;
        }

        catch (IOException e)
        {
            System.out.println("File not found error");
            stop = true;
        } catch (OutOfMemoryError oome)
        {
            System.out.println("graph matrix exceeds memory.");
            stop = true;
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

    private void trimDistance(double delta)
    {

        for (int i = 0; i < distances.length; i++)
        {
            // Row length is taken from row 0, which is valid because the matrix is square.
            for (int j = 0; j < distances[0].length; j++)
            {
                // A distance equal to delta is kept. Only strictly larger values become infinity,
                // the marker for no edge.
                if (distances[i][j] > delta)
                    distances[i][j] = Double.POSITIVE_INFINITY;
            }
        }
    }
}
