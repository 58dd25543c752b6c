package Utilities;

import EvolutionaryAlgorithm.Individual;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

public class AlternativeEvaluation {
	
	public static double evaluate(Individual ind) {
		return evaluate(ind.alignment, ind.parameter, ind.graphs);
	}
	
	public static double evaluate(Solution solution, EvalParameter parameters) {		
		return evaluate(solution.solution, parameters, solution.graphs);
	}

	public static double evaluate(Solution solution) {		
		return evaluate(solution, new EvalParameter());
	}
	
	public static double evaluate(int[][] alignment, EvalParameter parameter, Graph[] graphs) {
		return edgeScore(alignment, parameter, graphs) + nodeScore(alignment, parameter, graphs);
	}

	/**
	 * Method to evaluate the edges in a given multiple graph alignment
	 * @param alignment (multiple graph alignment)
	 * @param parameter (parameter for the alignment quality)
	 */
	private static double edgeScore(int[][] alignment, EvalParameter parameter, Graph[] graphs) {
		double edgeScore = 0;
		int columns = alignment[0].length;
		int rows = alignment.length;
		// iteriere ueber alle moeglichen zwei-spalten kombinationen
		for(int i = 0; i < columns; i++) {
			for(int j = i + 1; j < columns; j++) {			
				double[] edgeValues = new double[rows];
				for(int grNr = 0; grNr < rows; grNr++) {
		
					// Gap entries get -1, which after sorting lies below all real distances.
					if(alignment[grNr][i] != -1 && alignment[grNr][j] != -1) {
						edgeValues[grNr] = graphs[grNr].distances[alignment[grNr][i]][alignment[grNr][j]];
					} else {
						edgeValues[grNr] = -1;
					}
				}
				
				// After sorting, equal distances sit next to each other, so groups are found by
				// scanning downward from the largest value.
				Arrays.sort(edgeValues);
				int m = 0;
				int mm = 0;
				// k stops at 1 and the loop ends at the first -1, so gaps are never counted as
				// matches.
				for(int k = edgeValues.length - 1; k > 0; k--) { // durchsuche jeden eintrag
					if(edgeValues[k] != -1 && k != 0) { // wenn also dummy, dann abbrechen
						int l = k - 1;
						while (l >= 0) { // durchsuche ob und wievielmal sich der eintrag oeft wiederholt
							// Two infinite distances count as neither match nor mismatch; infinity
							// minus infinity would be NaN.
							if(edgeValues[k] == Double.POSITIVE_INFINITY && edgeValues[l] == Double.POSITIVE_INFINITY) {
								l--;
								continue;
							}

							// m counts the later entries within epsilon of entry k; mm adds l+1,
							// the entries below the first one out of range.
							if(Math.abs(edgeValues[k] - edgeValues[l]) <= parameter.epsilon)
								m++;
							else
								break;

							l--;
						}
						// For sorted values {1.0, 1.1, 5.0} and epsilon 0.2: k=2 gives m 0, mm 2;
						// k=1 gives m 1, mm 0.
						mm = mm + (l+1);

					} else {
						break;
					}
				}
				edgeScore += mm*parameter.edgeMismatch + m*parameter.edgeMatch;
			}
		}
		return edgeScore;
	}

	/**
	 * Method to evaluate the nodes in a given multiple graph alignment
	 * @param alignment (multiple graph alignment)
	 * @param parameter (parameter for the alignment quality)
	 */
	private static double nodeScore(int[][] alignment, EvalParameter parameter, Graph[] graphs) {
		// speichere dir die column map
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Integer>[] column = new LinkedHashMap[alignment[0].length];
		double score = 0;
		// fuelle die maps
		for(int i = 0; i < alignment[0].length; i++) {
			column[i] = new LinkedHashMap<String, Integer>();
			for(int j = 0; j < alignment.length; j++) {
				// Gaps are counted under the key "-1"; a node label spelled "-1" would be counted
				// as a gap.
				if(alignment[j][i] == -1) {
					if(!column[i].containsKey("-1")) {
						column[i].put("-1", 1);
					} else {
						column[i].put("-1", (column[i].get("-1")+1));
					}
				} else {
					if(!column[i].containsKey(graphs[j].nodes[alignment[j][i]])) {
						column[i].put(graphs[j].nodes[alignment[j][i]], 1);
					} else {
						column[i].put(graphs[j].nodes[alignment[j][i]], (column[i].get(graphs[j].nodes[alignment[j][i]])+1));
					}
				}
			}
			score += matchNode(column[i], parameter);
		}
		return score;
	}

	/**
	 * Method to compare the nodes to each other in one column of the multiple graph alignment
	 * @param map (nodes in the column and their counts)
	 * @param parameter (parameter for alignment scoring)
	 * @return (score of the column)
	 */
	private static double matchNode(LinkedHashMap<String, Integer> map, EvalParameter parameter) {
		int matches = 0;
		int mismatches = 0;
		int dummys = 0;
		int nondummys = 0;
		// hook holds the labels not yet visited, so each pair of different labels is counted once.
		Vector<String> hook = new Vector<String>(map.keySet());
		hook.remove("-1");
		for(String key: map.keySet()) {
			if(key.compareTo("-1")==0) {
				dummys = map.get(key);
			} else {
				hook.remove(key);
				int count = map.get(key);
				nondummys += count;
				// count choose 2 equal pairs, e.g. count 3 gives (9-3)/2 = 3 matches.
				matches += (Math.pow(count, 2)-count)*0.5;
				for(String sec : hook) {
					mismatches += count*map.get(sec);
				}
			}

		}

		// Each gap is paired with each real node once, giving dummys*nondummys gap penalties.
		return matches*parameter.match + mismatches*parameter.mismatch + dummys*nondummys*parameter.dummy;
	}
	
}
