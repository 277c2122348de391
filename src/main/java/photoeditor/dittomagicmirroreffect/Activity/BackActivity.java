/*
 * Shows an exit-confirmation screen. onCreate binds the layout views through null-checked setters,
 * sets up a three-column grid, starts an asynchronous fetch of other apps, and wires the yes, no
 * and rate buttons. The Volley callback drops this app's own package from the list, fills the grid
 * through MoreAppsAdapter, and hides the loader whether the fetch succeeds or fails. Back presses
 * use a timed double press: the first shows a toast, and a second one within 3.5 seconds ends the
 * process. The getters throw until onCreate has bound the views.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.MoreAppsAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import utils.ApiConfig;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import photoeditor.dittomagicmirroreffect.R;

public final class BackActivity extends AppCompatActivity {
    public LinearLayout loader;
    public TextView no;

    public TextView rateUs;
    public RecyclerView rvMoreApps;
    public TextView yes;

    private long backPressIntervalMillis = 3500L;

    private long lastBackPressTime;

    private Toast toast;

    // Stopped in onDestroy, so its dispatcher threads end with the screen.
    private RequestQueue queue;

    /**
     * Handles the yes button by sending the task to the background, then killing the process and
     * exiting, so the whole app ends and not just this screen.
     */
    private static final void onExitClick(BackActivity activity, View view) {
        activity.moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    /**
     * Handles the no button by finishing only this screen, which leaves the app running.
     */
    private static final void onCloseClick(BackActivity activity, View view) {
        activity.finish();
    }

    private static final void onRateClick(BackActivity activity, View view) {
        // Tries the store app's market scheme first; if no activity handles it, the
        // ActivityNotFoundException falls through to the web page for the same package id.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException exception) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    private final void loadMoreApps() {
        // The queue is stored in a field so that onDestroy can stop it.
        String url = ApiConfig.BASE_URL + "1dGzqw3mOX_QCBloF83vwUmVe94KTU029Yzpi8qabBkI&apId=28&rf=2";
        queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Expects a "records" array of objects that each have a "Package Name"
                        // key. Any JSON error lands in the catch, which still hides the loader so
                        // the spinner does not stay up after a malformed response.
                        JSONArray records = response.getJSONArray("records");
                        JSONArray filteredItems = new JSONArray();
                        // For example, five records where one matches this package give four items
                        // in the grid.
                        for (int i = 0; i < records.length(); i++) {
                            // Skip this app's own entry
                            if (!getPackageName().equals(records.getJSONObject(i).get("Package Name"))) {
                                filteredItems.put(records.get(i));
                            }
                        }
                        getRvMoreApps().setAdapter(new MoreAppsAdapter(filteredItems));
                        getLoader().setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getLoader().setVisibility(View.GONE);
                    }
                },
                error -> {
                    // A network failure only hides the loader, and the grid stays empty.
                    getLoader().setVisibility(View.GONE);
                    error.printStackTrace();
                });
        queue.add(request);
    }

    /**
     * Works like a Kotlin lateinit property: a null field throws
     * UninitializedPropertyAccessException naming the property, so the trailing return null is
     * never reached.
     */
    public final LinearLayout getLoader() {
        LinearLayout linearLayout = this.loader;
        if (linearLayout != null) {
            return linearLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("loader");
        return null;
    }

    public final TextView getNo() {
        TextView textView = this.no;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("no");
        return null;
    }

    public final TextView getRateUs() {
        TextView textView = this.rateUs;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rateus");
        return null;
    }

    public final RecyclerView getRvMoreApps() {
        RecyclerView recyclerView = this.rvMoreApps;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rvmoreapps");
        return null;
    }

    public final TextView getYes() {
        TextView textView = this.yes;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("yes");
        return null;
    }

    /**
     * The setters reject null through checkNotNullParameter, so the getters only throw before
     * binding.
     */
    public final void setLoader(LinearLayout linearLayout) {
        Intrinsics.checkNotNullParameter(linearLayout, "<set-?>");
        this.loader = linearLayout;
    }

    public final void setNo(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.no = textView;
    }

    public final void setRateUs(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.rateUs = textView;
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastBackPressTime starts at 0, so the first press shows the toast. For example, a press
        // at 10000 stores 10000. A press at 12000 differs by 2000, which is within 3500, so the
        // app exits. A press at 14000 would instead differ by 4000, show the toast again and reset
        // the timer. Math.abs also covers a clock that moves backwards.
        if (Math.abs(currentTime - this.lastBackPressTime) > this.backPressIntervalMillis) {
            toast.show();
            this.lastBackPressTime = currentTime;
        } else {
            // Cancels the pending toast so it does not stay on screen after the app is gone.
            toast.cancel();
            moveTaskToBack(true);
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        setRateUs(findViewById(R.id.rateus));
        setYes(findViewById(R.id.yes));

        setNo(findViewById(R.id.no));
        setRvMoreApps(findViewById(R.id.rv_moreapps));
        setLoader(findViewById(R.id.loader));
        // Must be created here because onBackPressed requires a non-null toast.
        this.toast = Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT);
        getRvMoreApps().setLayoutManager(new GridLayoutManager(this, 3));
        // The grid's own size does not change with adapter contents, so layout passes can skip
        // re-measuring it.
        getRvMoreApps().setHasFixedSize(true);
        // Runs after the recycler and loader are bound, because its callbacks use both of them.
        loadMoreApps();
        getYes().setOnClickListener(view -> onExitClick(this, view));
        getNo().setOnClickListener(view -> onCloseClick(this, view));
        getRateUs().setOnClickListener(view -> onRateClick(this, view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    public final void setRvMoreApps(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        this.rvMoreApps = recyclerView;
    }

    public final void setYes(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.yes = textView;
    }
}
