/*
 * Shows a three-column grid of other apps, fetched as JSON from a URL built on ApiConfig.BASE_URL.
 * onCreate binds the views through the setters, configures the grid and calls loadMoreApps, which
 * sends one GET on a Volley queue. On success the records are filtered and the grid's adapter is
 * set. On failure only the loader is hidden, so the loader goes away in every outcome. The
 * response handlers are static helpers that receive the activity explicitly.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.MoreAppsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import photoeditor.dittomagicmirroreffect.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import utils.ApiConfig;

public final class MoreAppsActivity extends AppCompatActivity {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public LinearLayout loader;
    // Stopped in onDestroy, so its dispatcher threads end with the screen.
    private RequestQueue requestQueue;

    private static void onBackClicked(MoreAppsActivity activity, View v) {
        activity.onBackPressed();
    }

    // Lists the received apps, leaving out this app itself
    private static void onMoreAppsLoaded(MoreAppsActivity activity, JSONObject response) {
        try {
            // If "records" is missing or is not an array, this throws. The catch below then hides
            // the loader without setting any adapter.
            JSONArray jsonArray = response.getJSONArray("records");
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A record without a "Package Name" key makes get throw, which sends the whole
                // list to the catch and shows nothing. For example, five records with one matching
                // this app's package name give a four-item grid.
                if (!activity.getPackageName().equals(jsonArray.getJSONObject(i).get("Package Name"))) {
                    newArray.put(jsonArray.get(i));
                }
            }
            activity.getRecyclerView().setAdapter(new MoreAppsAdapter(newArray));
            activity.getLoader().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            activity.getLoader().setVisibility(View.GONE);
        }
    }

    /**
     * The error is ignored apart from hiding the loader, and the grid stays empty.
     */
    private static void onMoreAppsFailed(MoreAppsActivity activity, VolleyError error) {
        activity.getLoader().setVisibility(View.GONE);
    }

    public ImageView getBackButton() {
        return this.backButton;
    }

    public LinearLayout getLoader() {
        return this.loader;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    private void loadMoreApps() {
        String url = ApiConfig.BASE_URL + "1dGzqw3mOX_QCBloF83vwUmVe94KTU029Yzpi8qabBkI&apId=28&rf=2";
        // The queue is created only here. onDestroy's stop therefore relies on onCreate having
        // reached loadMoreApps.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onMoreAppsLoaded(this, response),
                error -> onMoreAppsFailed(this, error)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    public void setBackButton(ImageView imageView) {
        this.backButton = imageView;
    }

    public void setLoader(LinearLayout linearLayout) {
        this.loader = linearLayout;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        setBackButton(findViewById(R.id.iv_back));
        setRecyclerView(findViewById(R.id.rv_moreapps));
        setLoader(findViewById(R.id.loader));
        // 3 is the column count. setHasFixedSize tells RecyclerView that adapter changes do not
        // resize the view itself.
        getRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        getRecyclerView().setHasFixedSize(true);
        loadMoreApps();
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MoreAppsActivity.onBackClicked(MoreAppsActivity.this, view);
            }
        });
    }
}
