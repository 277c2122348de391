package photoeditor.dittomagicmirroreffect.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import common.CroppedBitmapHolder;
import photoeditor.dittomagicmirroreffect.R;

/**
 * Shows the picture the mirror editor just saved and shares its file. Both come from
 * CroppedBitmapHolder, which the editor fills before it opens this screen.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(CroppedBitmapHolder.screenshot);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.tv_share).setOnClickListener(view -> shareImage());
    }

    /**
     * Sends the saved file through the app's FileProvider, with the share message and the
     * package name as text.
     */
    private void shareImage() {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(CroppedBitmapHolder.savedPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share) + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
