package reflex.util;

public class CheckContext
{
    private double origin;
    private double lowerBound;
    private double upperBound;
    private double weight;
    private double scale;
    private float precision;
    private double shape;
    private float tolerance;
    private double rate;
    private double bias;
    private double step;
    private double offset;
    private double threshold;
    private double limit;
    private boolean enabled;
    private double cap;
    
    public CheckContext setOrigin(final double origin) {
        this.origin = origin;
        return this;
    }
    
    public CheckContext setShape(final double shape) {
        this.shape = shape;
        return this;
    }
    
    public CheckContext setWeight(final double weight) {
        this.weight = weight;
        return this;
    }
    
    public CheckContext setUpperBound(final double upperBound) {
        this.upperBound = upperBound;
        return this;
    }
    
    public CheckContext setOffset(final double offset) {
        this.offset = offset;
        return this;
    }
    
    public CheckContext setBias(final double bias) {
        this.bias = bias;
        return this;
    }
    
    public CheckContext setScale(final double scale) {
        this.scale = scale;
        return this;
    }
    
    public CheckContext setThreshold(final double threshold) {
        this.threshold = threshold;
        return this;
    }
    
    public CheckContext setLimit(final double limit) {
        this.limit = limit;
        return this;
    }
    
    public CheckContext setTolerance(final float tolerance) {
        this.tolerance = tolerance;
        return this;
    }
    
    public CheckContext setStep(final double step) {
        this.step = step;
        return this;
    }
    
    public CheckContext setRate(final double rate) {
        this.rate = rate;
        return this;
    }
    
    public CheckContext setPrecision(final float precision) {
        this.precision = precision;
        return this;
    }
    
    public CheckContext setLowerBound(final double lowerBound) {
        this.lowerBound = lowerBound;
        return this;
    }
    
    public CheckContext setCap(final double cap) {
        this.cap = cap;
        return this;
    }
    
    public CheckContext enable() {
        this.enabled = true;
        return this;
    }
    
    public double getOrigin() {
        return this.origin;
    }
    
    public double getUpperBound() {
        return this.upperBound;
    }
    
    public double getScale() {
        return this.scale;
    }
    
    public double getShape() {
        return this.shape;
    }
    
    public double getOffset() {
        return this.offset;
    }
    
    public double getThreshold() {
        return this.threshold;
    }
    
    public float getTolerance() {
        return this.tolerance;
    }
    
    public float getPrecision() {
        return this.precision;
    }
    
    public double getStep() {
        return this.step;
    }
    
    public double getLowerBound() {
        return this.lowerBound;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public double getWeight() {
        return this.weight;
    }
    
    public double getBias() {
        return this.bias;
    }
    
    public double getLimit() {
        return this.limit;
    }
    
    public double getRate() {
        return this.rate;
    }
    
    public double getCap() {
        return this.cap;
    }
}
