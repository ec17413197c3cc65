/*
 * Shows FinalEdit's shared bitmap and, on the button, sends the JPEG at
 * BitmapScaler.savedImagePath through a chooser. That path must already be set, or building the
 * File fails.
 */
package com.raltania.manmotobikephotosuit.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.raltania.manmotobikephotosuit.Appcontent.FinalEdit;
import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.utils.BitmapScaler;

import java.io.File;

/** Shows the picture FinalEdit saved and shares its JPEG with other apps. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(FinalEdit.sharedBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The file is attached as a file URI built from the stored path.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(BitmapScaler.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
