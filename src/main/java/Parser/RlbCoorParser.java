package Parser;

import Utilities.Coords;
import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Parser for Relibase pseudo-centre coordinate files. It keeps no bonds, and each instance holds
 * the state of one parse.
 */
public class RlbCoorParser implements FileParser
{
    private double[][] distances;

    private String[] nodes;

    private int[][] bonds;

    private String path;

    private Vector<Coords> coords;

    private int numberOfNodes;

    /**
     * Parses a coordination file for the pseudo centers and returns a graph. <br>
     * all edges longer than delta are removed
     * 
     * @param path
     *            path to the relibase coordination file
     * @param delta
     *            distance treshold
     * @return Graphobject parsed with coordinations, or null if the file cannot be read
     */
    public Graph createGraph(String path, double delta)
    {
        parse(path);
        // distances stays null when the file could not be read
        if (distances == null)
            return null;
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
            // skip the header up to the last column definition
            next = file.readLine();
            // The match must be exact, including the three leading spaces. If the line is missing,
            // readLine returns null and this throws.
            while (!(next.equalsIgnoreCase("   _relibase_surface_pseudocentre_z")))
            {
                next = file.readLine();
            }
            // the pseudo centre block ends with an empty line or the end of the file
            while (next != null && !(next.equalsIgnoreCase("")))
            {
                next = file.readLine();
                if (next == null || next.equalsIgnoreCase(""))
                {
                    continue;
                }
                // Leading spaces are trimmed, so they do not shift the column indices.
                next = next.trim();
                String[] lineC = next.split("\\s+");
                // Coordinates are read from columns 7 to 9 and the label from column 1.
                Coords actual = new Coords(Double.parseDouble(lineC[7]), Double.parseDouble(lineC[8]), Double
                        .parseDouble(lineC[9]), lineC[1]);
                coords.addElement(actual);

            }
            int numberNodes = coords.size();
            double[][] distance = new double[coords.size()][coords.size()];
            for (int i = 0; i < coords.size(); i++)
            {
                for (int j = 0; j < coords.size(); j++)
                    if (i == j)
                        distance[i][j] = 0;
                    else
                        // calulate distance euclid
                        distance[i][j] = Math.sqrt(Math.pow(coords.get(i).getX() - coords.get(j).getX(), 2)
                                + Math.pow(coords.get(i).getY() - coords.get(j).getY(), 2)
                                + Math.pow(coords.get(i).getZ() - coords.get(j).getZ(), 2));
            }

            // These files carry no bond data.
            this.bonds = null;
            this.distances = distance;
            this.coords = coords;
            this.numberOfNodes = numberNodes;
            this.path = path;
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

    private void trimDistance(double delta)
    {
        for (int i = 0; i < distances.length; i++)
        {
            for (int j = 0; j < distances[0].length; j++)
            {
                // Only distances strictly greater than delta are removed.
                if (distances[i][j] > delta)
                    distances[i][j] = Double.POSITIVE_INFINITY;
            }
        }
    }
}
