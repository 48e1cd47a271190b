/*
 * Qualification form with three image slots. Tapping a slot's upload text or image stores the slot
 * in uploadTarget and offers a gallery pick or a camera photo. Results from request 0 (gallery) or
 * request 1 (camera) go to startCrop, which starts the system crop as request 2. The crop result
 * then shows the returned bitmap in that slot's ImageView and hides the slot's upload text.
 * uploadTarget and imageUri carry state between these separate steps.
 */
package com.valrivel.minyun.personal.goventservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.CommonUtils;

import java.io.File;

/**
 * 模块名称: 正企资质申请
 */
public class NormalZiZhiActivity extends ToolbarActivity implements View.OnClickListener{

    /**
     * Static, so every instance of this class shares it. It holds the camera output URI from
     * showPickDialog until result 1 arrives, and startCrop overwrites it with the URI being
     * cropped.
     */
    protected static Uri imageUri;

    private EditText etCompany;

    private EditText etCode;

    private EditText etName;

    private EditText etPhone;

    private TextView tvUploadLicense;

    private TextView tvUploadIdcardFront;

    private TextView tvUploadIdcardBehind;

    private ImageView ivLicense;

    private ImageView ivIdcardFront;

    private ImageView ivIdcardBehind;

    private Button btnSubmit;

    private AlertDialog.Builder dialogBuilder;

    /**
     * 1 is the license, 2 the ID card front and 3 the ID card back. Any other value leaves every
     * slot unchanged when a crop result arrives.
     */
    private int uploadTarget;                       //当前点击图片上传的按钮


    private void handleCroppedBitmap(Bitmap bitmap){

    }

    /**
     * Starts the crop activity for the given image under request code 2. The crop uses aspect
     * 1.5:1 with a 300x200 output (300/200 = 1.5). return-data asks for the bitmap in the result
     * extras, which handleCropResult reads.
     */
    protected void startCrop(Uri uri) {
        if(uri == null){
            Log.i("tag", "The uri is not exist.");
        }
        imageUri = uri;

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Above API 23 the crop app is granted read access to the URI, which the FileProvider
        // content URI from the camera path requires.
        if(Build.VERSION.SDK_INT > 23){    //授予读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1.5);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 200);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);

    }

    //综合处理裁剪结果
    protected void handleCropResult(Intent data) {
        // Takes the bitmap stored under "data" and encodes it as Base64 JPEG at quality 100, then
        // decodes that string back. The decoded copy is shown in the ImageView that matches
        // uploadTarget.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            String base64Str = CommonUtils.bitmapToBase64(photo,Bitmap.CompressFormat.JPEG,100);

            Bitmap bitmap = CommonUtils.base64ToBitmap(base64Str);

            handleCroppedBitmap(photo);

            ImageView ivHead = null;

            // Values other than 1, 2 or 3 return here, so ivHead is non-null when setImageBitmap
            // runs.
            if (uploadTarget == 1) {
                ivHead = ivLicense;
            }else if (uploadTarget == 2) {
                ivHead = ivIdcardFront;
            }else if(uploadTarget == 3) {
                ivHead = ivIdcardBehind;
            }else {
                return;
            }

            ivHead.setImageBitmap(bitmap);
        }
    }


    /**
     * The builder is created and cached on the first call. Later calls show a new dialog from the
     * same builder, so the items and the listener are set only once.
     */
    protected void showPickDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);

            String[] options = {"选择本地照片", "拍照"};

            dialogBuilder.setNegativeButton("取消",null);

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    switch (which) {
                        case 0:

                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent,0);

                            break;
                        case 1:
                            // The camera writes to image.jpg in the external cache dir. The URI is
                            // kept in imageUri because request 1 reads the location from there,
                            // not from the returned Intent.
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (Build.VERSION.SDK_INT > 23) {
                                imageUri = FileProvider.getUriForFile(NormalZiZhiActivity.this,
                                        "com.valrivel.minyun.fileprovider",
                                        new File(getExternalCacheDir(), "image.jpg"));
                            }else {
                                imageUri = Uri.fromFile(new File(getExternalCacheDir(), "image.jpg"));
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                            startActivityForResult(intent, 1);

                            break;
                        default:
                            break;
                    }
                }
            };

            dialogBuilder.setItems(options,onClickListener);

            dialogBuilder.create().show();

        }else {
            dialogBuilder.show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so a cancelled pick, capture or crop changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 0:
                    /**
                     * 选择照片
                     */
                    uri = data.getData();

                    startCrop(uri);

                    break;
                case 1:
                    /**
                     * 拍照处理
                     */
                    uri = imageUri;

                    // The camera result is read from imageUri, which showPickDialog set before the
                    // capture started.
                    startCrop(uri);

                    break;
                case 2:
                    /**
                     * 裁剪返回
                     */
                    // The photo taken for the crop is no longer needed.
                    new File(getExternalCacheDir(), "image.jpg").delete();
                    // The visibility switch happens before handleCropResult sets the bitmap. As a
                    // result the slot's ImageView replaces its upload text.
                    if (data != null) {

                        if (uploadTarget == 1) {
                            ivLicense.setVisibility(View.VISIBLE);
                            tvUploadLicense.setVisibility(View.GONE);
                        }else if (uploadTarget == 2) {
                            ivIdcardFront.setVisibility(View.VISIBLE);
                            tvUploadIdcardFront.setVisibility(View.GONE);
                        }else if(uploadTarget == 3) {
                            ivIdcardBehind.setVisibility(View.VISIBLE);
                            tvUploadIdcardBehind.setVisibility(View.GONE);
                        }

                        handleCropResult(data);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A slot's upload text and its image map to the same uploadTarget, so a slot that
            // already has a picture can be tapped again to replace it.
            case R.id.upload_zhizhao:
            case R.id.iv_zhizhao:
                uploadTarget = 1;
                showPickDialog();
                break;
            case R.id.upload_idcard_front:
            case R.id.iv_idcard_front:
                uploadTarget = 2;
                showPickDialog();
                break;
            case R.id.upload_idcard_behind:
            case R.id.iv_idcard_behind:
                uploadTarget = 3;
                showPickDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventzizhishenqing);

        initToolbar();

        setToolbarTitle(getString(R.string.zhengqizizhishenqing));

        etCompany = (EditText) findViewById(R.id.et_commpany);

        etCode = (EditText) findViewById(R.id.et_code);

        etName = (EditText) findViewById(R.id.et_name);

        etPhone = (EditText) findViewById(R.id.et_phone);

        tvUploadLicense = (TextView) findViewById(R.id.upload_zhizhao);

        tvUploadIdcardFront = (TextView) findViewById(R.id.upload_idcard_front);

        tvUploadIdcardBehind = (TextView) findViewById(R.id.upload_idcard_behind);

        ivLicense = (ImageView) findViewById(R.id.iv_zhizhao);

        ivIdcardFront = (ImageView) findViewById(R.id.iv_idcard_front);

        ivIdcardBehind = (ImageView) findViewById(R.id.iv_idcard_behind);

        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvUploadLicense.setOnClickListener(this);
        tvUploadIdcardFront.setOnClickListener(this);
        tvUploadIdcardBehind.setOnClickListener(this);

        ivLicense.setOnClickListener(this);
        ivIdcardFront.setOnClickListener(this);
        ivIdcardBehind.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);

        // FIT_XY stretches each picture to fill its ImageView whatever the image's own
        // proportions.
        ivLicense.setScaleType(ImageView.ScaleType.FIT_XY);
        ivIdcardFront.setScaleType(ImageView.ScaleType.FIT_XY);
        ivIdcardBehind.setScaleType(ImageView.ScaleType.FIT_XY);

    }
}
