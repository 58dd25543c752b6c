package CalbeZo;

import Utilities.AlternativeEvaluation;
import Utilities.ClassicEvaluation;
import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

import java.io.Serializable;
import java.util.Vector;

public class StarAlign implements Serializable {

	private static final long serialVersionUID = -5999001462796981916L;

	public static Solution starAlign(Graph[] graphs, boolean greedy, EvalParameter parameter) {
		
		// The measured time includes all pairwise alignments, not only the star merge.
		long startTime = System.currentTimeMillis();
		
		// berechne alle paarweisen Alignments
		Solution[][] pairwise = AllPairwiseAlignments.getAllPairwiseAlignments(graphs, greedy, parameter);
		
		// berechne mit dem setzen der anderen Graphen ein Multigraphalignment
		Solution MGA = generateStarAlign(pairwise, graphs, parameter);
		
		long stopTime = System.currentTimeMillis();
		
		if(MGA != null) {
			MGA.time = stopTime - startTime;
		}
		
		return MGA;
	}
	
	public static Solution starAlign(Graph[] graphs, boolean greedy, int mu, double nu, int gen, int stallGen,
			long time, long stallTime, double fitness, int rho, EvalParameter parameter, boolean selfadapt, boolean useGreedy) {
		
		long startTime = System.currentTimeMillis();
		
		
		// berechne alle paarweisen Alignments
		Solution[][] pairwise = AllPairwiseAlignments.getAllPairwiseAlignments(graphs, greedy, mu, nu, gen, 
				stallGen, stallTime, time, fitness, rho, parameter, selfadapt, useGreedy);
		
		
		// berechne mit dem setzen der anderen Graphen ein Multigraphalignment

		Solution MGA = generateStarAlign(pairwise, graphs, parameter);
		
		
		long stopTime = System.currentTimeMillis();
		
		if(MGA != null) {
			MGA.time = stopTime - startTime;
		}
		
		return MGA;
	}
	
	/**
	 * Method to generate star multiple graph alignment of given graphs
	 * @param pairwise (2-d array, pairwise-alignment of all with each other)
	 * @param graphs (array of graphs)
	 * @param parameter (parameter for alignment quality)
	 * @return (Solution object: multiple graph alignment of given graphs)
	 */
	private static Solution generateStarAlign(Solution[][] pairwise, Graph[] graphs, EvalParameter parameter) {

		
		// With exactly two graphs the single pairwise alignment is returned as is, without
		// evaluation or rounding of its value.
		if(pairwise.length == 2) {
			return pairwise[0][1];
		}

		int gr = pairwise.length;
		Solution best = new Solution();
		best.value = Double.NEGATIVE_INFINITY;
		double bestScore = Double.NEGATIVE_INFINITY;
		// Every graph is tried as the star centre; the best scoring merge wins.
		for(int pivot = 0; pivot < gr; pivot++) {
		
			// Each row is built lazily; rows not yet merged stay null and are skipped when gap
			// columns are inserted.
			Vector<Integer>[] star = new Vector[gr];
		
			boolean notInit = true;
			// gehe die Spalten von jedem "pivot vs. rest" durch um die "gaps" jeweils bei allen beizufuegen
			for(int i = 0; i < gr ; i++ ) {
				if(pivot != i) {
					Solution current = pairwise[pivot][i];
					// The matrix entry is shared for both orders, so the pivot's row is 0 only
					// when pivot < i, otherwise 1.
					int p = 1, q = 0;
					if(pivot < i) {
						p = 0;
						q = 1;
					}
					Vector<Integer> currentP = new Vector<Integer>();
					Vector<Integer> currentQ = new Vector<Integer>();
					for(int j = 0; j < current.solution[0].length; j++) {
						currentP.add(current.solution[p][j]);
						currentQ.add(current.solution[q][j]);
					}
				
					// The first partner fixes the initial column layout of the pivot row.
					if(notInit) {
						star[pivot] = currentP;
						star[i] = currentQ;
						notInit = false;
					} else {
						Vector<Integer> next = new Vector<Integer>();
						
						
						// Each pivot column is matched to the first column of the new pairwise
						// alignment with the same pivot entry; unmatched columns get a gap (-1) in
						// the new row.
						for(int pi = 0; pi < star[pivot].size(); pi ++) {
							int pivotEntry = star[pivot].elementAt(pi).intValue();
							boolean found = false;
							for(int ni = 0; ni < currentP.size(); ni++) {
								int compare = currentP.elementAt(ni).intValue();
								if(pivotEntry == compare) {
									int newEntry = currentQ.elementAt(ni).intValue();
									  
									next.add(pi, newEntry);
									// A used gap column is marked -2 so the next pivot gap matches
									// a different gap column instead of the same one.
									if(compare == -1) {
										// bereits zugeordnete Luecke markieren
										currentP.set(ni, -2);
									}
									found = true;
									break;
								}
							}
							if(!found) {
								next.add(pi, -1);
							}
						}

						// Pairwise gap columns of the pivot that found no partner are appended as
						// new columns; every existing row, including the pivot row, gets a -1
						// there.
						if(currentP.size() > star[pivot].size()) {
							for(int ni = 0; ni < currentP.size(); ni++) {
								int compare = currentP.elementAt(ni).intValue();
								if(compare == -1) {
									next.add(currentQ.elementAt(ni));
									for(Vector<Integer> arr : star) {
										if(arr != null && arr.size() > 0) {
											arr.add(-1);
										}
									}	
								}
							}
						}
						
						star[i] = next;
					}
				}
			}
			
			
			// The merged rows are passed to the Solution constructor as the star result.
			Solution MGAStar = new Solution(star, 0, graphs, 0, "greedy strategy + starAlign", "finished", parameter);
			double score;
			// Fewer than four graphs use the pairwise count score; larger sets use the
			// frequency-based score.
			if(star.length < 4) {
				score = ClassicEvaluation.evaluate(MGAStar, parameter);
			} else {
				score = AlternativeEvaluation.evaluate(MGAStar, parameter);
			}
			
			// The stored value is rounded to two decimals, e.g. 3.14159 becomes 3.14, while the
			// comparison uses the unrounded score.
			MGAStar.value = (Math.round(score*100)/100.0);
			
			
			// Strictly greater, so on ties the earliest pivot is kept.
			if(score > bestScore) {
				best = MGAStar;
				bestScore = score;
			}
		}
				
		return best;
	}
}
