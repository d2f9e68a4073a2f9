package com.dalderio.inc.exammerapp_azadp3.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

import java.io.File;

/**
 * Shows one attachment file: an image full screen, any other file by its name.
 * <p>
 * Extras: "media_path" (String), the file to show, either a full path (the profile screens) or
 * the bare name the exam screens give their question and option images, which are stored under
 * ExamApplication.defaultPath/Attachment/(Images|Audio_Video|Docs)/Download; "my_profile"
 * (boolean, default false), true when a profile screen opened it, which titles it as the
 * profile photo.
 */
public class MediaPlayerActivity extends AppCompatActivity {

    private static final String TAG = MediaPlayerActivity.class.getSimpleName();

    private static final String EXTRA_MEDIA_PATH = "media_path";
    private static final String EXTRA_MY_PROFILE = "my_profile";
    private static final String[] ATTACHMENT_FOLDERS = {"Images", "Audio_Video", "Docs"};

    private ImageView ivMediaImage;
    private TextView tvMediaFileName;
    private String mediaPath;
    private boolean isFromMyProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        mediaPath = getIntent().getStringExtra(EXTRA_MEDIA_PATH);
        isFromMyProfile = getIntent().getBooleanExtra(EXTRA_MY_PROFILE, false);
        AppLog.i(TAG, "media_path--->" + mediaPath + " my_profile--->" + isFromMyProfile);

        ivMediaImage = (ImageView) findViewById(R.id.ivMediaImage);
        tvMediaFileName = (TextView) findViewById(R.id.tvMediaFileName);
        setupToolbar();
        showMedia();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(isFromMyProfile
                ? R.string.media_profile_photo_title : R.string.media_attachment_title));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showMedia() {
        if (TextUtils.isEmpty(mediaPath)) {
            showFileName(getString(R.string.media_no_file));
            return;
        }
        File file = resolveFile(mediaPath);
        if (file == null) {
            AppLog.w(TAG, "File not found: " + mediaPath);
            showFileName(getString(R.string.media_file_not_found, new File(mediaPath).getName()));
            return;
        }
        Bitmap bitmap = decodeImage(file);
        if (bitmap != null) {
            tvMediaFileName.setVisibility(View.GONE);
            ivMediaImage.setVisibility(View.VISIBLE);
            ivMediaImage.setImageBitmap(bitmap);
        } else {
            // Not an image (audio, video, document): its name is all that is shown.
            showFileName(file.getName());
        }
    }

    private void showFileName(String text) {
        ivMediaImage.setVisibility(View.GONE);
        tvMediaFileName.setVisibility(View.VISIBLE);
        tvMediaFileName.setText(text);
    }

    /** The file itself when the path names one, else a file of that name in an attachment folder. */
    private File resolveFile(String path) {
        File direct = new File(path);
        if (direct.isFile()) {
            return direct;
        }
        if (ExamApplication.defaultPath != null) {
            for (String folder : ATTACHMENT_FOLDERS) {
                File candidate = new File(ExamApplication.defaultPath + File.separator + "Attachment"
                        + File.separator + folder + File.separator + "Download", direct.getName());
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Decodes the file scaled down to about the screen size, or returns null when it is not an
     * image BitmapFactory can read.
     */
    private Bitmap decodeImage(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            AppLog.e(TAG, "Image too large to show: " + file.getName());
            return null;
        }
    }
}
