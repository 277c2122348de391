/*
 * Lists saved creation files newest first, or shows a no-data layout when there are none. When the
 * "ads" preference is true, which is the default, onCreate adds an AdView sized from the screen
 * width and passes it a request; otherwise it hides the ad container. Files come from
 * CreationRepository, are copied in reverse order into reversedFiles, and are handed to
 * CreationAdapter together with this activity. showNoData switches to the same empty state that
 * onCreate sets when the list is empty.
 */
package photoeditor.dittomagicmirroreffect.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import photoeditor.dittomagicmirroreffect.R;

import app.gallery.CreationAdapter;

import utils.CreationRepository;

import v2.f_2;
import v2.g_2;

public class MyCreation extends AppCompatActivity {

    FrameLayout adsContainer;
    ImageView backButton;
    RecyclerView albumList;
    CreationAdapter adapter;
    ArrayList<File> files = new ArrayList<>();
    RelativeLayout noDataLayout;
    SharedPreferences prefs;
    /**
     * This reversed copy, not files, is the list the adapter receives.
     */
    ArrayList<File> reversedFiles = new ArrayList<>();


    private void onBackClicked(View view) {
        onBackPressed();
    }

    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.GONE);
    }

    // Banner size fitted to the screen width in dp
    g_2 createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.75 gives 392.7, and 392 is passed
        // to g_2.a.
        int adWidth = (int) (widthPixels / density);
        return g_2.a(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        backButton = findViewById(R.id.iv_back);
        albumList = findViewById(R.id.rv_album);
        noDataLayout = findViewById(R.id.rl_no_data);
        adsContainer = findViewById(R.id.ads_container);

        prefs = getSharedPreferences("ads", MODE_PRIVATE);
        if (prefs.getBoolean("ads", true)) {
            AdView adView = new AdView(this);
            adView.setAdSize(createAdSize());
            adView.setAdUnitId(getString(R.string.banner_ads));

            // The view is attached to the container before its request is built and passed to b.
            adsContainer.addView(adView);
            f_2 adRequest = new f_2.a_2().c();
            adView.b(adRequest);
        } else {
            adsContainer.setVisibility(View.GONE);
        }

        albumList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Replaces the empty list created at the field declaration.
        files = new CreationRepository().getFiles();
        if (files.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            albumList.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            // Newest creations first
            for (int i = files.size() - 1; i >= 0; i--) {
                reversedFiles.add(files.get(i));
            }
            adapter = new CreationAdapter(reversedFiles, this);
            albumList.setAdapter(adapter);
        }

        backButton.setOnClickListener(this::onBackClicked);
    }

}
