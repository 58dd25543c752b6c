package EvolutionaryAlgorithm;

import CalbeZo.StarAlign;

import Utilities.AlternativeEvaluation;
import Utilities.ClassicEvaluation;
import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Random;

/**
 * Orders individuals by descending fitness, so sorting with this comparator puts the fittest
 * individual at index 0.
 */
public class EA implements Comparator {

    Random generator = new Random();

    /**
     * Fisher-Yates shuffle of 0..length-1, so each row gets every index exactly once; values at or
     * above a graph's node count are later turned into gaps.
     */
    private int[] randPerm (int length) {
        int[] randPerm = new int[length];
        for (int i = 0; i < length; i++) {
            randPerm[i] = i;
        }
        for (int i = 0; i < length; i++) {
            int r = (int)(Math.random() * (i+1));
            int swap = randPerm[r];
            randPerm[r] = randPerm[i];
            randPerm[i] = swap;
        }
        return randPerm;
    }

    //Compares two individuals. Could be used to sort a list
    public int compare(Object a, Object b) {
        Individual ind1 = (Individual)a;
        Individual ind2 = (Individual)b;
        if (ind1.fitness < ind2.fitness)
            return 1;
        else if (ind1.fitness > ind2.fitness)
            return -1;
        else
            return 0;
    }

    //Normalizes the alignment, so that all alignments have the same length
    private Individual[] normalize(Individual[] pop) {
        int maxLength = 0;
        for (int i = 0; i < pop.length; i++) {
            if (pop[i].alignment[0].length > maxLength) {
                maxLength = pop[i].alignment[0].length;
            }
        }
        // Shorter alignments are padded on the right with -1, because reading past the end of a
        // shorter row throws and the catch writes a gap there.
        for (int i = 0; i < pop.length; i++) {
            if (pop[i].alignment[0].length < maxLength) {
                int[][] tmp = pop[i].alignment;
                pop[i].alignment = new int[tmp.length][maxLength];
                for (int j = 0; j < pop[i].alignment.length; j++) {
                    for (int k = 0; k < pop[i].alignment[0].length; k++) {
                        try {
                            pop[i].alignment[j][k] = tmp[j][k];
                        } catch (Exception e) {
                            pop[i].alignment[j][k] = -1;
                        }
                    }
                }
            }
        }
        return pop;
    }

    //Adjusts the genome length so that every alignment keeps exactly one column containing only gaps (-1):
    //a column is added if there is none, surplus empty columns are removed
    //The check is only done with probability checkProb
    private Individual[] checkLength(Individual[] pop, double checkProb) {
        Random generator = new Random();
        // With checkProb 0.05 the check runs in about one generation out of twenty; otherwise the
        // population comes back unchanged.
        if (checkProb < generator.nextDouble()) {
            return pop;
        }
        for (int i = 0; i < pop.length; i++) {
            LinkedList<Integer> positions = new LinkedList<Integer>();
            for (int j = 0; j < pop[i].alignment[0].length; j++) {
                boolean flag = true;
                for (int k = 0; k < pop[i].alignment.length; k++) {
                    if (pop[i].alignment[k][j] != -1) {
                        // Any non-gap entry marks the column as used, and the loop stops at the
                        // first one found.
                        flag = !flag;
                        break;
                    }
                }
                if (flag) {
                    positions.add(j);
                }
            }
            // A row with no all-gap column gets a new gap column added at the end.
            if (positions.size() == 0) {
                int[][] tmp = pop[i].alignment;
                pop[i].alignment = new int[tmp.length][tmp[0].length + 1];
                for (int j = 0; j < tmp.length; j++) {
                    for (int k = 0; k < tmp[0].length; k++) {
                        pop[i].alignment[j][k] = tmp[j][k];
                    }
                    pop[i].alignment[j][tmp[0].length] = -1;
                }
            }
            // Every all-gap column is removed and a single gap column is written as the last
            // column. For example, with 3 empty columns out of 10 the result has 8 columns, the
            // last one all -1.
            if (positions.size() > 1) {
                int rem = positions.size() - 1;
                int[][] tmp = pop[i].alignment;
                pop[i].alignment = new int[tmp.length][tmp[0].length - rem];
                int currentPos = 0;
                for (int j = 0; j < tmp[0].length; j++) {
                    if (!positions.contains(j)) {
                        for (int k = 0; k < tmp.length; k++) {
                            pop[i].alignment[k][currentPos] = tmp[k][j];
                        }
                        currentPos++;
                    }
                }
                for (int j = 0; j < tmp.length; j++) {
                    pop[i].alignment[j][pop[i].alignment[0].length - 1] = -1;
                }
            }
        }

        // After these changes individuals can differ in length, so they are padded back to a
        // common width.
        return normalize(pop);
    }

    //Creates the population, optional with one greedy individual
     private Individual[] initialize(int mu, Graph[] graphs, EvalParameter parameter, boolean induceGreedy) {

         // When no greedy individual is used, this becomes the largest node count plus one. For
         // example, graphs with 5 and 7 nodes give a genome length of 8, which leaves room for at
         // least one gap per row.
         int genomeLength = Integer.MIN_VALUE;
         Individual[] startPopulation = new Individual[mu];

         if (induceGreedy) {
             startPopulation[0] = StarAlign.starAlign(graphs, true, parameter).toIndividual();
         }

         //Without a greedy individual the genome length is derived from the largest graph
         if (startPopulation[0] == null) {

             for (int i = 0; i < graphs.length; i++) {
                 if (graphs[i].numberOfNodes > genomeLength) {
                     genomeLength = graphs[i].numberOfNodes;
                 }
             }
             genomeLength++;
         } else {
             genomeLength = startPopulation[0].alignment[0].length;
         }

         //Population erstellen mithilfe von permutation und checks
         int numberOfIndividuals = 0;
         if (startPopulation[0] != null) {
         numberOfIndividuals++; }
         Individual ind;
         for (; numberOfIndividuals < mu; numberOfIndividuals++) {
             ind = new Individual(genomeLength, graphs, parameter);
             for (int i = 0; i < graphs.length; i++) {
                 int requiredNodes = graphs[i].numberOfNodes;
                 ind.alignment[i] = randPerm(genomeLength);
                 for (int k = 0; k < genomeLength; k++) {
                     if (ind.alignment[i][k] >= requiredNodes) {
                         ind.alignment[i][k] = -1;
                     }
                 }
             }
             ind.graphs = graphs;
             ind.parameter = parameter;
             // Fewer than four graphs use ClassicEvaluation and four or more use
             // AlternativeEvaluation; createOffspring applies the same threshold.
             if (ind.graphs.length < 4) {
                 ind.fitness = ClassicEvaluation.evaluate(ind);
             } else {
                 ind.fitness = AlternativeEvaluation.evaluate(ind);
             }
             startPopulation[numberOfIndividuals] = ind;
         }
         return startPopulation;
     }

    //The partners for a recombination will be chosen in this method
     private Individual[] matingSelection(Individual[] pop, int rho) {
         Individual[] partner = new Individual[rho];
         for (int i = 0; i < rho; i++) {
             // Partners are drawn uniformly with replacement, so the same parent can appear more
             // than once. Each partner is a clone, so the temporary -2 markers written during
             // recombination never reach the population.
             partner[i] = pop[(int)Math.floor(pop.length * generator.nextDouble())].clone();
         }
         return partner;
     }

    //Recombination will be done in this method
    //every child takes p_1 until the partner p_1 doesn't have a -1 in this row and
    //search if the number on this position is in this row from p_2, p_2 or in pairwise methods more parents
     private Individual recombination(Individual partner[], int rho) {
         Individual child = new Individual(partner[0].alignment[0].length, partner[0].graphs, partner[0].parameter);
         if (rho == 1) {
             return partner[0].clone();
         }

         // rho-1 random cut rows, sorted in ascending order. Duplicate cuts are possible.
         int[] indices = new int[rho - 1];

         for (int i = 0; i < rho - 1; i++) {
             indices[i] = (int)Math.floor(partner[0].alignment.length * generator.nextDouble());
         }
         Arrays.sort(indices);

         //All fixed rows
         for (int i = 0; i < indices[0]; i++) {
             for (int j = 0; j < partner[0].alignment[0].length; j++) {
                 child.alignment[i][j] = partner[0].alignment[i][j];
             }
         }

         //Create new child
         for (int block = 0; block < indices.length; block++) {
             // Each column of the cut row in the earlier partner is matched to the first column
             // holding the same value in the next partner. From the cut row down, that partner's
             // column is copied into the child. A matched -1 is marked -2 so a later gap cannot
             // claim the same column again.
             for (int i = 0; i < partner[0].alignment[0].length; i++) {
                 // This assumes all partners have the same width, which normalize keeps true.
                 for (int j = 0; j < partner[0].alignment[0].length; j++) {
                     if (partner[block].alignment[indices[block]][i] == partner[block + 1].alignment[indices[block]][j]) {
                         for (int k = indices[block]; k < partner[0].alignment.length; k++) {
                             child.alignment[k][i] = partner[block + 1].alignment[k][j];
                         }
                         if (partner[block + 1].alignment[indices[block]][j] == -1) {
                             partner[block + 1].alignment[indices[block]][j] = -2;
                         }
                         break;
                     }
                 }
             }

             // The -2 markers are restored to -1 before the next partner acts as a source.
             for (int i = 0; i < partner[block + 1].alignment[0].length; i++) {
                 if (partner[block + 1].alignment[indices[block]][i] == -2) {
                     partner[block + 1].alignment[indices[block]][i] = -1;
                 }
             }
         }

         //Average stepSize for selfadaptiv mutation
         child.stepSize = 0;
         for (int i = 0; i < rho; i++) {
             // The division is integer division, so each partner's stepSize is truncated before
             // summing. For example, stepSizes 3 and 4 with rho 2 give 1 + 2 = 3.
             child.stepSize += (partner[i].stepSize / rho);
         }

         return child;
     }

    //The mutation function
    //it takes a individual and change the stepSize dependent on the boolean
    //if not selfadaptive the stepSize is one
    //otherwise we change the stepSize with a Gaussian
    //after the stepSize is calculated we randomly change so much number inside of a row
     private Individual mutation(Individual individual, boolean selfadapt) {
         Individual mutant = individual.clone();
         if (selfadapt) {
             // Log-normal self-adaptation, with the result kept between 1 and the row length.
             mutant.stepSize = (int)Math.floor(mutant.stepSize * Math.exp(generator.nextGaussian()));
             if (mutant.stepSize > mutant.alignment[0].length) {
                 mutant.stepSize = mutant.alignment[0].length;
             }
             if (mutant.stepSize < 1) {
                 mutant.stepSize = 1;
             }
         } else {
             mutant.stepSize = 1;
         }

         // All swaps happen inside one randomly chosen row. A swap within a row keeps that row's
         // set of values, so nodes are never lost or duplicated; index1 can equal index2, which
         // makes that swap do nothing.
         int row = (int)Math.floor(mutant.alignment.length * generator.nextDouble());
         for (int i = 0; i < mutant.stepSize; i++) {
             int index1 = (int)Math.floor(mutant.alignment[0].length * generator.nextDouble());
             int index2 = (int)Math.floor(mutant.alignment[0].length * generator.nextDouble());

             int tmp = mutant.alignment[row][index1];
             mutant.alignment[row][index1] = mutant.alignment[row][index2];
             mutant.alignment[row][index2] = tmp;
         }

         return mutant;
     }

    //Here the next generation from population and offsprings will be selected
    //Here a deterministic selection was choosen, so every offspring and parent will be in the pool
    //After this pool will be sorted and only the best mu individuals will be choosen
     private Individual[] selection(int mu, Individual[] children, Individual[] parents) {
         Individual[] pool = new Individual[children.length + parents.length];
         for (int i = 0; i < children.length; i++) {
             pool[i] = children[i];
         }
         for (int i = children.length; i < (children.length + parents.length); i++) {
             pool[i] = parents[i - children.length];
         }

         Individual[] nextGeneration = new Individual[mu];

         // (mu+lambda) selection: the best mu of parents and offspring survive, so the best
         // fitness never decreases between generations.
         Arrays.sort(pool, this);
         for (int i = 0; i < mu; i++) {
             nextGeneration[i] = pool[i];
         }
         return nextGeneration;
     }

    //create the offspring
     private Individual[] createOffspring(double nu, int mu, Individual[] pop, int rho, boolean selfadapt) {
         // With mu 4 and nu 20.0, lambda is 80 offspring per generation. The caller must ensure
         // lambda is at least mu, or the best survivors are simply the parents.
         int lambda = (int)Math.round(mu * nu);
         Individual[] offspring = new Individual[lambda];
         for (int i = 0; i < lambda; i++) {
                 offspring[i] = mutation(recombination(matingSelection(pop, rho), rho), selfadapt);
                 offspring[i].graphs = pop[0].graphs;
                 offspring[i].parameter = pop[0].parameter;
                 if (pop[0].graphs.length < 4) {
                     offspring[i].fitness = ClassicEvaluation.evaluate(offspring[i]);
                 } else {
                     offspring[i].fitness = AlternativeEvaluation.evaluate(offspring[i]);
                 }
         }
         return offspring;
     }

    //one generation consists of create offspring, select new population and check this population
     private Individual[] loop(int mu, double nu, int rho, boolean selfadapt, Individual[] pop, double checkProb) {
         Individual[] offspring = createOffspring(nu, mu, pop, rho, selfadapt);
         pop = selection(mu, offspring, pop);
         return checkLength(pop, checkProb);
     }

    //The function to calculate a multiple alignment (wrapper without mu nu rho checkProb selfadapt)
     public static Solution solver(int gen, int stallGen, long stallTime, long time, double fitness, Graph[] graphs, EvalParameter parameter, boolean useGreedy) {
         // Defaults: mu 4, nu 20.0, no self-adaptation, rho 2 and checkProb 0.05.
         return solver(gen, stallGen, stallTime, time, fitness, graphs, parameter, 4, 20.0, false, 2, useGreedy, 0.05);
     }

    //The function to calculate a multiple alignment
     public static Solution solver(
             //Abbruchkriterien
             int gen, //Generations
             int stallGen, //Generations where the calculation has no progress
             long stallTime, //Time where the calculation has no progress
             long time, //Time how long the calculation should run
             double fitness, //If there is a solution which has at least this fitness fitness
                             //this value is not important for the multis, so that you always have to choose also another Abbruchkriterium

             //Gegebene Parameter
             Graph[] graphs, //The graphs that should be aligned
             EvalParameter parameter, //the parameters of the graph

             //variable Parameter fürs ES
             int mu, //Number of individuals in the population
             double nu, //Multiplie this value with the number of individuals to know how much offsprings will be generated
             boolean selfadapt, //True if the stepSize of the mutation should be changed otherwise 1
             int rho, //Number of parents during a recombination, you could also use 1 so that that the single parent will be cloned

             //Greedy at the start
             boolean useGreedy, //Just a boolean that should be true if a greedy lösung should be used at the start

             //Check
             double checkProb) {

         //Initialize the population
         EA evolutionaryAlgorithm = new EA();
         Individual[] pop = evolutionaryAlgorithm.initialize(mu, graphs, parameter, useGreedy);

         System.out.println("Calculating alignment of " + graphs.length + " graphs using an Evolutionary Algorithm...");

         //prepare Abbruchkriterien
         long startTime = System.currentTimeMillis();
         long currentTime = System.currentTimeMillis();
         int generation = 0;
         int genLastImpr = 0;
         long timeLastImpr = startTime;
         boolean terminate = false;
         String reason = "";

         while (!terminate) {
             
            // The best fitness is remembered before the generation so that an improvement resets
            // both stall counters.
            double best = pop[0].fitness; //Prevent stall
            pop = evolutionaryAlgorithm.loop(mu, nu, rho, selfadapt, pop, checkProb);
             
             if(pop[0].fitness > best){
                 timeLastImpr = System.currentTimeMillis();
                 genLastImpr = generation;
             }
             
             currentTime = System.currentTimeMillis();
             generation++;

             //Reached Time
             if ((currentTime - startTime) >= time) {
                 terminate = true;
                 reason = "Time"; }
             //Reached Generation
             if (generation >= gen) {
                 terminate = true;
                 reason = "Generations"; }
             //Reached fitness
             if (pop[0].fitness >= fitness) {
                 terminate = true;
                 reason = "Fitness"; }
             //Reached stallTime
             if (((-timeLastImpr + currentTime) >= stallTime)) {
                 terminate = true;
                 reason = "Stall Time"; }
             //Reached stallGen
             if ((generation - genLastImpr) >= stallGen) {
                 terminate = true;
                 reason = "Stall Generations"; }
         }

         //Generate solution with the best solution from generation
         Solution result = new Solution();
         result.solution = pop[0].alignment;
         result.method = "Evolutionary Algorithm";
         result.graphs = graphs;
         // Rounds the fitness to two decimals, e.g. 12.345 becomes 12.35.
         result.value = Math.round(pop[0].fitness*100)/100.0;
         result.time = (System.currentTimeMillis() - startTime);
         result.generations = generation;
         result.reason = reason;
         result.parameter = parameter;
         // With fewer than two graphs, graphs[1] does not exist and this throws.
         if (graphs.length <= 2) {
             result.name = graphs[0].name + "___" + graphs[1].name;
         } else {
             result.name = graphs[0].name + "...multiple";
         }
         System.out.println("Calculation done!");
        return result;
     }
}
