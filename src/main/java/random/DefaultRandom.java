package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class DefaultRandom extends RandomSource {
    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {
        // The stored object is cast on every call. Anything other than a Random would throw
        // ClassCastException.
        Object random = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
        return (Random) random;
    }
}
