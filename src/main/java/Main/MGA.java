package Main;

import EvolutionaryAlgorithm.EA;

import Parser.ParseGraphs;

import CalbeZo.StarAlign;

import Utilities.EvalParameter;
import Utilities.Graph;
import Utilities.Solution;

import java.io.File;
import java.util.Vector;

/**
 * Command-line entry point: checks the arguments, collects parsable graph files from the input
 * directories, then runs one method (EA, EA+S or GS+S) in pairwise (-p) or multiple (-m) mode and
 * saves each result to the output directory.
 */
public class MGA {

	private static String usage = "usage: MGA [options] [method] inputdirectory {inputdirectory2} outputdirectory {parameter}\n\n"
			+ "OPTIONS:\n'-?':\t\tHelp, displays this text.\n"
			+ "'-p':\t\tcalculate pairwise alignments. 2 input directories needed.\n"
			+ "\t\tAll files in first directory are aligned with all files in second directory\n"
			+ "'-m':\t\tcalculate multiple alignment. 1 input directory needed.\n"
			+ "\t\tAll files in directory are aligned with each other\n\n"
			+ "METHOD:\n'EA':\t\tUse Evolutionary Algorithm for calculation.\n"
			+ "'EA+S':\t\tUse Evolutionary Algorithm + star alignment for calculation.\n"
			+ "'GS+S':\t\tUse Greedy Strategy + star alignment for calculation.\n\n"
			+ "PARAMETER:\n"
			+ "'stallGen:x'\t\t: stop EA after x stall generations. Default: x = infinity.\n"
			+ "'stallTime:x'\t\t: stop EA after x stall seconds. Default: x = infinity.\n"
			+ "'time:x'\t\t: stop EA after x seconds. Default: x = infinity.\n"
			+ "'gen:x'\t\t\t: stop EA after x generations. Default: x = infinity.\n"
			+ "'fitness:x'\t\t: stop EA at a fitness of x. Default: x = infinity.\n"
			+ "'mu:x'\t\t\t: population size. Default: x = 4.\n"
			+ "'nu:x'\t\t\t: selective pressure. Default: x = 20.\n"
			+ "'delta:x'\t\t: cutoff value for edge distances. Default: x = 11.\n"
			+ "'nmm:x'\t\t: penalty for vertex mismatches. Default: x = -5.\n"
			+ "'nm:x'\t\t\t: bonus for vertex matches. Default: x = 1.\n"
			+ "'dm:x'\t\t\t: penalty for dummy matches. Default: x = -2.5.\n"
			+ "'emm:x'\t\t: penalty for edge mismatches. Default: x = -0.2.\n"
			+ "'em:x'\t\t\t: bonus for edge matches. Default: x = 0.1.\n"
			+ "'eps:x'\t\t: tolerance threshold for edge length differences. Default: x = 0.2.";

	public static void main(String[] args) {

		if (!checkArgs(args)) {
			return;
		}

		// setup variables with some sensible default values
		boolean pairwise = false;
		double delta = 11;
		boolean multi = false;
		long stallTime = Long.MAX_VALUE;
		long time = Long.MAX_VALUE;
		int generations = Integer.MAX_VALUE;
		int stallGenerations = Integer.MAX_VALUE;
		int nu = 20;
		int mu = 4;
		double fitness = Double.POSITIVE_INFINITY;
		String inputDir1 = "";
		String inputDir2 = "";
		String outputDir = "";
		// Safe only because checkArgs has already returned true, which needs at least four
		// arguments and a valid method name in args[1].
		String method = args[1];
		// Index of the last directory argument; the parameter loops start here, so the output
		// directory itself is also scanned for "key:value" prefixes.
		int argsCounter = 1;

		Vector<String> inputFiles1 = new Vector<String>();
		Vector<String> inputFiles2 = new Vector<String>();

		// init variables from input string
		// check for pairwise or multi-alignment option. Option -p or option -m
		// supported.
		if (args[0].equalsIgnoreCase("-p")) {
			pairwise = true;
		} else if (args[0].equalsIgnoreCase("-m")) {
			multi = true;
		}

		if (pairwise) {
			File in1 = new File(args[2]);
			inputDir1 = in1.getAbsolutePath();
			File in2 = new File(args[3]);
			inputDir2 = in2.getAbsolutePath();
			File out = new File(args[4]);
			outputDir = out.getAbsolutePath();
			// In pairwise mode args[2] and args[3] are input directories and args[4] is the output
			// directory; checkArgs guarantees at least five arguments.
			argsCounter = 4;

			inputFiles1 = getFilePaths(inputDir1);
			inputFiles2 = getFilePaths(inputDir2);

			// Stops before any alignment when either directory has no parsable file, because a
			// pairwise run needs at least one file on each side.
			if (inputFiles1.isEmpty() || inputFiles2.isEmpty()) {
				System.out.println("Missing input files, make sure to provide input files in both directories.");
				return;
			}

		}

		if (multi) {
			File in1 = new File(args[2]);
			inputDir1 = in1.getAbsolutePath();
			File out = new File(args[3]);
			outputDir = out.getAbsolutePath();
			// In multiple mode args[2] is the input directory and args[3] the output directory, so
			// parameters may start at index 3.
			argsCounter = 3;

			inputFiles1 = getFilePaths(inputDir1);

			if (inputFiles1.isEmpty()) {
				System.out.println("Missing input files, make sure to provide input files in input directory.");
				return;
			}

		}

		if (method.equalsIgnoreCase("GS+S")) {
			EvalParameter parameter = parseEval(args, argsCounter);

			for (int i = argsCounter; i < args.length; i++) {
				// The length guard keeps substring(0, 6) in range; "delta:" with nothing after it
				// would still reach parseDouble and throw NumberFormatException.
				if (args[i].length() > 5 && args[i].substring(0, 6).equalsIgnoreCase("delta:")) {
					delta = Double.parseDouble(args[i].substring(6, args[i].length()).trim());
				}
			}

			if (pairwise) {
				pairwiseGreedy(inputFiles1, inputFiles2, outputDir, parameter, delta);
			}

			if (multi) {
				multiGreedy(inputFiles1, outputDir, parameter, delta);
			}
		}
		if (method.equalsIgnoreCase("EA+S")) {
			EvalParameter parameter = parseEval(args, argsCounter);

			for (int i = argsCounter; i < args.length; i++) {
				// Each check tests the length before taking a fixed-length prefix, so shorter
				// arguments are skipped instead of throwing StringIndexOutOfBoundsException.
				if (args[i].length() > 8 && args[i].substring(0, 9).equalsIgnoreCase("stallGen:")) {
					stallGenerations = Integer.parseInt(args[i].substring(9, args[i].length()).trim());
				}
				if (args[i].length() > 9 && args[i].substring(0, 10).equalsIgnoreCase("stallTime:")) {
					stallTime = Long.parseLong(args[i].substring(10, args[i].length()).trim()) * 1000;
				}
				// Needs more than five characters, so "time:" has at least one character after the
				// colon; "stallTime:" never matches here because the prefix is compared from index
				// 0.
				if (args[i].length() > 5 && args[i].substring(0, 5).equalsIgnoreCase("time:")) {
					time = Long.parseLong(args[i].substring(5, args[i].length()).trim()) * 1000;
				}
				if (args[i].length() > 4 && args[i].substring(0, 4).equalsIgnoreCase("gen:")) {
					generations = Integer.parseInt(args[i].substring(4, args[i].length()).trim());
				}
				if (args[i].length() > 7 && args[i].substring(0, 8).equalsIgnoreCase("fitness:")) {
					fitness = Double.parseDouble(args[i].substring(8, args[i].length()).trim());
				}
				// Prefix matching compares from index 0, so "mu:" and "nu:" do not clash with
				// longer keys such as "emm:" or "nmm:".
				if (args[i].length() > 2 && args[i].substring(0, 3).equalsIgnoreCase("mu:")) {
					mu = Integer.parseInt(args[i].substring(3, args[i].length()).trim());
				}
				if (args[i].length() > 2 && args[i].substring(0, 3).equalsIgnoreCase("nu:")) {
					nu = Integer.parseInt(args[i].substring(3, args[i].length()).trim());
				}
				// A later occurrence of the same key overwrites an earlier one, so the last value
				// on the command line wins.
				if (args[i].length() > 5 && args[i].substring(0, 6).equalsIgnoreCase("delta:")) {
					delta = Double.parseDouble(args[i].substring(6, args[i].length()).trim());
				}
			}

			if (pairwise) {
				pairwiseEA(inputFiles1, inputFiles2, outputDir, parameter, stallTime, time, generations, stallGenerations, fitness, mu, nu,
						delta);
			}

			if (multi) {
				multiEAstar(inputFiles1, outputDir, parameter, stallTime, time, generations, stallGenerations, fitness, mu, nu, delta);
			}
		}
		if (method.equalsIgnoreCase("EA")) {
			EvalParameter parameter = parseEval(args, argsCounter);

			// parse arguments for EA parameter
			for (int i = argsCounter; i < args.length; i++) {
				if (args[i].length() > 8 && args[i].substring(0, 9).equalsIgnoreCase("stallGen:")) {
					stallGenerations = Integer.parseInt(args[i].substring(9, args[i].length()).trim());
				}
				if (args[i].length() > 9 && args[i].substring(0, 10).equalsIgnoreCase("stallTime:")) {
					stallTime = Long.parseLong(args[i].substring(10, args[i].length()).trim()) * 1000;
				}
				if (args[i].length() > 5 && args[i].substring(0, 5).equalsIgnoreCase("time:")) {
					time = Long.parseLong(args[i].substring(5, args[i].length()).trim()) * 1000;
				}
				if (args[i].length() > 4 && args[i].substring(0, 4).equalsIgnoreCase("gen:")) {
					generations = Integer.parseInt(args[i].substring(4, args[i].length()).trim());
				}
				if (args[i].length() > 7 && args[i].substring(0, 8).equalsIgnoreCase("fitness:")) {
					fitness = Double.parseDouble(args[i].substring(8, args[i].length()).trim());
				}
				if (args[i].length() > 2 && args[i].substring(0, 3).equalsIgnoreCase("mu:")) {
					mu = Integer.parseInt(args[i].substring(3, args[i].length()).trim());
				}
				if (args[i].length() > 2 && args[i].substring(0, 3).equalsIgnoreCase("nu:")) {
					nu = Integer.parseInt(args[i].substring(3, args[i].length()).trim());
				}
				if (args[i].length() > 5 && args[i].substring(0, 6).equalsIgnoreCase("delta:")) {
					delta = Double.parseDouble(args[i].substring(6, args[i].length()).trim());
				}
			}

			if (pairwise) {
				pairwiseEA(inputFiles1, inputFiles2, outputDir, parameter, stallTime, time, generations, stallGenerations, fitness, mu, nu,
						delta);
			}

			if (multi) {
				multiEA(inputFiles1, outputDir, parameter, stallTime, time, generations, stallGenerations, fitness, mu, nu, delta);
			}
		}

	}

	/**
	 * checks the input arguments for correctness
	 * 
	 * @param args
	 *            Arguments that were passed to Main
	 * 
	 * @return true if input parameter are safe to use
	 */
	private static boolean checkArgs(String[] args) {

		// length check
		if (args.length == 0) {
			System.out.println("No input arguments given, try -? for help.");
			return false;
		}
		// help option
		if (args[0].equalsIgnoreCase("-?") || args[0].equalsIgnoreCase("-help")) {
			usage();
			return false;
		}

		// -p or -m option
		boolean p = false;
		boolean m = false;
		if (args[0].equalsIgnoreCase("-p")) {
			p = true;
		} else if (args[0].equalsIgnoreCase("-m")) {
			m = true;
		} else {
			System.out.println("Invalid option, try -? for help.");
			return false;
		}

		// method option
		if (args.length < 2 || !args[1].equalsIgnoreCase("EA") && !args[1].equalsIgnoreCase("GS+S") && !args[1].equalsIgnoreCase("EA+S")) {
			System.out.println("No valid method given, try -? for help.");
			return false;
		}

		// check if enough directories are given
		if (p && args.length < 5) {
			System.out.println("Not enough directories, 2 input and 1 output directory mandatory, try -? for help.");
			return false;
		}
		if (m && args.length < 4) {
			System.out.println("Not enough directories, 1 input and 1 output directory mandatory, try -? for help.");
			return false;
		}

		// if there is an EA option, it should be followed by a 'how-long-to-run'
		// criterium.
		if (args[1].equalsIgnoreCase("EA") || args[1].equalsIgnoreCase("EA+S")) {
			boolean stop = true;
			// Scans every argument from index 0, so a stop key placed among the directory
			// arguments also counts. mu, nu, delta and the scoring keys do not count as stop
			// criteria.
			for (int i = 0; i < args.length; i++) {
				if (stop && args[i].length() > 8 && args[i].substring(0, 9).equalsIgnoreCase("stallGen:")) {
					stop = false;
				}
				if (stop && args[i].length() > 9 && args[i].substring(0, 10).equalsIgnoreCase("stallTime:")) {
					stop = false;
				}
				// Needs more than four characters here, while main needs more than five, so
				// "time:" with nothing after it passes this check but is never parsed.
				if (stop && args[i].length() > 4 && args[i].substring(0, 5).equalsIgnoreCase("time:")) {
					stop = false;
				}
				if (stop && args[i].length() > 3 && args[i].substring(0, 4).equalsIgnoreCase("gen:")) {
					stop = false;
				}
				if (stop && args[i].length() > 7 && args[i].substring(0, 8).equalsIgnoreCase("fitness:")) {
					stop = false;
				}
			}
			if (stop) {
				System.out.println("At least 1 stop criterion for the EA is mandatory, try -? for help.");
				return false;
			}
		}

		// check if directories exist
		if (p) {
			// A plain file given as an input directory is refused here, since it cannot be listed.
			File dir1 = new File(args[2]);
			if (!dir1.isDirectory()) {
				System.out.println("Invalid input directory: " + args[2] + ". make sure to provide valid input directories.");
				return false;
			}

			File dir2 = new File(args[3]);
			if (!dir2.isDirectory()) {
				System.out.println("Invalid input directory: " + args[3] + ". make sure to provide valid input directories.");
				return false;
			}

			File dir3 = new File(args[4]);
			if (!dir3.exists()) {
				System.out.println("Invalid output directory: " + args[4] + ". make sure to provide valid input directories.");
				return false;
			}
		}
		if (m) {
			File dir1 = new File(args[2]);
			if (!dir1.isDirectory()) {
				System.out.println("Invalid input directory: " + args[2] + ". make sure to provide valid input directories.");
				return false;
			}

			File dir3 = new File(args[3]);
			if (!dir3.exists()) {
				System.out.println("Invalid output directory: " + args[3] + ". make sure to provide valid input directories.");
				return false;
			}
		}

		return true;
	}

	// parses the scoring values from the arguments into an EvalParameter object
	private static EvalParameter parseEval(String[] args, int index) {
		EvalParameter parameter = new EvalParameter();
		// parse arguments for scoring values
		for (int i = index; i < args.length; i++) {
			// "nmm:" must come before any shorter overlap; "nm:" compares only the first three
			// characters, so "nmm:" cannot match it because the third character differs.
			if (args[i].length() > 4 && args[i].substring(0, 4).equalsIgnoreCase("nmm:")) {
				parameter.mismatch = Double.parseDouble(args[i].substring(4, args[i].length()).trim());
			}
			if (args[i].length() > 3 && args[i].substring(0, 3).equalsIgnoreCase("nm:")) {
				parameter.match = Double.parseDouble(args[i].substring(3, args[i].length()).trim());
			}
			// Only needs more than two characters, so "dm:" with no value reaches parseDouble on
			// an empty string and throws NumberFormatException.
			if (args[i].length() > 2 && args[i].substring(0, 3).equalsIgnoreCase("dm:")) {
				parameter.dummy = Double.parseDouble(args[i].substring(3, args[i].length()).trim());
			}
			if (args[i].length() > 4 && args[i].substring(0, 4).equalsIgnoreCase("emm:")) {
				parameter.edgeMismatch = Double.parseDouble(args[i].substring(4, args[i].length()).trim());
			}
			if (args[i].length() > 3 && args[i].substring(0, 3).equalsIgnoreCase("em:")) {
				parameter.edgeMatch = Double.parseDouble(args[i].substring(3, args[i].length()).trim());
			}
			if (args[i].length() > 4 && args[i].substring(0, 4).equalsIgnoreCase("eps:")) {
				parameter.epsilon = Double.parseDouble(args[i].substring(4, args[i].length()).trim());
			}
		}
		return parameter;
	}

	/**
	 * Calculates the best alignment between two structure graphs using an EA. This uses all pairs of
	 * structure graphs from its inputs and saves each result to the output directory.
	 * 
	 * @param inputFiles1
	 *            Paths to graph files in the first file directory
	 * @param inputFiles2
	 *            Paths to graph files in the second file directory
	 * @param outputDir
	 *            directory the alignments are saved to
	 * @param parameter
	 *            Holds scoring values like match, mismatch, dummy match, edge match, edge mismatch
	 *            and epsilon
	 */
	public static void pairwiseEA(Vector<String> inputFiles1, Vector<String> inputFiles2, String outputDir, EvalParameter parameter,
			long stalltime, long stopTime, int gen, int stallGen, double fitness, int mu, int nu, double delta) {

		// for each pair found
		for (String queryFile : inputFiles1) {
			for (String sampleFile : inputFiles2) {

				// setup graph datastructure
				Graph[] graphs = new Graph[2];
				// Both graphs are parsed again for each pair, so a file from the first list is
				// read once for every file in the second list.
				graphs[0] = ParseGraphs.parseFile(queryFile, delta);
				graphs[1] = ParseGraphs.parseFile(sampleFile, delta);

				// start EA for this pair
				Solution sol = EA.solver(gen, stallGen, stalltime, stopTime, fitness, graphs, parameter, mu, nu, false, 2, false, 0.05);

				// save best Alignment
				if (sol == null) {
					System.out.println("No calculation possible due to graph sizes of product exceeding memory.");
					continue;
				}
				sol.save(outputDir);

			}
		}
	}

	/**
	 * Same all-pairs loop as pairwiseEA, but uses the greedy star alignment and takes no stop
	 * criteria.
	 */
	public static void pairwiseGreedy(Vector<String> inputFiles1, Vector<String> inputFiles2, String outputDir, EvalParameter parameter,
			double delta) {

		for (String queryFile : inputFiles1) {
			for (String sampleFile : inputFiles2) {

				// init graph[] for this pair
				Graph[] graphs = new Graph[2];
				graphs[0] = ParseGraphs.parseFile(queryFile, delta);
				graphs[1] = ParseGraphs.parseFile(sampleFile, delta);

				// start greedy star alignment for this pair
				Solution sol = StarAlign.starAlign(graphs, true, parameter);

				// save best Alignment
				if (sol == null) {
					System.out.println("No calculation possible due to graph sizes of product exceeding memory.");
					continue;
				}
				sol.save(outputDir);

			}
		}
	}

	/**
	 * Aligns every graph in the directory in one EA run and saves a single solution, with mu and nu
	 * passed to the solver.
	 */
	public static void multiEA(Vector<String> inputFiles, String outputDir, EvalParameter parameter, long stalltime, long stopTime, int gen,
			int stallGen, double fitness, int mu, int nu, double delta) {

		Graph[] graphs = getGraphs(inputFiles, delta);

		Solution sol = EA.solver(gen, stallGen, stalltime, stopTime, fitness, graphs, parameter, mu, nu, false, 2, false, 0.05);

		// save best Alignment
		if (sol == null) {
			System.out.println("No calculation possible due to graph sizes of product exceeding memory.");
		} else {
			sol.save(outputDir);
		}

	}

	public static void multiGreedy(Vector<String> inputFiles, String outputDir, EvalParameter parameter, double delta) {

		Graph[] graphs = getGraphs(inputFiles, delta);

		Solution sol = StarAlign.starAlign(graphs, true, parameter);

		// save best Alignment
		if (sol == null) {
			System.out.println("No calculation possible due to graph sizes of product exceeding memory.");
		} else {
			sol.save(outputDir);
		}
	}

	/**
	 * Runs the star alignment in EA mode (second argument false) over all graphs, with mu, nu and
	 * the stop criteria passed through.
	 */
	public static void multiEAstar(Vector<String> inputFiles, String outputDir, EvalParameter parameter, long stalltime, long stopTime, int gen,
			int stallGen, double fitness, int mu, int nu, double delta) {

		Graph[] graphs = getGraphs(inputFiles, delta);

		Solution sol = StarAlign.starAlign(graphs, false, mu, nu, gen, stallGen, stopTime, stalltime, fitness, mu, parameter, false, false);

		// save best Alignment
		if (sol == null) {
			System.out.println("No calculation possible due to graph sizes of product exceeding memory.");
		} else {
			sol.save(outputDir);
		}
	}

	/**
	 * takes a list of file paths, reads in each file into a Graph and returns an array of all those
	 * Parsed Graphs
	 * 
	 * @param inputFiles
	 *            the paths to the file to be read
	 * @param delta
	 *            cutoff value for edge distances
	 * @return the Graph objects created from the read files
	 * @see ParseGraphs
	 */
	private static Graph[] getGraphs(Vector<String> inputFiles, double delta) {

		// setup graph datastructure
		Graph[] graphs = new Graph[inputFiles.size()];
		for (String queryFile : inputFiles) {
			// indexOf returns the first match, so if two identical paths were in the list one slot
			// would stay null; this relies on the paths being distinct, which getFilePaths ensures
			// because a directory never lists the same name twice.
			graphs[inputFiles.indexOf(queryFile)] = ParseGraphs.parseFile(queryFile, delta);
		}

		return graphs;
	}

	/**
	 * Returns the paths of all files in the given directory that can be parsed as graphs.
	 * 
	 * @param dirname
	 *            name of the directory containing the input files
	 * 
	 * @return a Vector of file paths that point to the input files
	 */
	private static Vector<String> getFilePaths(String dirname) {

		Vector<String> ret = new Vector<String>();

		// for all files, check if it is parsable
		File dir = new File(dirname);

		// dir.list() returns null when the path is not a readable directory, and this loop would
		// then throw NullPointerException. Its order is not guaranteed, so neither is the order of
		// the pairs or graphs.
		for (String file : dir.list()) {
			// if it is, add its path to ret
			if (ParseGraphs.isParsable(file)) {
				// Only the bare file name is checked with isParsable; the absolute path is stored
				// so later parsing does not depend on the working directory.
				ret.add(dir.getAbsolutePath() + File.separator + file);
			}
		}

		return ret;
	}

	/**
	 * prints the usage string first declared in this class
	 */
	private static void usage() {
		System.out.println(usage);
	}

}
