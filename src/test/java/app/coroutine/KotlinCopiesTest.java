/*
 * Checks two runtime helpers. An instance random source and a shared companion source must each
 * give more than one distinct value. ContinuationUtilsKt.intercepted must return the interceptor's
 * wrapper when the context holds a dispatcher, and the continuation itself otherwise.
 */
package app.coroutine;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.Dispatchers;
import random.DefaultRandom;
import random.RandomBase;

/** The copies of Kotlin runtime pieces: random source, continuation interception. */
public class KotlinCopiesTest {

    @Test
    public void randomSourcesYieldVaryingNumbers() {
        Set<Integer> own = new HashSet<>();
        Set<Integer> shared = new HashSet<>();
        DefaultRandom random = new DefaultRandom();
        // Twenty draws are taken, and each set only needs two distinct values, not unique ones.
        for (int i = 0; i < 20; i++) {
            own.add(random.nextBits());
            shared.add(RandomBase.Companion.nextBits());
        }
        assertTrue(own.size() > 1);
        assertTrue(shared.size() > 1);
    }

    @Test
    public void interceptedGivesTheWrapperElseTheContinuationItself() {
        ContinuationImpl wrapped = step(Dispatchers.getUnconfined());
        ContinuationImpl bare = step(EmptyCoroutineContext.INSTANCE);
        Continuation<String> plain = new Continuation<String>() {
            @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            @Override public void resumeWith(Object result) { }
        };
        Continuation<Object> wrapper = ContinuationUtilsKt.intercepted(wrapped);
        assertNotSame(wrapped, wrapper);
        // The helper's result must be the very instance that ContinuationImpl.intercepted() hands
        // out, not a second wrapper.
        assertSame(wrapped.intercepted(), wrapper);
        assertSame(bare, ContinuationUtilsKt.intercepted(bare));
        assertSame(plain, ContinuationUtilsKt.intercepted(plain));
        // A null continuation must fail rather than pass through.
        assertThrows(NullPointerException.class, () -> ContinuationUtilsKt.intercepted(null));
    }

    private static ContinuationImpl step(CoroutineContext context) {
        // A null completion and an identity invokeSuspend are enough, because only the context is
        // read and the step is never resumed.
        return new ContinuationImpl(null, context) {
            @Override protected Object invokeSuspend(Object result) { return result; }
        };
    }
}
