package Parser;

import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * this is a file parser for graphs in the following format: <br>
 * first line: Nodename1,Nodename2,...,Nodenamen <br>
 * second line: numberBond11,numberBond12,...,numberBond1n;...;numberBondn1,numberBondn2,...,numberBondnn <br>
 * <br>
 * all numbers involved are of double type and distances are calculated
 * accordingly <br>
 * no host nodes - simple clean graph
 * 
 *
 */
public class CommonParser implements FileParser
{
    /**
     * Only distances and labels are kept. The graph gets null bonds and null coordinates.
     */
    private double[][] distances;

    private String[] nodes;

    private int numberOfNodes;

    /**
     * @see Parser.FileParser#createGraph(java.lang.String, double)
     */
    public Graph createGraph(String path, double delta)
    {
        // delta is ignored. Distances come from the file exactly as written.
        parse(path);
        // distances stays null when the file could not be read
        if (distances == null)
            return null;
        return new Graph(numberOfNodes, null, distances, nodes, null, path);
    }

    private void parse(String path)
    {
        String f;
        try (BufferedReader file = new BufferedReader(new FileReader(path)))
        {

            // start the parsing
            // set Nodenames
            f = file.readLine();
            // The node count is the number of comma-separated names, and every row must supply at
            // least that many rows and values.
            nodes = f.trim().split(",");
            numberOfNodes = nodes.length;
            // set arrays
            distances = new double[nodes.length][nodes.length];
            // read distances
            f = file.readLine();
            // Rows are separated by semicolons and values within a row by commas. Too few rows
            // throws an ArrayIndexOutOfBoundsException that is not caught.
            String[] rows = f.trim().split(";");

            for (int i = 0; i < nodes.length; i++)
            {
                String tmp[] = rows[i].trim().split(",");
                for (int j = 0; j < nodes.length; j++)
                {
                    try
                    {
                        // A missing or non-numeric value is stored as infinity, which means no
                        // edge.
                        distances[i][j] = Double.parseDouble(tmp[j]);
                    } catch (Exception e)
                    {
                        // substitute for the null character (if no edge then distance = infinity)
                        distances[i][j] = Double.POSITIVE_INFINITY;
                    }
                }
            }

        }

        catch (IOException e)
        {
            System.out.println("File not found error");
        }
    }

}
