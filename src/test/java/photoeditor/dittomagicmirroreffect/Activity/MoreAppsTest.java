/*
 * Tests the more-apps grid and the exit screen. Each loads its list from a MoreAppsServer on port
 * 8099 that serves stubs/moreapps. await idles the main looper until the answer lands, and
 * assertGrid checks the loaded grid. Without a server, the loader must still hide. The exit
 * screen's paths that end the process run in child JVMs through the nested Exit class, whose exit
 * code tells whether the app ended the process.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import moreapps.MoreAppsServer;
import photoeditor.dittomagicmirroreffect.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    MoreAppsServer server;

    @After
    public void tearDown() {
        // Only the tests that started a server have one to stop.
        if (server != null) {
            server.stop();
        }
    }

    // Volley answers on its own threads: idles the main looper until done (10 s)
    static void await(BooleanSupplier done) throws InterruptedException {
        // The sleep is the loop's update step, so each round idles first and then waits 20 ms. The
        // final assert fails the test if the deadline came first.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Every record but this app's, three a row, loader hidden
    static void assertGrid(RecyclerView grid, View loader) throws InterruptedException {
        await(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String names = "";
        // Joins the names with ';' in adapter order, so both the set of apps and their order are
        // checked.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names += ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText() + ";";
        }
        assertEquals("Photo Collage Maker;Sketch Filter;Text On Photo;", names);
    }

    @Test
    public void moreAppsListsOtherAppsAndOpensStorePage() throws Exception {
        // The server is started before the activity is built, so the first request can reach it.
        server = new MoreAppsServer(8099, Paths.get("stubs/moreapps"));
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        assertGrid(activity.getRecyclerView(), activity.getLoader());
        // Position 1 is Sketch Filter, so its click opens that package's market page.
        activity.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=photo.sketch.filter", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void serviceDownHidesLoaderAndLeavesGridEmpty() throws Exception {
        // No server is started here, so the request fails. The loader hides anyway and no adapter
        // is set.
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        await(() -> activity.getLoader().getVisibility() == View.GONE);
        assertNull(activity.getRecyclerView().getAdapter());
    }

    @Test
    public void exitScreenListsAppsRatesWarnsOnFirstBackAndNoCloses() throws Exception {
        server = new MoreAppsServer(8099, Paths.get("stubs/moreapps"));
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertGrid(activity.getRvMoreApps(), activity.getLoader());
        activity.getRateUs().performClick();
        // Rate us opens this app's own market page.
        assertEquals("market://details?id=photoeditor.dittomagicmirroreffect", shadowOf(activity).getNextStartedActivity().getDataString());
        // The first back only warns. No then finishes the screen without ending the process.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.getNo().performClick();
        assertTrue(activity.isFinishing());
    }

    // System.exit(1) would end this JVM: Exit runs in two new ones
    @Test
    public void yesOrSecondBackEndsTheProcess() throws Exception {
        Process[] runs = new Process[2];
        for (int i = 0; i < 2; i++) {
            // Both children start before either is read, so they run side by side. Each uses this
            // JVM's java and classpath, and -Dyes is true for the first and false for the second.
            runs[i] = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "-Drobolectric.usePreinstrumentedJars=false", "-Dyes=" + (i == 0), Exit.class.getName()).redirectErrorStream(true).start();
        }
        for (Process run : runs) {
            // readAllBytes returns only when the child closes its output, and stderr is merged in
            // so one stream drains everything. "ready" shows the screen came up, and exit code 1
            // shows the app ended the process, since Exit would otherwise end with 3.
            assertTrue(new String(run.getInputStream().readAllBytes()).contains("ready"));
            assertEquals(1, run.waitFor());
        }
    }

    /** Yes or Back twice on the exit screen; exits 3 if the app went on. */
    @RunWith(RobolectricTestRunner.class)
    public static class Exit {
        public static void main(String[] args) {
            // Runs only the exit test in this JVM. If the app never ends the process, control
            // returns here and the JVM exits with 3.
            JUnitCore.runClasses(Exit.class);
            System.exit(3);
        }

        @Test
        public void exit() {
            BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
            // Printed after setup, so the parent can tell a failure before the screen appeared
            // from a wrong exit code.
            System.out.println("ready");
            // Boolean.getBoolean reads the -Dyes system property. True clicks Yes; anything else
            // presses back twice.
            if (Boolean.getBoolean("yes")) {
                activity.getYes().performClick();
            } else {
                activity.onBackPressed();
                activity.onBackPressed();
            }
        }
    }
}
