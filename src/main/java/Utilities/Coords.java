package Utilities;

import java.io.Serializable;

/**
 * A labelled point in space, as read from a coordinate file; the parsers compute the distances
 * of a graph from these points.
 */
public class Coords implements Serializable {
    /**
     * Coords travel inside serialized solutions, so changing this id stops earlier .ser files from
     * reading back.
     */
    public static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private double z;
    private String label;

    public Coords(double x, double y, double z, String label) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.label = label;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getLabel() {
        return label;
    }
}
