package reflex.util;

public interface WeightedStatistic {
    double similarity(double[] first, double[] second) throws IllegalArgumentException;

    double rangeSimilarity(double[] first, double[] second, int start, int end) throws IllegalArgumentException;
}
