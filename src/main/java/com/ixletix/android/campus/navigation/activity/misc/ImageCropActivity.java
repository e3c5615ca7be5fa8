package com.ixletix.android.campus.navigation.activity.misc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;

/**
 * This activity allows the user to crop/rotate/flip an image before processing it.
 */
public final class ImageCropActivity extends AbstractToolsActivity implements CropImageView.OnCropImageCompleteListener {

    /**
     * The uri of the source image.
     */
    public static final String EXTRA_IMAGE_URI = "image_uri";

    /**
     * The uri of the output image, if missing the input uri will be overriden with cropped image.
     */
    public static final String EXTRA_IMAGE_OUTPUT_URI = "image_output_uri";

    /**
     * Whether showing cancel button as retake or not.
     */
    public static final String EXTRA_RETAKE_OPTION = "retake_option";

    /**
     * The result code in case the user selected to retake the image.
     */
    public static final int RESULT_RETAKE = 3;

    /**
     * The request code to start image crop activity.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 5000;

    /**
     * Is the user select retake instead of cancel.
     */
    private boolean mRetakeOption;

    /**
     * The input image uri.
     */
    private Uri mSourceImageUri;

    /**
     * The output uri to save the cropped image, if null source image will be overridden.
     */
    private Uri mOutputImageUri;

    /**
     * Cancelable button to stop the process.
     */
    @BindView(R.id.button_cancel_retake)
    Button mCancelRetakeButton;

    /**
     * Cropping image view widget.
     */
    @BindView(R.id.crop_image_view)
    CropImageView mCropImageView;

    @OnClick(R.id.button_cancel_retake)
    void onCancelRetakeButtonClick() {
        // The original intent is returned as result data, so the caller gets its own URIs back.
        // RESULT_RETAKE (3) must not equal RESULT_OK (-1) or RESULT_CANCELED (0).
        setResult(mRetakeOption ? RESULT_RETAKE : Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @OnClick(R.id.button_use_photo)
    void onUsePhotoButtonClick() {
        showPopupLoadingBar();
        // Without an output URI, the cropped image overwrites the source image.
        Uri saveUri = mOutputImageUri == null ? mSourceImageUri : mOutputImageUri;
        // Saving runs asynchronously. The loading bar stays up until onCropImageComplete reports
        // back.
        mCropImageView.saveCroppedImageAsync(saveUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ButterKnife.bind(this);
        // When the intent has no extras, mSourceImageUri stays null and the activity finishes
        // below without setting a result.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mRetakeOption = getIntent().getBooleanExtra(EXTRA_RETAKE_OPTION, false);
            mSourceImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
            mOutputImageUri = getIntent().getParcelableExtra(EXTRA_IMAGE_OUTPUT_URI);
        }

        if (mSourceImageUri == null) {
            finish();
        } else {
            if (mRetakeOption) {
                mCancelRetakeButton.setText(R.string.activity_image_crop_retake);
            }

            mCropImageView.setOnCropImageCompleteListener(this);
            mCropImageView.setImageUriAsync(mSourceImageUri);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // On success the original intent is returned. The caller already knows where the file was
        // written, because saveUri came from its own extras.
        hideLoadingBar();
        if (result.isSuccessful()) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            Toast.makeText(this, R.string.alert_something_wrong, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setEmptyView(String s) {

    }
}
