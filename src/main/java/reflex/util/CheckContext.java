/*
 * Carries thirteen double fields, two float fields and an enabled flag from the code that fills
 * them to the code that reads them back. Every setter stores its argument and returns the same
 * instance, so all values can be set in one chained expression before the object is handed on.
 * Getters only return what was stored. Nothing is validated or synchronized, so a field whose
 * setter never ran reads as 0 or false.
 */
package reflex.util;

public class CheckContext
{
    /**
     * No constructor sets fields, so each keeps Java's default of 0.0, 0.0f or false until its
     * setter runs.
     */
    private double origin;
    private double x;
    private double y;
    private double deltaX;
    private double z;
    /**
     * Pitch and yaw are the only float fields, so a caller holding a double must narrow it before
     * passing it to their setters.
     */
    private float pitch;
    private double shape;
    private float yaw;
    private double rate;
    private double deltaY;
    private double step;
    private double offset;
    private double threshold;
    private double deltaZ;
    private boolean enabled;
    private double cap;
    
    /**
     * Returning this lets calls chain. For example, new
     * CheckContext().setX(1.0).setY(2.0).enable() yields one object with both values and the flag
     * set.
     */
    public CheckContext setOrigin(final double origin) {
        this.origin = origin;
        return this;
    }
    
    public CheckContext setShape(final double shape) {
        this.shape = shape;
        return this;
    }
    
    public CheckContext setDeltaX(final double deltaX) {
        this.deltaX = deltaX;
        return this;
    }
    
    public CheckContext setY(final double y) {
        this.y = y;
        return this;
    }
    
    public CheckContext setOffset(final double offset) {
        this.offset = offset;
        return this;
    }
    
    public CheckContext setDeltaY(final double deltaY) {
        this.deltaY = deltaY;
        return this;
    }
    
    public CheckContext setZ(final double z) {
        this.z = z;
        return this;
    }
    
    public CheckContext setThreshold(final double threshold) {
        this.threshold = threshold;
        return this;
    }
    
    public CheckContext setDeltaZ(final double deltaZ) {
        this.deltaZ = deltaZ;
        return this;
    }
    
    public CheckContext setYaw(final float yaw) {
        this.yaw = yaw;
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
    
    public CheckContext setPitch(final float pitch) {
        this.pitch = pitch;
        return this;
    }
    
    public CheckContext setX(final double x) {
        this.x = x;
        return this;
    }
    
    public CheckContext setCap(final double cap) {
        this.cap = cap;
        return this;
    }
    
    /**
     * The flag can only be switched on. No method clears it, so a context stays enabled for as
     * long as it exists.
     */
    public CheckContext enable() {
        this.enabled = true;
        return this;
    }
    
    public double getOrigin() {
        return this.origin;
    }
    
    public double getY() {
        return this.y;
    }
    
    public double getZ() {
        return this.z;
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
    
    public float getYaw() {
        return this.yaw;
    }
    
    public float getPitch() {
        return this.pitch;
    }
    
    public double getStep() {
        return this.step;
    }
    
    public double getX() {
        return this.x;
    }
    
    /**
     * Returns false unless enable() has been called on this instance.
     */
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public double getDeltaX() {
        return this.deltaX;
    }
    
    public double getDeltaY() {
        return this.deltaY;
    }
    
    public double getDeltaZ() {
        return this.deltaZ;
    }
    
    public double getRate() {
        return this.rate;
    }
    
    public double getCap() {
        return this.cap;
    }
}
