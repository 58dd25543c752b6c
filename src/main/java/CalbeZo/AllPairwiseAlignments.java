/*
 * Builds a symmetric table holding one alignment for each pair of input graphs, using either the
 * greedy pairwise aligner or the evolutionary solver run on two graphs at a time. The short
 * overload only fills in fixed solver settings and forwards to the long one. Each pair is computed
 * once and shared by both cells, and the diagonal stays null.
 */
package CalbeZo;

import EvolutionaryAlgorithm.EA;

import DorroLio.GreedyPairwiseAlignment;

import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

public class AllPairwiseAlignments {
	
	public static Solution[][] getAllPairwiseAlignments(Graph[] graphs, boolean greedy, EvalParameter parameter) {
		// Defaults passed: mu 4, nu 20.0, no generation limit, 1250 stall generations, no time
		// limits, an unreachable fitness target, rho 2, selfadapt off and useGreedy on.
		return getAllPairwiseAlignments(graphs, greedy, 4, 20.0, Integer.MAX_VALUE,
                1250, Long.MAX_VALUE, Long.MAX_VALUE, Double.POSITIVE_INFINITY, 2, parameter, false, true);
	}
	
	public static Solution[][] getAllPairwiseAlignments(Graph[] graphs, boolean greedy, int mu, double nu, int gen, int stallGen,
			long stallTime, long time, double fitness, int rho, EvalParameter parameter, boolean selfadapt, boolean useGreedy) {

		Solution[][] alignments = new Solution[graphs.length][graphs.length];
				
		if(greedy) {
			for(int i = 0; i < graphs.length; i ++) {
				for(int j = i + 1; j < graphs.length; j++) {
					alignments[i][j] = GreedyPairwiseAlignment.calculateAlignment(graphs[i], graphs[j], parameter);
					// Both cells refer to the same Solution object, so changing one changes the
					// other.
					alignments[j][i] = alignments[i][j];
					
						
				}
			}
			return alignments;
		}
		
		// One two-slot array is refilled for each pair, the lower-index graph first.
		Graph[] tmp = new Graph[2];
		for(int i = 0; i < graphs.length; i ++) {
			for(int j = i + 1; j < graphs.length; j++) {
				tmp[0] = graphs[i];
				tmp[1] = graphs[j];
				alignments[i][j] = EA.solver(gen, stallGen, stallTime, time, fitness, tmp, parameter, mu, nu, selfadapt, rho, useGreedy, 0.05);
				alignments[j][i] = alignments[i][j];	
			}
		}
		return alignments;
	}
}
