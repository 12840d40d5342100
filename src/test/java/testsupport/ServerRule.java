package testsupport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server (stubs/server) in-process on a free localhost port for one test,
 * points the app at it (system property app.baseUrl), clears the client singletons a previous
 * test left behind and gives the app's package a signing certificate, as an installed app has
 * (DeviceInfoUtil.getSigningHash reads it at launch).
 */
public class ServerRule extends ExternalResource {

    private StandInServer server;

    public StandInServer get() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0, null);
        System.setProperty("app.baseUrl", server.baseUrl());
        reset("api.Api", "instance");
        reset("com.config.network.NetworkManager", "instance");
        reset("com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance");
        reset("state.board.result.meta.MetaUtil", "metaUtil");
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        SigningInfo signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{new Signature("30820122300d06092a")});
        info.signingInfo = signingInfo;
    }

    @Override
    protected void after() {
        System.clearProperty("app.baseUrl");
        server.stop();
    }

    private static void reset(String className, String field) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return; // not in this test's build
        }
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
