package random;

import java.util.Random;

/**
 * A RandomBase whose bits come from a java.util.Random supplied by the subclass.
 */
public abstract class RandomSource extends RandomBase {

    public abstract Random getRandom();

    @Override
    public int nextBits() {
        return getRandom().nextInt();
    }
}
