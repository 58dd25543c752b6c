package DorroLio;

import Utilities.Graph;

import java.util.ArrayList;

/**
 * class for product graph
 * an internal class which represents the product graph of two graphs
 */


public class ProductGraph {
  public ProductNode[] nodes; // product nodes of the product graph
  public boolean[][] edges; // edges of the product graph
  public ArrayList<ProductNode> productNodes = new ArrayList<ProductNode>(); // ArrayList to store product nodes
  public int size; // number of edges
  private boolean exists; // true if product graph exists

  /**
   * a constructor which creates a new instance of a product graph to given graphs.
   * to use it, call object.exists() to see if the object exists
   * @param g1 Graph 1
   * @param g2 Graph 2
   * @param epsilon specifies a range for the correctness of a edge score
   */  
 
  public ProductGraph(Graph g1, Graph g2, double epsilon) {
    try {
      // create nodes of product graph
      for (int i = 0; i < g1.numberOfNodes; i++) {
	for (int j = 0; j < g2.numberOfNodes; j++) {
	  // Only nodes with equal labels become product nodes.
	  if ((g1.nodes[i].compareTo(g2.nodes[j]) == 0)) {
	    ProductNode productNode = new ProductNode();
	    productNode.node1 = i;
	    productNode.node2 = j;
	    productNodes.add(productNode);
	  }
	}
      }
      nodes = new ProductNode[productNodes.size()];
      // The matrix is size squared booleans, which is why OutOfMemoryError is caught below.
      edges= new boolean[productNodes.size()][productNodes.size()];
      for (int i = 0; i <productNodes.size(); i++) {
      	nodes[i] = productNodes.get(i);
      }
      // create edges of product graph
      size = 0;
      for (int i = 0; i < nodes.length; i++) {
	for (int j = i; j < nodes.length; j++) {
	  //only one edge per column and row
	  if ((nodes[i].node1 != nodes[j].node1) && (nodes[i].node2 != nodes[j].node2)) {
	    // connect egdes if they have the same distance and only one edge is poissible per row/col
	    if (i != j && (g1.distances[nodes[i].node1][nodes[j].node1] == g2.distances[nodes[i].node2][nodes[j].node2] || Math.abs(g1.distances[nodes[i].node1][nodes[j].node1] - g2.distances[nodes[i].node2][nodes[j].node2]) <=  epsilon)) {
	      edges[i][j] = true;
	      // Counted once per direction, so size is twice the number of undirected edges.
	      size++;
	      edges[j][i] = true;
	      size++;
	    }
	    else {
	      edges[i][j] = false;
	      edges[j][i] = false;
	    }
	  }
	}
      }
      exists = true;
    } catch (OutOfMemoryError o) {
      // if memory error occurs
      System.out.println("memory error");
      // Callers must check exists() before using nodes or edges, which may be partly built.
      this.exists = false;
    }
  }

  /**
   * a constructor which creates a new instance of a product graph.
   */  
  
  public ProductGraph() {
  }
  
  // if a product graph exists
  public boolean exists() {
    return exists;
  }
}
