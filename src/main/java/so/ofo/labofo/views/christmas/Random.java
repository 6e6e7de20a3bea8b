/*
 * Wraps java.util.Random to give floats in [0, upper), floats in a range whose bounds may come in
 * either order, and ints in [0, upper).
 */
package so.ofo.labofo.views.christmas;

class Random {

    private final java.util.Random generator = new java.util.Random();

    public float nextFloatInRange(float min, float max) {
        final float a = Math.min(min, max);
        final float b = Math.max(min, max);
        return a + nextFloat(b - a);
    }

    public float nextFloat(float upper) {
        return generator.nextFloat() * upper;
    }

    public int nextInt(int upper) {
        return generator.nextInt(upper);
    }
}
