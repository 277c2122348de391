/*
 * Adapter that turns each element of a JSON array into one cell. Binding reads the record's name,
 * icon URL and package name by fixed keys and loads the icon through Glide. It also sets a click
 * listener that opens the store page for that package, trying the market scheme before the web
 * URL.
 */
package app.gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import photoeditor.dittomagicmirroreffect.R;

/**
 * Grid of other apps from the more-apps service: each cell shows an app record's icon and name,
 * and a tap opens that app's store page.
 */
public final class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    private final JSONArray apps;

    public MoreAppsAdapter(JSONArray apps) {
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent only
        // supplies layout params.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapps, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Each element is expected to be a JSON object; a missing key reads as an empty string.
        JSONObject app = apps.optJSONObject(position);
        holder.name.setText(app.optString("App Name"));
        Glide.with(holder.icon.getContext()).load(app.optString("Icon")).into(holder.icon);
        // The listener captures this position's record, so a recycled holder is rebound with the
        // right package.
        holder.itemView.setOnClickListener(view -> openStorePage(view.getContext(), app.optString("Package Name")));
    }

    // Tries the store app's market scheme first, then the web store page.
    static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public int getItemCount() {
        return apps.length();
    }

    static final class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
