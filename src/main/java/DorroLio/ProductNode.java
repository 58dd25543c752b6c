package DorroLio;

/**
 * class for product nodes
 * an internal class which represents a node of the product graph
 */

public class ProductNode {
  /**
   * Index of a node in graph 1.
   */
  public int node1;
  /**
   * Index of the paired node in graph 2 with the same label.
   */
  public int node2;

  /**
   * a constructor which creates a new instance of a product node.
   */  
  public ProductNode() {
  }

  /**
   * a constructor which creates a new instance of a product node with specific values.
   * @param i specific value of node1
   * @param j spezific value of node 2
   */  
  public ProductNode(int i, int j) {
    node1 = i;
    node2 = j;
  }
}
