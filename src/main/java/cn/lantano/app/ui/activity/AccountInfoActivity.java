/*
 * Shows and edits the user profile held by the User singleton: portrait, mobile, name, gender and
 * job. Tapping the portrait offers camera or gallery, and either source goes to a square crop. The
 * returned bitmap is written as a JPEG under the app's files directory, stored through
 * User.setPortrait and shown. Name, gender and job are edited in UpdateUserProfileActivity. Every
 * result returns through one onActivityResult switch keyed by request code, and the portraitHolder
 * file is set or read in turn by each photo step.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.YizuLog;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountInfoActivity extends AppCompatActivity {
    /**
     * Request codes 1 to 6 share the single onActivityResult switch, so the edit codes 4 to 6 must
     * stay distinct from the photo codes 1 to 3.
     */
    public static final int MODIFY_NAME = 4;
    public static final int MODIFY_GENDER = 5;
    public static final int MODIFY_JOB = 6;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    @Bind(R.id.profile_photo)
    SimpleDraweeView profilePhoto;
    @Bind(R.id.profile_mobile)
    TextView mobile;
    @Bind(R.id.profile_name)
    TextView name;
    @Bind(R.id.profile_gender)
    TextView gender;
    @Bind(R.id.profile_job)
    TextView job;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Target file for the cropped portrait. It must be set before the crop result arrives, because
     * that step dereferences it. It is kept in the saved state, as the system may recreate this
     * screen while the camera or crop app is open.
     */
    private File portraitHolder;

    /**
     * Launches the screen with no extras; all the data it shows is read from User in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            portraitHolder = (File) savedInstanceState.getSerializable("portraitHolder");
        setContentView(R.layout.activity_account_info);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The portrait view is drawn as a circle with centre-crop scaling; each branch below adds
        // its placeholder before the hierarchy is attached.
        RoundingParams roundParams = RoundingParams.asCircle();
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(roundParams).build();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        // Only a logged-in user gets their default portrait placeholder and filled text fields;
        // otherwise the fields keep their layout text and a genderless placeholder is used.
        if (User.getInstance().isLogin()) {
            Drawable defaultDrawable = getResources().getDrawable(User.getInstance().getDefaultPortrait());
            hierarchy.setPlaceholderImage(defaultDrawable, ScalingUtils.ScaleType.CENTER_CROP);

            // Without a stored portrait, only the placeholder set above is shown.
            if (!User.getInstance().getPortrait().equals(""))
                profilePhoto.setImageURI(Uri.parse(User.getInstance().getPortrait()));
            mobile.setText(User.getInstance().getMobile());
            name.setText(User.getInstance().getName());
            gender.setText(User.getInstance().getGenderDisplay());
            job.setText(User.getInstance().getJob());
        } else {
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.ic_profile_nogender);
            hierarchy.setPlaceholderImage(defaultDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        }
        profilePhoto.setHierarchy(hierarchy);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one onCreate reads back; a null holder is stored as null.
        outState.putSerializable("portraitHolder", portraitHolder);
    }

    @OnClick(R.id.profile_photo_wrap)
    public void changeUserPhoto(View view) {
        // The index passed to the callback follows this array: 0 starts the camera, 1 the gallery,
        // and any other index does nothing.
        String[] operations = getResources().getStringArray(R.array.select_photo_operation);
        DialogUtils.showListViewDialog(this, getString(R.string.set_photo_title), operations,
                DialogUtils.ButtonSettings.NONE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onItemClickedListener(CharSequence item, int which) {
                        switch (which) {
                            case 0:
                                File path = null;
                                // With storage mounted, photos go to DCIM/Camera, which is created
                                // if missing; if it cannot be created, a toast is shown and break
                                // leaves the switch without starting the camera.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
                                    if (!path.exists()) {
                                        if (!path.mkdirs()) {
                                            Toast.makeText(AccountInfoActivity.this, R.string.no_storage_path, Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                } else {
                                    // Without mounted storage, sdcard is replaced by internal in
                                    // the DCIM path text, and that folder must already exist,
                                    // because nothing creates it here.
                                    String temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                                    temp = temp.replace("sdcard", "internal");
                                    path = new File(temp + "/Camera");
                                    if (!path.exists()) {
                                        Toast.makeText(AccountInfoActivity.this, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                                // The target is set before launching, because the camera writes to
                                // this URI and the PHOTO_REQUEST_TAKEPHOTO branch reads the file
                                // back through portraitHolder.
                                portraitHolder = new File(path, getPhotoFileName());
                                YizuLog.d("AccountInfo", portraitHolder.getPath());
                                Intent take = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                take.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(portraitHolder));
                                startActivityForResult(take, PHOTO_REQUEST_TAKEPHOTO);
                                break;
                            case 1:
                                // Picks from the external images collection; the chosen item's URI
                                // comes back in the result data.
                                Intent select = new Intent(Intent.ACTION_PICK, null);
                                select.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(select, PHOTO_REQUEST_GALLERY);
                                break;
                        }
                    }

                    // Left empty: the dialog is opened with ButterKnife-free ButtonSettings.NONE
                    // and only list item clicks act.
                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }
                });
    }

    @OnClick(R.id.profile_name_wrap)
    public void modifyName(View view) {
        // The key extra carries the same code used as the request code; the edited text is read
        // back from the value extra in onActivityResult.
        Intent intent = new Intent(this, UpdateUserProfileActivity.class);
        intent.putExtra("key", MODIFY_NAME);
        startActivityForResult(intent, MODIFY_NAME);
        // Placed right after startActivityForResult so it replaces the transition of the activity
        // just started.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.profile_gender_wrap)
    public void modifyGender(View view) {
        Intent intent = new Intent(this, UpdateUserProfileActivity.class);
        intent.putExtra("key", MODIFY_GENDER);
        startActivityForResult(intent, MODIFY_GENDER);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.profile_job_wrap)
    public void modifyJob(View view) {
        Intent intent = new Intent(this, UpdateUserProfileActivity.class);
        intent.putExtra("key", MODIFY_JOB);
        startActivityForResult(intent, MODIFY_JOB);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // After the camera, the captured file is sent to crop at 250 by 250, and a media
                // scan broadcast lets the gallery list it; if no file was written, nothing
                // happens.
                if (portraitHolder.exists() && Uri.fromFile(portraitHolder) != null) {
                    startPhotoZoom(Uri.fromFile(portraitHolder), 250);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(portraitHolder)));
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Only the picked file's name is kept. The cropped copy is later written under
                    // getFilesDir with that name, or with a new photo name when the picker gives no
                    // file path.
                    String picked = uriToPath(selectedImage);
                    File dst = new File(picked != null ? picked : getPhotoFileName());
                    portraitHolder = new File(getFilesDir(), dst.getName());
                    // Cropping reads the originally picked URI; the derived holder path is only
                    // the crop's later destination.
                    startPhotoZoom(data.getData(), 250);
                }

                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                if (data != null) {
                    String oldPortrait = User.getInstance().getPortrait();
                    // Only a portrait stored as a file: or content: URI string is treated as a
                    // local file to delete; any other stored value is left alone.
                    if (oldPortrait.startsWith("file:") || oldPortrait.startsWith("content:")) {
                        // 删除老照片
                        File oldPhoto = new File(URI.create(oldPortrait));
                        oldPhoto.delete();
                    }
                    // Keeps the file name but moves the target under getFilesDir, so a camera shot
                    // in DCIM stays there while setPicToView writes the cropped copy to this
                    // private file.
                    portraitHolder = new File(getFilesDir(), portraitHolder.getName());
                    setPicToView(data);
                    // User is given a plain path here, while the view is given a file URI built
                    // from the same file.
                    User.getInstance().setPortrait(this, portraitHolder.getPath());
                    profilePhoto.setImageURI(Uri.fromFile(portraitHolder));
                    profilePhoto.invalidate();
                }
                break;
            case MODIFY_NAME:
                if (data != null) {
                    String nickName = data.getStringExtra("value");
                    // Saves only a non-null, non-empty value that differs from the stored name, so
                    // an unchanged or cleared edit writes nothing.
                    if (nickName != null && !nickName.equals("") && !nickName.equals(User.getInstance().getName())) {
                        User.getInstance().setName(this, nickName);
                        name.setText(nickName);
                    }
                }
                break;
            case MODIFY_GENDER:
                if (data != null) {
                    String genderTmp = data.getStringExtra("value");
                    // Appending an empty string turns getGender's value into text so it can be
                    // compared with the returned value; after saving, the label comes from
                    // getGenderDisplay, not from the raw value.
                    if (genderTmp != null && !genderTmp.equals("") && !genderTmp.equals(User.getInstance().getGender() + "")) {
                        User.getInstance().setGender(this, genderTmp);
                        gender.setText(User.getInstance().getGenderDisplay());
                    }
                }
                break;
            case MODIFY_JOB:
                if (data != null) {
                    String jobTmp = data.getStringExtra("value");
                    if (jobTmp != null && !jobTmp.equals("") && !jobTmp.equals(User.getInstance().getJob())) {
                        User.getInstance().setJob(this, jobTmp);
                        job.setText(jobTmp);
                    }
                }
                break;
        }
        // The superclass is called after handling every request code, including codes this switch
        // ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The 1:1 aspect and the equal output sizes make the result square: with size 250, the
        // crop returns a 250 by 250 bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data asks for the bitmap in the result extras under data, which setPicToView
        // reads, instead of a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    //保存裁剪之后的图片数据
    private void setPicToView(Intent picdata) {
        // Writes the returned bitmap as a JPEG at quality 100 into portraitHolder, which must
        // already point at its final file; with no extras, nothing is written.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(portraitHolder);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the DATA column of the first row, which is the picked image's file path. Gives null
     * when there is no cursor, row or such column, as with many cloud pickers.
     */
    private String uriToPath(Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
                null, null);
        if (cursor == null)
            return null;
        boolean found = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        // The cursor is closed on every path past the null check before the result is returned.
        cursor.close();
        return picturePath;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names are IMG_ followed by year, month and day, an
        // underscore, then hours, minutes and seconds in local time, plus .jpg; two calls in the
        // same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

}
