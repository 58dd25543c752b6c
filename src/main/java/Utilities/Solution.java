/*
 * Holds one multiple-graph alignment result and converts it between forms: a Vector-based
 * alignment from a run, a line-oriented .mga text file, Java serialization, and an Individual for
 * the evolutionary algorithm. save and mga write the same text layout, and the path constructor
 * reads it back line by line at fixed column offsets, so the writer and the reader have to change
 * together. The alignment matrix has one row per graph, and the entries in row i index into the
 * node labels of graphs[i].
 */
package Utilities;

import EvolutionaryAlgorithm.Individual;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class Solution implements Serializable {

	/**
	 * Fixed so that .ser files written by saveSerial stay readable while this class changes
	 * compatibly.
	 */
	public static final long serialVersionUID = -8218943250087807302L;
	public int[][] solution;
	public double value;
	public long time;
	public int generations;
	public Graph[] graphs;
	public String method;
	public String name;
	public String reason;
	public EvalParameter parameter;

	public Solution() {
	}

	public Solution(Vector[] alig, double score, Graph[] graphs, long time, String method, String reason,
			EvalParameter parameter) {
		this.method = method;
		this.reason = reason;
		this.parameter = parameter;
		this.time = time;
		this.solution = vectorToSol(alig);
		this.graphs = graphs;
		if (graphs.length <= 2) {
			// For graphs named a and b with method m, the name becomes a___b_m.
			this.name = graphs[0].name + "___" + graphs[1].name + "_" + method;
		} else {
			this.name = graphs[0].name + "...multiple";
		}
		// Math.round on the scaled score keeps two decimals, so 3.14159 becomes 314 and then 3.14.
		this.value = Math.round(100 * score);
		this.value = this.value / 100.0;
	}

	public Solution(String pathToMGAFile) {

		// Only IOException is caught. It is printed and the object keeps default field values,
		// while a malformed number or a short line throws out of the constructor.
		try (BufferedReader in = new BufferedReader(new FileReader(pathToMGAFile))) {
			String next;
			// The first read skips the #MGA name line, and the second one is the graph count.
			next = in.readLine();
			next = in.readLine();
			// Header values start at column 22, just past the tab and ": " that save() writes
			// after each padded label; changing a label's padding in save() breaks this offset.
			String num = next.substring(22);
			next = in.readLine();
			String method = next.substring(22);
			next = in.readLine();
			String time = next.substring(22);
			next = in.readLine();
			String value = next.substring(22);
			next = in.readLine();
			String generations = next.substring(22);
			next = in.readLine();
			String reason = next.substring(22);
			next = in.readLine();
			// The parameter text is taken from column 43 onward and split on comma-space into the
			// pieces EvalParameter is built from.
			String[] para = next.substring(43).split(", ");
			EvalParameter parameter = new EvalParameter(para);

			// alignment matrix
			in.readLine();
			Vector<Integer[]> vec = new Vector<Integer[]>();
			num = num.trim();
			// The header count sets both the number of alignment rows and, below, the number of
			// graph blocks.
			for (int i = 0; i < Integer.parseInt(num); i++) {
				next = in.readLine();
				String[] linesplit = next.split(";");
				Integer[] line = new Integer[linesplit.length];
				for (int j = 0; j < linesplit.length; j++) {
					line[j] = Integer.parseInt(linesplit[j]);
				}
				vec.add(line);
			}
			int[][] sol = vectorToIntSol(vec);

			Vector<Graph> graphs = new Vector<Graph>();
			for (int i = 0; i < Integer.parseInt(num); i++) {
				// Skips the #graph line, so the stored graph name is not read back; the next read
				// consumes the #labels marker.
				in.readLine();
				next = in.readLine();

				next = in.readLine();
				String[] nodes = next.split(";");

				// distances
				next = in.readLine();
				Vector<Double[]> dist = new Vector<Double[]>();
				next = in.readLine();
				String[] linesplit = next.split(";");
				// The distance matrix is taken as square: the field count of its first row sets
				// how many rows are read.
				int numOfNodes = linesplit.length;
				for (int j = 0; j < numOfNodes; j++) {
					Double[] line = new Double[numOfNodes];
					for (int k = 0; k < linesplit.length; k++) {
						line[k] = Double.parseDouble(linesplit[k]);
					}
					dist.add(line);
					// Stops before another readLine, so the next graph block starts exactly at the
					// following line.
					if (j == numOfNodes - 1)
						break;
					next = in.readLine();
					linesplit = next.split(";");
				}
				// Each rebuilt Graph gets the file path as its last argument instead of the saved
				// graph name.
				Graph g = new Graph(numOfNodes, null, vectorToSol(dist), nodes, null, pathToMGAFile);
				graphs.add(g);
			}

			this.generations = Integer.parseInt(generations.trim());
			this.value = Double.parseDouble(value.trim());
			this.graphs = new Graph[graphs.size()];
			for (int i = 0; i < graphs.size(); i++) {
				this.graphs[i] = graphs.get(i);
			}
			this.solution = sol;
			this.time = Long.parseLong(time.trim());
			this.method = method;
			this.reason = reason;
			this.parameter = parameter;
			String[] split;
			// On Windows the separator is a backslash, which String.split treats as a regex
			// escape, so it is doubled to match literally.
			if (File.separator.equals("\\")) {
				split = pathToMGAFile.split(File.separator + File.separator);
			} else {
				split = pathToMGAFile.split(File.separator);
			}
			// Drops the last four characters of the file name, the ".mga" extension.
			this.name = split[split.length - 1].substring(0, split[split.length - 1].length() - 4);
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	/**
	 * Copies each row into its own ArrayList of Integer, keeping the row order.
	 */
	public static ArrayList[] solToArray(int[][] sol) {
		ArrayList[] ret = new ArrayList[sol.length];
		for (int i = 0; i < sol.length; i++) {
			ArrayList<Integer> next = new ArrayList<Integer>();
			for (int j = 0; j < sol[i].length; j++) {
				next.add(sol[i][j]);
			}
			ret[i] = next;
		}
		return ret;
	}

	public static int[][] vectorToIntSol(Vector<Integer[]> vec) {
		// The width comes from the first element, so every row must be at least that long; an
		// empty Vector makes firstElement throw.
		int[][] sol = new int[vec.size()][vec.firstElement().length];
		for (int i = 0; i < vec.size(); i++) {
			for (int j = 0; j < vec.firstElement().length; j++) {
				sol[i][j] = vec.get(i)[j];
			}

		}
		return sol;
	}

	public static double[][] vectorToSol(Vector<Double[]> vec) {
		double[][] sol = new double[vec.size()][vec.firstElement().length];
		for (int i = 0; i < vec.size(); i++) {
			for (int j = 0; j < vec.firstElement().length; j++) {
				sol[i][j] = vec.get(i)[j];
			}

		}
		return sol;
	}

	public static int[][] vectorToSol(Vector[] vec) {
		// The matrix width is the length of the longest input vector.
		int maxlength = 0;
		for (Vector<Integer> test : vec) {
			if (test.size() > maxlength) {
				maxlength = test.size();
			}
		}
		int[][] sol = new int[vec.length][maxlength];
		for (int i = 0; i < vec.length; i++) {
			for (int j = 0; j < vec[0].size(); j++) {
				sol[i][j] = ((Integer) vec[i].get(j)).intValue();
			}
		}
		return sol;
	}

	public String toString() {
		String indi = "";
		indi += "#MGA " + name + "\n";
		indi += "#Number of graphs  \t: " + solution.length + "\n";
		indi += "#Calculation method\t: " + this.method + "\n";
		indi += "#Calculation time  \t: " + this.time + "\n";
		indi += "#Score             \t: " + this.value + "\n";
		indi += "#Generations       \t: " + this.generations + "\n";
		indi += "stop reason        \t: " + this.reason + "\n";
		indi += "Scoring parameter\t\t: " + this.parameter + "\n";
		indi += "Alignment(indices):\n";
		for (int i = 0; i < solution.length; i++) {
			// Row i is printed first as raw indices, and again below as labels from graphs[i].
			for (int s : solution[i]) {
				indi += String.valueOf(s) + " | ";
			}
			indi += "\n";
		}
		indi += "Alignment(nodes):\n";
		for (int i = 0; i < solution.length; i++) {
			for (int s : solution[i]) {
				// -1 is not a node index, so it is printed as is instead of being looked up.
				if (s == -1)
					indi += "-1" + " | ";
				else
					indi += graphs[i].nodes[s] + " | ";
			}
			indi += "\n";
		}
		return indi;
	}

	public void save(String path) {
		save(path, this.name);
	}

	public void save(String path, String name) {
		// Writes path/name.mga in the layout the file constructor parses; the header labels and
		// their padding set the column-22 offset that the constructor relies on.
		try (BufferedWriter alig = new BufferedWriter(new FileWriter(path + File.separator + name + ".mga"))) {
			alig.write("#MGA " + name + "\n");
			alig.write("#Number of graphs  \t: " + solution.length + "\n");
			alig.write("#Calculation method\t: " + this.method + "\n");
			alig.write("#Calculation time  \t: " + this.time + "\n");
			alig.write("#Score             \t: " + this.value + "\n");
			alig.write("#Generations       \t: " + this.generations + "\n");
			alig.write("stop reason        \t: " + this.reason + "\n");
			alig.write("Scoring parameter\t\t: " + this.parameter + "\n");
			alig.write("#Alignment matrix\n");
			for (int i = 0; i < solution.length; i++) {
				String line = "";
				// Entries are joined with semicolons and no trailing one, which matches split(";")
				// on reading; the width comes from row 0.
				for (int j = 0; j < solution[0].length - 1; j++) {
					line += solution[i][j] + ";";
				}
				line += solution[i][solution[0].length - 1];
				alig.write(line + "\n");
			}

			for (Graph g : this.graphs) {
				// Each graph block is #graph, #labels, one label line, #distance, then one line
				// per distance row, which is the order the file constructor reads them in.
				alig.write("#graph " + g.name + "\n");
				alig.write("#labels\n");
				String line = "";
				for (int i = 0; i < g.nodes.length - 1; i++) {
					line += g.nodes[i] + ";";
				}
				line += g.nodes[g.nodes.length - 1];
				alig.write(line + "\n");
				alig.write("#distance\n");
				for (int i = 0; i < g.distances.length; i++) {
					line = "";
					for (int j = 0; j < g.distances[0].length - 1; j++) {
						line += g.distances[i][j] + ";";
					}
					line += g.distances[i][g.distances[0].length - 1];
					alig.write(line + "\n");
				}

			}
		} catch (IOException e) {
			System.out.println(e);

		}
	}

	/**
	 * Builds the same text that save writes, but returns it as a string instead of writing it to
	 * disk.
	 */
	public String mga() {
		String alig = "";
		alig += "#MGA " + name + "\n";
		alig += "#Number of graphs  \t: " + solution.length + "\n";
		alig += "#Calculation method\t: " + this.method + "\n";
		alig += "#Calculation time  \t: " + this.time + "\n";
		alig += "#Score             \t: " + this.value + "\n";
		alig += "#Generations       \t: " + this.generations + "\n";
		alig += "stop reason        \t: " + this.reason + "\n";
		alig += "Scoring parameter\t\t: " + this.parameter + "\n";
		alig += "#Alignment matrix\n";
		for (int i = 0; i < solution.length; i++) {
			String line = "";
			for (int j = 0; j < solution[0].length - 1; j++) {
				line += solution[i][j] + ";";
			}
			line += solution[i][solution[0].length - 1];
			alig += line + "\n";
		}

		for (Graph g : this.graphs) {
			alig += "#graph " + g.name + "\n";
			alig += "#labels\n";
			String line = "";
			for (int i = 0; i < g.nodes.length - 1; i++) {
				line += g.nodes[i] + ";";
			}
			line += g.nodes[g.nodes.length - 1];
			alig += line + "\n";
			alig += "#distance\n";
			for (int i = 0; i < g.distances.length; i++) {
				line = "";
				for (int j = 0; j < g.distances[0].length - 1; j++) {
					line += g.distances[i][j] + ";";
				}
				line += g.distances[i][g.distances[0].length - 1];
				alig += line + "\n";
			}

		}
		return alig;
	}

	public void saveSerial(String path) {
		saveSerial(path, this.name);
	}

	public void saveSerial(String path, String filename) {
		String file = filename + ".ser";
		// Any IOException, including NotSerializableException from a field object that can't be
		// serialized, is printed and not rethrown.
		try (FileOutputStream f = new FileOutputStream(path + File.separator + file)) {
			ObjectOutputStream out = new ObjectOutputStream(f);
			out.writeObject(this);
			out.close();
		} catch (IOException e) {
			System.out.println(e);
		}

	}

	public Individual toIndividual() {
		Individual result = new Individual();
		// The result shares this object's arrays and parameter instead of copying them, so a
		// change made through either object is seen by both.
		result.alignment = solution;
		result.fitness = value;
		result.graphs = graphs;
		result.parameter = parameter;
		return result;
	}

}
