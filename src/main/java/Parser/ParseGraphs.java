/*
 * Picks a parser by file name ending and builds graphs, either one from a single file or a chosen
 * number from a directory in random order. The endings .rlbcoor, .mol2, .pseudoc.txt and .graph
 * map to RlbCoorParser, ChemParser, CavityParser and CommonParser, and isParsable accepts the same
 * four.
 */
package Parser;

import Utilities.Graph;

import java.io.File;
import java.io.IOException;

public class ParseGraphs
{
    /**
     * Shuffles 0..length-1 by swapping each position i with a random position r from 0 to i. For
     * length 3, r is 0 at i=0; at i=1, r=1 keeps [0,1,2]; at i=2, r=0 gives [2,1,0].
     */
    private static Integer[] randPerm(int length)
    {
	Integer[] randPerm = new Integer[length];
	for (int i = 0; i < length; i++)
	    randPerm[i] = i;
	for (int i = 0; i < length; i++)
	{
	    int r = (int) (Math.random() * (i + 1));
	    int swap = randPerm[r];
	    randPerm[r] = randPerm[i];
	    randPerm[i] = swap;
	}
	return randPerm;
    }

    public static Graph[] createGraphs(String dirname, int delta, int sum) throws IOException
    {
        File dir = new File(dirname);

        String[] contents = dir.list();

        if (contents == null)
        {
            throw new IOException("Directory empty or invalid path");
        }
        // With fewer files than sum, every file is taken once.
        if (contents.length < sum)
        {
            System.out.println("Warning: Input directory doesn't contain enough files, adjusting sum of graphs to maximum ...");
        	sum = contents.length;
        }

        Integer[] random = randPerm(contents.length);

        // Slots for files with another ending, or whose parser returns null, stay null, so the
        // array can hold fewer graphs than its length.
        Graph[] ret = new Graph[sum];

        for (int i = 0; i < sum; i++)
        {
            FileParser c = null;
            if (contents[random[i]].endsWith(".rlbcoor"))
            {
                c = new RlbCoorParser();
            }
            else if (contents[random[i]].endsWith(".mol2"))
            {
                c = new ChemParser();
            }
            else if (contents[random[i]].endsWith(".pseudoc.txt"))
            {
                c = new CavityParser();
            }
            else if (contents[random[i]].endsWith(".graph"))
            {
                c = new CommonParser();
            }
            else
            {
                continue;
            }
            // The path is joined with the platform separator.
            Graph graph = c.createGraph(dirname + File.separator + contents[random[i]], delta);
            ret[i] = graph;
        }
        return ret;
    }

    public static Graph parseFile(String pathtofile, double delta)
    {
        FileParser c = null;
        if (pathtofile.endsWith(".rlbcoor"))
        {
            c = new RlbCoorParser();
        }
        else if (pathtofile.endsWith(".mol2"))
        {
            c = new ChemParser();
        }
        else if (pathtofile.endsWith(".pseudoc.txt"))
        {
            c = new CavityParser();
        }
        else if (pathtofile.endsWith(".graph"))
        {
            c = new CommonParser();
        }
        else
            return null;

        // Returns null for an unknown ending, or when the chosen parser returns null.
        return c.createGraph(pathtofile, delta);

    }

    public static boolean isParsable(String file)
    {
        if (!file.endsWith(".mol2") && !file.endsWith(".pseudoc.txt") && !file.endsWith(".rlbcoor")
                && !file.endsWith(".graph")) {
            return false;
        }
        return true;
    }
}
