/*
 * Holds one candidate alignment, a matrix with one row per graph, together with its fitness, its
 * mutation step size and the graphs and evaluation parameters it is scored with; clone copies the
 * rows but shares graphs and parameter.
 */
package EvolutionaryAlgorithm;

import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

public class Individual implements Cloneable {

    /**
     * Number of swaps one mutation makes within a single row.
     */
    int stepSize;
    public int[][] alignment;
    public double fitness; //fitness value
    public Graph[] graphs;
    public EvalParameter parameter;

    public Individual() {
    }

    public Individual(Solution solution) {
        alignment = solution.solution;
        graphs = solution.graphs;
    }

    /**
     * The graphs array only sets the row count and is not stored, so the graphs field must be
     * assigned separately.
     */
    public Individual(int genL, Graph[] graphs, EvalParameter evParam) {
        alignment = new int[graphs.length][genL];
        parameter = evParam;

    }

    public Individual clone() {
        Individual result = new Individual();
        result.alignment = alignment.clone();
        //Copy each row so that changes to the clone do not affect this individual
        for (int i = 0; i < result.alignment.length; i++) {
            if (result.alignment[i] != null) {
                result.alignment[i] = result.alignment[i].clone();
            }
        }
        result.stepSize = this.stepSize;
        result.fitness = this.fitness;
        result.graphs = this.graphs;
        result.parameter = this.parameter;
        return result;
    }

}
