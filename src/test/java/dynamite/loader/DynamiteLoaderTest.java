/*
 * Checks under Robolectric that the loader Binder proxies marshal each call correctly, and that
 * four version selectors pick and query as expected. service() builds an in-process Binder that
 * enforces the interface token, logs each decoded transaction to told, and replies with either the
 * module Binder or the int 7. pick() runs a selector against a fake version source that logs each
 * lookup it receives. Each expected string therefore fixes both the result fields and the order of
 * the lookups.
 */
package dynamite.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamiteLoaderTest
{
    private final List<String> told = new ArrayList<>();
    private final Binder contextBinder = new Binder();
    private final Binder wrapperBinder = new Binder();
    private final Binder module = new Binder();
    /**
     * These lambdas return fixed Binders, so the proxies write those exact Binders and name() can
     * map them back to "context" or "wrapper".
     */
    private final IObjectWrapper context = () -> contextBinder;
    private final IObjectWrapper wrapper = () -> wrapperBinder;

    private String name(IBinder binder)
    {
        // A null binder falls through to String.valueOf and gives "null", which is why
        // loadModuleByVersion(null, ...) is logged as "4 null maps 4".
        return binder == contextBinder ? "context" : binder == wrapperBinder ? "wrapper" : String.valueOf(binder);
    }

    /**
     * Plays the loader service: checks the token, notes the code and the arguments (wrapper, name,
     * int, and for V2 a second wrapper), answers load codes with the module and the others with 7.
     */
    private IBinder service(String descriptor, boolean v2, List<Integer> loadCodes)
    {
        return new Binder()
        {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            {
                // This throws SecurityException if the proxy wrote a different token, and that
                // fails the test.
                data.enforceInterface(descriptor);
                // Code 6 carries no arguments. The other codes are read as binder, then string,
                // then int, so the proxies must write them in that order. Booleans arrive as ints:
                // getModuleVersion(..., true) is logged as "3 context maps 1".
                String call = code + (code == 6 ? "" : " " + name(data.readStrongBinder()) + " " + data.readString() + " " + data.readInt());
                told.add(v2 ? call + " " + name(data.readStrongBinder()) : call);
                reply.writeNoException();
                if (loadCodes.contains(code)) reply.writeStrongBinder(module);
                else reply.writeInt(7);
                return true;
            }
        };
    }

    @Test
    public void proxiesWriteTokenAndArgumentsAndReadReplies() throws Exception
    {
        DynamiteLoaderProxy loader = new DynamiteLoaderProxy(service("com.google.android.gms.dynamite.IDynamiteLoader", false, Arrays.asList(2, 4)));
        assertEquals(7, loader.getModuleVersion(context, "maps", true));
        assertEquals(7, loader.getRemoteModuleVersion(context, "maps", false));
        assertEquals(7, loader.getVersion());
        // assertSame holds because the in-process transaction hands back the very Binder that the
        // service wrote.
        assertSame(module, loader.loadModule(context, "maps", 3).asBinder());
        assertSame(module, loader.loadModuleByVersion(null, "maps", 4).asBinder());

        DynamiteLoaderV2Proxy loaderV2 = new DynamiteLoaderV2Proxy(service("com.google.android.gms.dynamite.IDynamiteLoaderV2", true, Arrays.asList(2, 3)));
        assertSame(module, loaderV2.loadModuleWithWrapper(context, "maps", 5, wrapper).asBinder());
        assertSame(module, loaderV2.createModuleWithWrapper(context, "vision", 6, wrapper).asBinder());

        assertEquals(Arrays.asList("3 context maps 1", "5 context maps 0", "6", "2 context maps 3", "4 null maps 4",
                "2 context maps 5 wrapper", "3 context vision 6 wrapper"), told);
    }

    private String pick(DynamiteModule.VersionPolicy policy, int local, int remote) throws Exception
    {
        StringBuilder asked = new StringBuilder();
        DynamiteModule.VersionPolicy.b versions = new DynamiteModule.VersionPolicy.b()
        {
            @Override
            public int a(Context context, String moduleName, boolean useOrigin)
            {
                asked.append(" remote(").append(useOrigin).append(")");
                return remote;
            }

            @Override
            public int b(Context context, String moduleName)
            {
                asked.append(" local");
                return local;
            }
        };
        DynamiteModule.VersionPolicy.a_3 chosen = policy.a(RuntimeEnvironment.getApplication(), "maps", versions);
        // The result string is the chosen object's c, then a/b, then the lookup log in call order.
        return chosen.c + " " + chosen.a + "/" + chosen.b + asked;
    }

    /** Picks for local/remote versions 3/5, 5/3, 4/4 (tie), 0/0, 0/2, 2/0; "c local/remote asked". */
    private List<String> picks(DynamiteModule.VersionPolicy policy) throws Exception
    {
        int[][] cases = {{3, 5}, {5, 3}, {4, 4}, {0, 0}, {0, 2}, {2, 0}};
        List<String> picks = new ArrayList<>();
        for (int[] versions : cases) picks.add(pick(policy, versions[0], versions[1]));
        return picks;
    }

    @Test
    public void selectorsPickLocalOrRemoteByTheirRules() throws Exception
    {
        // RemoteFirstSelector asks remote first and asks local only when remote is 0, so a stays 0
        // in the other cases. LocalFirstSelector mirrors this and asks remote only when local is
        // 0. Every selector gives a c of 0 for 0/0.
        assertEquals(Arrays.asList("1 0/5 remote(true)", "1 0/3 remote(true)", "1 0/4 remote(true)",
                "0 0/0 remote(true) local", "1 0/2 remote(true)", "-1 2/0 remote(true) local"), picks(new RemoteFirstSelector()));
        assertEquals(Arrays.asList("-1 3/0 local", "-1 5/0 local", "-1 4/0 local",
                "0 0/0 local remote(true)", "1 0/2 local remote(true)", "-1 2/0 local"), picks(new LocalFirstSelector()));
        // Both comparing selectors always ask local first, then remote.
        // RemoteFirstComparingSelector passes false to the remote lookup unless local is 0, and
        // gives -1 on the 4/4 tie. LocalFirstComparingSelector always passes true and gives 1 on
        // the tie.
        assertEquals(Arrays.asList("1 3/5 local remote(false)", "-1 5/3 local remote(false)", "-1 4/4 local remote(false)",
                "0 0/0 local remote(true)", "1 0/2 local remote(true)", "-1 2/0 local remote(false)"), picks(new RemoteFirstComparingSelector()));
        assertEquals(Arrays.asList("1 3/5 local remote(true)", "-1 5/3 local remote(true)", "1 4/4 local remote(true)",
                "0 0/0 local remote(true)", "1 0/2 local remote(true)", "-1 2/0 local remote(true)"), picks(new LocalFirstComparingSelector()));
    }
}
