/*
 * Shows the image at AppState.savedImagePath and shares it through the system chooser. The file is
 * wrapped in a FileProvider content URI, and the receiving app is granted read access.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import java.io.File;

import unnamed.AppState;

/**
 * Shows the image PipActivity just saved and shares it through the system chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // savedImagePath must be set before this screen starts, since File rejects a null path.
        final File file = new File(AppState.savedImagePath);
        ImageView image = findViewById(R.id.img_share);
        // Decoded at full resolution, with no sampling.
        image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed to PNG whatever the file holds.
                send.setType("image/png");
                // Same FileProvider authority as MainActivity uses for the camera file.
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        getPackageName() + ".my.package.name.provider", file));
                // Without this grant the chosen app could not open the content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
