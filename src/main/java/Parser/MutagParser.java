/*
 * Reads a file holding many Mol2-style molecules into graphs, and a file with one integer per line
 * into an array. For each molecule, atoms between the ATOM and BOND markers become nodes labelled
 * by atom type. Bonds up to the next empty line fill a symmetric matrix of bond codes, with
 * infinity where no bond exists. Graphs are named "1", "2" and so on in file order.
 */
package Parser;

import Utilities.Graph;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Class for parsing the mutagenesis data
 *
 */
public class MutagParser 
{
    public static Graph[] parseMutagGraphs(String pathtoMutagMol2, boolean hAtoms)
    {
	Vector<Graph> graphs = new Vector<Graph>();
	try(BufferedReader in = new BufferedReader(new FileReader(pathtoMutagMol2)))
	{
	    String next = in.readLine();
	    int count = 0;
	    // the file ends with the line "Happy Turkey Day"
	    while(!(next.equalsIgnoreCase("Happy Turkey Day")))
	    {
		count++;
		while(!(next.contains("@<TRIPOS>ATOM")))
		    next = in.readLine();
		next = in.readLine().trim();
		Vector<String> nodes = new Vector<String>();
		Vector<Integer> hAtome = new Vector<Integer>();
		Vector<Integer> map = new Vector<Integer>();
		while(!(next.contains("@<TRIPOS>BOND")))
		{
		    String[] lineC = next.trim().split("\\s+");
		    // Left-out hydrogens are noted in hAtome; map holds the file atom id of each kept atom,
		    // so that bond ids can be turned into matrix indices.
		    if(!hAtoms && lineC[5].equals("H"))
		    {
			hAtome.add(Integer.parseInt(lineC[0]));
			next = in.readLine(); continue;
		    }
		    map.add(Integer.parseInt(lineC[0]));
		    nodes.add(lineC[5]);
		    next = in.readLine();
		}
		String[] node = new String[nodes.size()];
		for(int i = 0; i < nodes.size(); i++)
		    node[i] = nodes.get(i);
		
		double[][] bonds = new double[nodes.size()][nodes.size()];

		// Every pair starts as infinity, so only listed bonds get a finite value.
		for( int i = 0; i < bonds.length; i++ )
		    for( int j = 0; j < bonds.length; j++ )
			bonds[i][j] = Double.POSITIVE_INFINITY;
		
		next = in.readLine();
			while(!next.equals("")) 
			{    
		    	 String[] line = next.trim().split("\\s+");
		    	 int xa = Integer.parseInt(line[1]);
		    	 int ya = Integer.parseInt(line[2]);
		    	 // Bonds that touch a left-out hydrogen are skipped.
		    	 if(hAtome.contains(xa) || hAtome.contains(ya))
		    	 {
		    	     next = in.readLine(); continue;
		    	 }
		    	 int i =  map.indexOf(xa);
	    	 	 int j =  map.indexOf(ya);
	             
		         // Bond type "ar" is stored as 4, "am" as 5 and other types as their integer. The
		         // entry is mirrored, so the matrix stays symmetric.
		         if(line[3].equals("ar")) bonds[i][j] = 4;
		         else if(line[3].equals("am"))   bonds[i][j] = 5;
		         else bonds[i][j] = Integer.parseInt(line[3]);
		         
		         bonds[j][i] = bonds[i][j];
				next = in.readLine(); 
		     }
			
		     Graph graph = new Graph(nodes.size(), null, bonds, node, null, pathtoMutagMol2 );
		     graph.name = String.valueOf(count);
		     graphs.add(graph);
			
		    
		
		 next = in.readLine();}
		    }
	catch(IOException e){System.out.println(e);}
	// On an IOException, the graphs read so far are still returned.
	Graph[] ret = new Graph[graphs.size()];
	for(int i = 0; i < ret.length; i++)
	    ret[i] = graphs.get(i);
	return ret;
    }
    
    /**
     * Each line must hold one integer. A read failure returns the values read before it.
     */
    public static int[] parseClasses(String pathToFile)
    {
	Vector<Integer> result = new Vector<Integer>();
	try(BufferedReader in = new BufferedReader(new FileReader(pathToFile)))
	{
	    String clas = in.readLine();
	    while(clas != null)
	    {
		result.add(Integer.parseInt(clas));
		clas = in.readLine();
	    }
	}catch(IOException e)
	{System.out.println("Das sind der Bernd und der Wuschel, die fressen den ganzen Tag Obst.");}
	int[] ret = new int[result.size()];
	int i = 0;
	for(Integer j : result)
	{
	    ret[i] = j;
	    i++;
	}
	return ret;
    }
}
