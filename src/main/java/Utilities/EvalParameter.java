/*
 * Holds the six scoring weights that the evaluators read: node match, mismatch and dummy, edge
 * match and mismatch, and the epsilon tolerance for comparing distances.
 */
package Utilities;

import java.io.Serializable;

public class EvalParameter implements Serializable {
    public static final long serialVersionUID = 1L;

    public double match;
    public double mismatch;
    public double dummy;
    public double edgeMatch;
    public double edgeMismatch;
    public double epsilon;

    /**
     * Expects at least six numeric strings in field order; fewer throws
     * ArrayIndexOutOfBoundsException, and bad text throws NumberFormatException.
     */
    public EvalParameter(String[] args) {
        match = Double.parseDouble(args[0]);
        mismatch = Double.parseDouble(args[1]);
        dummy = Double.parseDouble(args[2]);

        edgeMatch = Double.parseDouble(args[3]);
        edgeMismatch = Double.parseDouble(args[4]);
        epsilon = Double.parseDouble(args[5]);
    }

    public EvalParameter() {
        match = 1;
        mismatch = -5;
        dummy = -2.5;
        edgeMatch = 0.1;
        edgeMismatch = -0.2;
        epsilon = 0.2;
    }

    @Override
    public String toString() {
        // Labels follow the field order used by the String[] constructor.
        return new StringBuilder("Nm/Nmm/Nd/Em/Emm/eps: ")
        		.append(match).append(", ")
        		.append(mismatch).append(", ")
        		.append(dummy).append(", ")
        		.append(edgeMatch).append(", ")
        		.append(edgeMismatch).append(", ")
        		.append(epsilon).toString();
    }
}
