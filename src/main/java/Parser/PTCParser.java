package Parser;

import Utilities.Coords;
import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * Class to parse PTC graphs in the Mol2 format
 *
 */
public class PTCParser 
{
    /**
     * Method to parse PTC graphs in the Mol2 format
     * @param path path to the mol2 file containing the graphs
     * @param delta maximal Weight of an edge 
     * @param bond If true the bond matrix of the mol2 graph is used instead of the distance matrix
     * @return list of graphs in the mol2 file
     */
    public static Graph[] parsePTCGraphs( String path, double delta, boolean bond)
    {
	// These buffers are reset after each molecule. Each Graph keeps its own coords vector, since a
	// new one is made for the next molecule.
	Vector<Graph> graphsVector = new Vector<Graph>();
	Vector<Coords> coords = new Vector<Coords>();
	Vector<Integer> hAtome = new Vector<Integer>();
	Vector<Integer> map = new Vector<Integer>();
	String s;
	int numberOfBonds;
	int index = -1;
	double[][] distance;
	double[][] adjacency;
	Graph g;
	
	try(BufferedReader file = new BufferedReader(new FileReader(path))){
	     
	    
	    
	    s = file.readLine();
	    while(s != null)
	    {
	        //new graph found
		if((s.length() >= 17) && (s.substring(0, 17).compareTo("@<TRIPOS>MOLECULE") == 0))
		{
		    
		    //read in information
		    index++;
		    //skip one line
		    s = file.readLine();
		    //read in number of nodes and bonds 
		    s = file.readLine();
		    String[] nums = s.trim().split("\\s+");
		    int numberNodes = Integer.parseInt(nums[0]);
		    // Atom count and bond count from the line after the molecule name.
		    numberOfBonds = Integer.parseInt(nums[1]);
		    //skip the rest of the lines
		    for(int i = 0; i < 5; i++)
			s = file.readLine();
		    //read in coordinates
		    for(int i = 0; i < numberNodes; i++)
		    {
			s = file.readLine().trim();
			String[] lineC = s.split("\\s+");
			Coords actual = new Coords(Double.parseDouble(lineC[2]),Double.parseDouble(lineC[3]),Double.parseDouble(lineC[4]),lineC[5]);
			// No hydrogens are ever added to hAtome, so every atom is kept and map stores file ids
			// in row order.
			map.addElement(Integer.parseInt(lineC[0]));
			coords.addElement(actual);
		    }
		    //create distance matrix from the coordinates
		    distance = new double[coords.size()][coords.size()];
		    for(int i = 0; i < coords.size(); i++)
		    	for(int j = 0; j < coords.size(); j++)
		    	    if(i == j) distance[i][j] = 0;
		    	    else
		    		// calulate distance euclid
		    		distance[i][j] =(Math.sqrt(Math.pow(coords.get(i).getX()-coords.get(j).getX(),2) +Math.pow(coords.get(i).getY()-coords.get(j).getY(), 2) + Math.pow(coords.get(i).getZ()-coords.get(j).getZ(),2))); 
		    //skip one line before reading the bonds
		    s = file.readLine();
		    //create the adjacency matrix, infinity meaning no bond
		    adjacency = new double[map.size()][map.size()];
		    for(int i = 0; i < map.size(); i++)
			for(int j = 0; j < map.size(); j++)
			    adjacency[i][j] = Double.POSITIVE_INFINITY;
		    for(int i = 0; i < numberOfBonds; i++)
		    {
			String next = file.readLine().trim();
			String[] lineC = next.split("\\s+");
						
			int xa = Integer.parseInt(lineC[1]);
			int ya = Integer.parseInt(lineC[2]);
						
			// Always false here because hAtome is never filled.
			if(hAtome.contains(xa) || hAtome.contains(ya))
			    continue;
			int  x = map.indexOf(xa);
			int  y = map.indexOf(ya);
			if(lineC[3].equals("ar"))
			    adjacency[x][y] = 4;
			else if(lineC[3].equals("am"))
			    adjacency[x][y] = 5;
			else
			    adjacency[x][y] = Integer.parseInt(lineC[3]);
			// Mirrored so that the matrix is symmetric.
			adjacency[y][x] = adjacency[x][y];
		    }
		    //remove edges with too high distance from the distance matrix
		    for(int i = 0; i < distance.length; i++)
		    {
		    for(int j = 0; j < distance[0].length; j++)
		    {
		    	// Values above delta become infinity. Trimming applies only to the distance
		    	// matrix, not to the bond matrix.
		    	if(distance[i][j] > delta)
		    	    distance[i][j] = Double.POSITIVE_INFINITY;
		    }
		    }
		    
		    //create graph object
		    g = new Graph();
		    g.coords = coords;
		    g.distances = distance;
		    // When bond is true, the bond-type matrix replaces the trimmed distances, so delta has
		    // no effect.
		    if(bond)
			g.distances = adjacency;
		    g.numberOfNodes =  coords.size();
		    g.path = path;
		    // Names are 0-based molecule indices in file order.
		    g.name = Integer.valueOf(index).toString();
		    g.nodes = new String[coords.size()];
		    for(int i = 0; i < coords.size(); i++)
		    	g.nodes[i] = coords.get(i).getLabel();
		    // Any exception stops parsing. Graphs read so far are still returned.
		    graphsVector.add(g);
		    //reset the buffers for the next graph
		    coords = new Vector<Coords>();
		    hAtome.clear();
		    map.clear();
		}
		s = file.readLine();
	    }
	    
	}catch(Exception e)
	{System.out.println("Error reading graphs");}
	//return the graphs as an array
	Graph[] graphs = new Graph[graphsVector.size()];
	for(int i = 0; i < graphsVector.size(); i++)
	    graphs[i] = graphsVector.get(i);
	return graphs;
    }
    
    /**
     * Method to parse the results of the graphs (for PTC the results are integer values)
     * @param path absolute path to the result file
     * @return array of the class targets
     */
    public static int[] parsePTCResults(String path)
    {
	Vector<Integer> resTmp = new Vector<Integer>();
	try(BufferedReader file = new BufferedReader(new FileReader(path))){
	    String s = file.readLine();
	    while(s != null)
	    {
		// One integer per line. A bad line ends the read and keeps the values read before it.
		resTmp.add(Integer.parseInt(s));
		s = file.readLine();
	    }
	}catch(Exception e)
	{System.out.println("Error reading target");
	}
	int[] result = new int[resTmp.size()];
	for(int i = 0; i < resTmp.size(); i++)
	    result[i] = resTmp.get(i);
	return result;
    }
}
