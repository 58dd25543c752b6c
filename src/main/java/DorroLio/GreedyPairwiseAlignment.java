package DorroLio;

import Utilities.ClassicEvaluation;
import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

import java.util.Iterator;
import java.util.Vector;

/**
 * a class to calculate an greedy alignment of two graphs
 */
public class GreedyPairwiseAlignment {
  /**
   * Filled by findCliques. It is never cleared, so a second call on the same instance appends to
   * earlier cliques and may stop at once at the limit.
   */
  public Vector<Vector<Integer>> cliqs = new Vector<Vector<Integer>>();

  /**  
   * static methode which creates an initial solution of two graphs. Computation is
   * done using a greedy approach
   * @param g1 Graph 1
   * @param g2 Graph 2
   * @return an initial solution build using a greedy approach
   */  
  public static Solution calculateAlignment(Graph g1, Graph g2, EvalParameter parameter) {
    // A fresh instance per call keeps cliqs empty at the start of each alignment.
    GreedyPairwiseAlignment calc = new GreedyPairwiseAlignment();

    return calc.calculateGreedyAlignment(g1,g2,parameter);
  }
  
  /**  
   * methode which creates an initial solution of two graphs. Computation is
   * done using a greedy approach
   * @param graph1 Graph 1
   * @param graph2 Graph 2
   * @return an initial solution build using a greedy approach
   */  
  public Solution calculateGreedyAlignment(Graph graph1, Graph graph2, EvalParameter parameter) {
    // alignment to build
    Vector [] pairwiseAlignment = new Vector[2];
    Solution ret; // Solution to return
    long startTime, stopTime, time; // for measuring time
    double score = Double.NEGATIVE_INFINITY; // needed for evaluation

    startTime = System.currentTimeMillis();

    // new two-dimensional vector with the size of the input graphs
    pairwiseAlignment[0] = new Vector<Integer>();
    pairwiseAlignment[1] = new Vector<Integer>();

    // caclculate product graph
    ProductGraph productGraph = new ProductGraph(graph1, graph2, parameter.epsilon);

    // if a memory error occured
    if (! productGraph.exists())
      return null;

    // parameters for the clique enumeration
    Vector<Integer> init = new Vector<Integer>();
    Vector<Integer> p = new Vector<Integer>();
    Vector<Integer> vec = new Vector<Integer>();
    for (int i =0; i < productGraph.nodes.length; i++) {
      vec.add(i);
    }

    double best = Double.NEGATIVE_INFINITY;

    // find up to 100 cliques
    findCliques(init, vec, p, productGraph.edges,100);

    Vector<Vector<Integer>> cliques = cliqs;

    // if there are no cliques start from an empty seed
    if (cliques.size() == 0) {
      // An empty seed still runs the greedy extension, so at least one candidate alignment is
      // always scored.
      cliques.add(new Vector<Integer>(1,1));
    }
    Vector alignment[];
    // extend every clique to a full alignment and keep the best one
    for (int k = 0; k < cliques.size(); k++) {
      alignment = new Vector[2];
      alignment[0] = new Vector<Integer>();
      alignment[1] = new Vector<Integer>();
      Vector<Integer> clique = cliques.get(k);
      // add all product nodes in the clique to the solution
      for (int v = 0; v < clique.size(); v++) {
	// Each product node pairs a graph 1 index with a graph 2 index, so one clique member becomes
	// one aligned column.
	alignment[0].add(productGraph.nodes[clique.get(v)].node1);
	alignment[1].add(productGraph.nodes[clique.get(v)].node2);
      }
      // find node with most edges
      int node = findNodeWithMostEdges(graph1, alignment, 0);
      // while all nodes of graph 1 are not covered
      while (node != -1){
	double scoreNode2 = Double.NEGATIVE_INFINITY;
	int node2 = -1;
	// Only graph 2 nodes not yet used in row 1 are candidates, so each graph 2 node appears at
	// most once.
	for (int i = 0; i < graph2.distances[0].length; i++) {
	  if (!(alignment[1].contains(i))) {
	    if (graph1.nodes[node].compareTo(graph2.nodes[i]) == 0) {
	      score = parameter.match;
	    }
	    else {
	      score = parameter.mismatch;
	    }
	    for (int j = 0; j < alignment[0].size(); j++) {
	      // Columns holding -1 on either side cannot match an edge and fall through to
	      // edgeMismatch.
	      if ((((Integer) (alignment[0].get(j))).intValue() != -1) && (((Integer) (alignment[1].get(j))).intValue() != -1) &&  (Math.abs(graph1.distances[node][((Integer) (alignment[0].get(j))).intValue()] - graph2.distances[i][((Integer) (alignment[1].get(j))).intValue()]) <= parameter.epsilon)) {
		score = score + parameter.edgeMatch;
	      }
	      else if ((((Integer) (alignment[0].get(j))).intValue() != -1) && (((Integer) (alignment[1].get(j))).intValue() != -1) && (graph1.distances[node][((Integer) (alignment[0].get(j))).intValue()] == Double.POSITIVE_INFINITY) &&  (graph2.distances[i][((Integer) (alignment[1].get(j))).intValue()] == Double.POSITIVE_INFINITY)) {
		score = score + parameter.edgeMatch;
	      } else {
		score = score + parameter.edgeMismatch;
	      }
	    }
	    if (score > scoreNode2) {
	      scoreNode2 = score;
	      node2 = i;
	    }
	  }
	}
	// increase alignment
	if (scoreNode2 > parameter.dummy) {
	  alignment[0].add(node);
	  alignment[1].add(node2);
	} else {
	  alignment[0].add(node);
	  alignment[1].add(-1);
	}
	// Returns -1 once every graph 1 node is in row 0, which ends the loop.
	node = findNodeWithMostEdges(graph1, alignment, 0);
      }
      // add nodes of graph 2 to alignment
      for (int i = 0; i < graph2.distances[0].length; i++) {
	if (!(alignment[1].contains(i))) {
	  alignment[0].add(-1);
	  alignment[1].add(i);
	}
      }
      Graph [] graphs = {graph1, graph2};
      Solution test = new Solution(alignment,0,graphs,0,"","",null);
      double tmp = ClassicEvaluation.evaluate(test, parameter);
      // The ">" keeps the first of equally scored alignments.
      if (tmp > best) {
	for (int i = 0; i < 2; i++) {
	  pairwiseAlignment[i].clear();
	  pairwiseAlignment[i].addAll(alignment[i]);
	} 
	best = tmp;
      }
    }
    // calculate execution time
    stopTime = System.currentTimeMillis();
    time = stopTime - startTime;

    // new solution
    Graph[] g = new Graph[2];
    g[0] = graph1;
    g[1] = graph2;
    String method = "greedy strategy";
    String reason = "all vertices added to seed solution";
    ret = new Solution(pairwiseAlignment,best,g,time,method,reason,parameter);
    
    // check if valid solution is found
    if ((ret.solution.length < 2) || (ret.solution[0].length < graph1.numberOfNodes) || (ret.solution[0].length < graph2.numberOfNodes)) { 
      return null;
    }
    else
      return ret;
  }

  /**
   * find node with most edges to part of the solution
   * @param gr graph to look in
   * @param initSolution current solution
   * @param graph integer to specify graph 1 or 2
   * @return node with most edges to part of the solution
   */  
  private int findNodeWithMostEdges(Graph gr, Vector initSolution[], int graph) {
    int sumOfEdges;
    double s = Double.NEGATIVE_INFINITY;
    int node = -1;
    
    // Nodes already in the solution are skipped. The first node with the highest count wins ties,
    // and because s starts at negative infinity even a node with zero edges is picked.
    for (int i = 0; i < gr.distances[0].length; i++) {
      if (!(initSolution[graph].contains(i))) {
	sumOfEdges = 0;
	for (int k = 0; k < initSolution[0].size(); k++) {
	  if (((Integer) initSolution[graph].get(k)).intValue() != -1) {
	    // A distance of 0 or infinity does not count as an edge.
	    if ((gr.distances[((Integer) initSolution[graph].get(k)).intValue()][i] != Double.POSITIVE_INFINITY) && (gr.distances[((Integer) initSolution[graph].get(k)).intValue()][i] != 0)) {
	      sumOfEdges++;
	    }
	  }
	}
	if (s < sumOfEdges) {
	  s = sumOfEdges;
	  node = i;
	} 
      }
    }
    return node;
  }

  /**
   * bron-kerbosch algorithm to enumerate maximal cliques
   * @param c current set of nodes in the clique
   * @param n set of possible canidates
   * @param p set of nodes which are already processed
   * @param adj edges of the support graph
   * @param cliqs integer to specify the number of cliques to find
   */  
  private  void findCliques(Vector<Integer> c, Vector<Integer> n, Vector<Integer> p, boolean[][] adj, int cliqs){
    // Pruning: if one processed node is adjacent to every candidate, no new maximal clique can
    // come from this branch. The current set c is still stored.
    if(containsNeighbour(p,n,adj)) {
      Vector nextcliq = new Vector<Integer>(c);
      this.cliqs.add(nextcliq);
      return;
    }

    for(Integer v : n){
      // Stops the enumeration once the requested number of cliques is stored.
      if(this.cliqs.size() == cliqs){
	return;
      }
      c.add(v);
      
      // n intersection neighbours, without the nodes already processed
      Vector<Integer> nn = new Vector<Integer>(n); 
      nn.removeAll(notNeighbors(v,adj));
      nn.removeAll(p);

      // p intersection neighbours
      Vector<Integer> pn = new Vector<Integer>(p); 
      pn.removeAll(notNeighbors(v,adj));

      // check if clique is found
      if(nn.isEmpty() && pn.isEmpty()){
	Vector nextcliq = new Vector<Integer>(c);
      	this.cliqs.add(nextcliq);
      }
      else{
	// continue
	findCliques(c,nn,pn,adj,cliqs);
	if(this.cliqs.size() == cliqs){
	  return;
	}
      }
      // Moving v from the clique to the processed set keeps later branches from reporting the same
      // clique again.
      c.remove(v);
      p.add(v);
    }
  }

  /**
   * look if a node in the set of already processed nodes contains all possible candidates
    * @param p set of nodes which are already processed
    * @param n set of possible canidates
    * @param adj edges of the support graph
   * @return true, if a node in the set of already processed nodes contains all possible candidates
   */  
  private boolean containsNeighbour(Vector<Integer> p, Vector<Integer> n, boolean[][] adj){
    for(Integer v:p){
      // The list includes v itself, so containsAll also holds when v is among the candidates.
      Vector<Integer> nv = neighbors(v,adj);
      if(nv.containsAll(n))
	return true;
    }
    return false;
  }

  /**
   * methode which returns a node together with its neighbors
    * @param node node
    * @param adj edges of the support graph
   * @return set of nodes with index in the global product graph
   */  
  private Vector<Integer> neighbors(int node, boolean[][] adj){
    Vector<Integer> neighbors = new Vector<Integer>();
    neighbors.add(node);
    for(int i=0;i<adj[0].length;i++){
      if(adj[node][i]) neighbors.add(i);
    }
    return neighbors;
  }

  /**
   * methode which returns all nodes that are not adjacent to a node
    * @param node node
    * @param adj edges of the support graph
   * @return set of nodes with index in the global product graph
   */  
  private Vector<Integer> notNeighbors(int node, boolean[][] adj){
    Vector<Integer> neighbors = new Vector<Integer>();
    for(int i=0;i<adj[0].length;i++){
      // The node itself is included unless it has a self loop, so removing this list also drops v
      // from the candidate sets.
      if(!adj[node][i]) neighbors.add(i);
    }
    return neighbors;
  }
}
