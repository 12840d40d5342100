/*
 * Abstract source of nextBits with a shared default: the Companion object forwards nextBits to the
 * static defaultImpl, a DefaultRandom.
 */
package random;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class RandomBase {
    public static final Default Companion = new Default(null);
    /**
     * Companion is created first, but its constructor does not read this field, so static setup
     * order is not a problem.
     */
    private static final RandomBase defaultImpl = new DefaultRandom();

    public abstract int nextBits();

    public static final class Default extends RandomBase implements Serializable {
        private Default() {
        }

        public Default(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int nextBits() {
            // Forwards on each call, so every Companion call goes to the same shared instance.
            return RandomBase.getDefaultImpl().nextBits();
        }
    }

    public static final RandomBase getDefaultImpl() {
        return defaultImpl;
    }
}
