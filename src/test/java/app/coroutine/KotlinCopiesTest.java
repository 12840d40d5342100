package app.coroutine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import app.continuation.Continuation2;
import app.continuation.impl.ContinuationImpl;
import random.DefaultRandom;
import random.RandomBase;

/** The copies of Kotlin runtime pieces: random source, continuation interception. */
public class KotlinCopiesTest {

    @Test
    public void randomSourcesYieldVaryingNumbers() {
        Set<Integer> own = new HashSet<>();
        Set<Integer> shared = new HashSet<>();
        DefaultRandom random = new DefaultRandom();
        for (int i = 0; i < 20; i++) {
            own.add(random.nextBits());
            shared.add(RandomBase.Companion.nextBits());
        }
        assertTrue(own.size() > 1);
        assertTrue(shared.size() > 1);
    }

    @Test
    public void interceptedGivesTheWrapperElseTheContinuationItself() {
        Continuation2<Object> wrapper = new Continuation2<Object>() { };
        ContinuationImpl wrapped = new ContinuationImpl(wrapper) { };
        ContinuationImpl bare = new ContinuationImpl(null) { };
        Continuation2<String> plain = new Continuation2<String>() { };
        assertSame(wrapper, ContinuationUtilsKt.intercepted(wrapped));
        assertSame(bare, ContinuationUtilsKt.intercepted(bare));
        assertSame(plain, ContinuationUtilsKt.intercepted(plain));
        assertThrows(NullPointerException.class, () -> ContinuationUtilsKt.intercepted(null));
    }
}
