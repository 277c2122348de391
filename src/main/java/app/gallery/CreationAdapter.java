/*
 * Shows a list of image files as rows with a thumbnail, a share button, a delete button and an ad
 * view that is visible only on some rows. The context is captured in onCreateViewHolder and then
 * used for binding, sharing and the delete dialog, so those steps work only once a view holder has
 * been created. Deleting asks for confirmation, removes the file from disk and from the list,
 * refreshes every row and tells the activity once the list is empty. Sharing turns the file into a
 * FileProvider content URI and opens a chooser.
 */
package app.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import photoeditor.dittomagicmirroreffect.Activity.MyCreation;
import photoeditor.dittomagicmirroreffect.R;

public final class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {
    /**
     * The adapter keeps the caller's list itself, so removals made here also change the list the
     * activity passed in.
     */
    private ArrayList<File> files;
    private MyCreation activity;
    /**
     * Stays null until the first onCreateViewHolder call sets it from the parent view.
     */
    public Context context;

    public CreationAdapter(ArrayList<File> files, MyCreation activity) {
        this.files = files;
        this.activity = activity;
    }

    static void showDeleteDialog(final CreationAdapter creationAdapter, final int position, View view) {

        // One listener serves both buttons, and only the positive button changes anything.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    File file = new File(creationAdapter.files.get(position).toString());
                    // The file is deleted before its list entry is removed, so position still
                    // points at the same entry here.
                    file.delete();
                    creationAdapter.files.remove(position);
                    // Rebinding every row makes the click listeners pick up the shifted positions:
                    // after deleting position 1 of 5 items, the old item 2 is rebound at position
                    // 1.
                    creationAdapter.notifyDataSetChanged();
                    // Zero items left after this removal lets the activity switch to its empty
                    // state.
                    if (creationAdapter.files.size() == 0) {
                        creationAdapter.activity.showNoData();

                    }
                }

            }
        };

        new AlertDialog.Builder(creationAdapter.getContext(),
                R.style.MyAlertDialogTheme).setMessage("Do you want to delete this item??")
                .setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();    }

    static void shareItem(CreationAdapter creationAdapter, int position, View view) {

        // The authority is the package name followed by ".provider", so a package named a.b.c
        // gives the authority a.b.c.provider.
        Uri uriForFile = FileProvider.getUriForFile(creationAdapter.getContext(),
                creationAdapter.getContext().getPackageName() + ".provider",
                creationAdapter.files.get(position));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        // The share text is the string resource followed directly by the package name, with no
        // separator added.
        intent.putExtra(Intent.EXTRA_TEXT, creationAdapter.getContext().getString(R.string.msg_share) + creationAdapter.getContext().getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        // The receiving app gets read access to the content URI through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        creationAdapter.getContext().startActivity(Intent.createChooser(intent, "Share via"));
    }


    @Override
    public CreationAdapter.CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_creation, viewGroup, false);
        // Each new holder overwrites the context, and all of them come from the same parent.
        setContext(viewGroup.getContext());
        return new CreationAdapter.CreationViewHolder(itemView);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(CreationAdapter.CreationViewHolder creationViewHolder, final int position) {
        // Glide loads the image from the file's path string into the holder's thumbnail.
        Glide.with(getContext()).load(this.files.get(position).toString()).into(creationViewHolder.getIconView());
        // An ad is shown on every fourth item
        if ((position + 1) % 4 == 0) {
            creationViewHolder.getAdView().b(new v2.f_2.a_2().c());
            creationViewHolder.getAdView().setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so a holder that showed an ad must hide it again when bound to
            // another row.
            creationViewHolder.getAdView().setVisibility(View.GONE);
        }
        // The listener keeps the position from bind time, and refreshing after a delete rebinds
        // it.
        creationViewHolder.getShareButton().setOnClickListener(view -> {
            shareItem(CreationAdapter.this,position,view);
        });

        creationViewHolder.getDeleteButton().setOnClickListener(view -> {
            showDeleteDialog(CreationAdapter.this,position,view);
        });
    }


    /**
     * Looks up the row's four views once so binding doesn't search the layout each time.
     */
    public static final class CreationViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView deleteButton;
        private ImageView shareButton;
        private AdView adView;

        public CreationViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.imgIcon);
            this.deleteButton = view.findViewById(R.id.imgDelete);
            this.shareButton = view.findViewById(R.id.imgShare);
            this.adView = view.findViewById(R.id.adView);
        }

        public final AdView getAdView() {
            return this.adView;
        }

        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final ImageView getIconView() {
            return this.icon;
        }

        public final ImageView getShareButton() {
            return this.shareButton;
        }
    }
}
