/*
 * Each parser turns one file and a distance threshold into a Graph.
 */
package Parser;

import Utilities.Graph;

public interface FileParser
{
    public Graph createGraph(String path, double delta);
}
