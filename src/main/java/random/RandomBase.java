package random;

import f9.g_2;

import java.io.Serializable;

public abstract class RandomBase {
    /**
     * Companion is created before defaultImpl. This works because Default reads defaultImpl only
     * when nextBits runs.
     */
    public static final Default Companion = new Default((g_2) null);
    private static final RandomBase defaultImpl = z8.b_2.a.b();

    public abstract int nextBits();

    public static final class Default extends RandomBase implements Serializable {
        private Default() {
        }

        /**
         * The marker argument is ignored.
         */
        public Default(g_2 marker) {
            this();
        }

        @Override
        public int nextBits() {
            // Every Default instance delegates to the one shared implementation.
            return RandomBase.getDefaultImpl().nextBits();
        }
    }

    public static final RandomBase getDefaultImpl() {
        return defaultImpl;
    }
}
