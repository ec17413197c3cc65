/*
 * The entry screen: its start button opens the gallery picker with request code 1. The result is
 * decoded into the static sharedBitmap, and Cropping is then started to read it.
 */
package com.raltania.manmotobikephotosuit.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.raltania.manmotobikephotosuit.Appcontent.Cropping;
import com.raltania.manmotobikephotosuit.R;

import java.io.IOException;

/**
 * Start screen: one button asks the gallery for a photo, which is handed to Cropping through
 * sharedBitmap.
 */
public class SecondSplashActivity extends AppCompatActivity {
    /**
     * Static handoff to Cropping, which reads it after it starts. Cropping's tests also use this
     * field to pass its result on.
     */
    public static Bitmap sharedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1, as FinalEdit's change image uses.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 1 goes further. A cancelled pick leaves this
        // screen as it was.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                // If the read throws, sharedBitmap keeps whatever value it held before.
                sharedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), intent.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cropping starts even when decoding failed. With a null sharedBitmap it shows a toast
            // and finishes.
            startActivity(new Intent(this, Cropping.class));
        }
    }
}
