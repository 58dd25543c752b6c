package Utilities;

import EvolutionaryAlgorithm.Individual;

public class ClassicEvaluation {
	
	public static double evaluate(Solution solution, EvalParameter parameters) {		
		return ClassicEvaluation.evaluate(solution.solution, solution.graphs, parameters);
	}

	public static double evaluate(Solution solution) {		
		return ClassicEvaluation.evaluate(solution, new EvalParameter());
	}
	
	public static double evaluate(Individual ind) {
		return evaluate(ind.alignment, ind.graphs, ind.parameter);
	}
	
	public static double evaluate(int[][] alignment, Graph[] graphs, EvalParameter parameter) {
		return nodeScore(alignment, graphs, parameter) + edgeScore(alignment, graphs, parameter);
	}
	
	/**
	 * Cost is columns squared times rows squared; every row pair is compared for every column
	 * pair.
	 */
	private static double edgeScore(int[][] alignment, Graph[] graphs, EvalParameter parameter) {
        int columns = alignment[0].length;
        int rows = alignment.length;
        double edgeScore = 0;

        /* iteriere ueber alle moeglichen zwei-spalten kombinationen */
        for(int i = 0; i < columns; i++) {
            for(int j = i + 1; j < columns; j++) {

                /* iteriere ueber alle moeglichen zwei-zeilen kombis */
                for(int k = 0; k < rows; k++) {
                    for(int l = k + 1; l < rows; l++) {

                        /* In diesem Fall sind zwei Nukleotide in einer Spalte und es sollen
                           die Kanten verglichen werden */
                        if(alignment[k][i] != -1 && alignment[k][j] != -1 && alignment[l][i] != -1 && alignment[l][j] != -1) {

                            /* Wenn die Kanten den layzer epsilon nicht ueberschreiten werden sie also match gewertet */
                            if(Math.abs(graphs[k].distances[alignment[k][i]][alignment[k][j]] - graphs[l].distances[alignment[l][i]][alignment[l][j]]) <= parameter.epsilon) {
                                edgeScore += parameter.edgeMatch;
                            }
                            // The two checks exclude each other, so exactly one of edgeMatch or
                            // edgeMismatch is added; a NaN difference adds neither.
                            if(Math.abs(graphs[k].distances[alignment[k][i]][alignment[k][j]] - graphs[l].distances[alignment[l][i]][alignment[l][j]]) > parameter.epsilon) {
                                edgeScore += parameter.edgeMismatch;
                            }
                        }
                        /* In diesem Fall wird überprüft ob ein Element in der Spalte ueberhaupt ein kein Dummy ist,
                           bzw. ob diese tatsächliche Kanten sind, die verglichen wenren duerfen */
                        /* Falls einer keine Kante ist, wirds also behandelt wie gap, also wie mismatch */
                        if(((alignment[k][i] == -1 || alignment[k][j] == -1) && (alignment[l][i] != -1 && alignment[l][j] != -1)))
                            edgeScore += parameter.edgeMismatch;
                        // If both rows lack the edge, nothing is added.
                        if(((alignment[l][i] == -1 || alignment[l][j] == -1) && (alignment[k][i] != -1) && (alignment[k][j] != -1)))
                            edgeScore += parameter.edgeMismatch;
                    }
                }
            }

        }
        return edgeScore;
    }

	/**
     * Method to evaluate the nodes in a given multiple graph alignment
     * @param alignment (multiple graph alignment)
     * @param parameter (parameter for the alignment quality)
     */
	private static double nodeScore(int[][] alignment, Graph[] graphs, EvalParameter parameter) {
        double nodeScore = 0;

        int columns = alignment[0].length;
        int rows = alignment.length;

        /* iteriere ueber die vergleichbaren spalten */
        for(int i = 0; i < columns; i++) {
            /* iteriere ueber die zeilen, um nukleotid mit jeweils jedem anderen zu vergleichen */
            for(int j = 0; j < rows; j++) {

                // Each unordered row pair is scored once per column; two gaps in a pair add
                // nothing.
                for(int k = j + 1; k < rows; k++) {
                    /* wenn beide nicht gaps sind und diese uebereinstimmen wird
                       dies als match gewertet */
                    if(alignment[j][i] != -1 && alignment[k][i] != -1 && graphs[j].nodes[alignment[j][i]].compareTo(graphs[k].nodes[alignment[k][i]]) == 0)
                        nodeScore += parameter.match;
                    if(alignment[j][i] != -1 && alignment[k][i] != -1 && graphs[j].nodes[alignment[j][i]].compareTo(graphs[k].nodes[alignment[k][i]]) != 0)
                        nodeScore += parameter.mismatch;
                    /* wenn entweder das j-te oder k-te nukleotid keine kante hat ==> mismatch/gap */
                    if(alignment[j][i] == -1 && alignment[k][i] != -1 || alignment[j][i] != -1 && alignment[k][i] == -1)
                        nodeScore += parameter.dummy;
                }
            }
        }
        return nodeScore;
    }
	
	
}
