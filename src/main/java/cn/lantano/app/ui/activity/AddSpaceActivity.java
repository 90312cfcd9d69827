/*
 * Lets the user put together one space of a listing: photos from the camera or the gallery, one of
 * them marked as cover, and a space type from a spinner, all saved into SharedPreferences under
 * keys built from the space number. onCreate binds the views and sets up the photo grid and the
 * spinner. It then calls restoreDatas, which reloads a stored space when the launching extras name
 * one. imageList and imageNumbers are parallel lists pairing each photo Uri with a number string
 * that stays with it, and coverIndex holds the cover's number rather than its grid position. The
 * save button, or confirming the back dialog, runs checkAndSave and then exitModifySpace.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.adapter.GridImageAdapter;
import cn.lantano.app.ui.view.AutofitHeightGridView;
import cn.lantano.app.utils.ArrayUtil;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.SpinnerOption;
import cn.lantano.app.utils.YizuLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AddSpaceActivity extends AppCompatActivity {
    private static final String MODULE = "AddSpace";
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.image_container)
    AutofitHeightGridView imageContainer;

    @Bind(R.id.pub_space_type)
    Spinner spaceType;

    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery pick.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;    // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;        // 从相册中选择

    private GridImageAdapter gridImageAdapter;

    /**
     * Index i of imageList is the photo at grid position i and index i of imageNumbers is that
     * photo's stored number; addPhoto, deletePhoto and restoreDatas change both lists together.
     */
    private ArrayList<Uri> imageList = new ArrayList<>();
    private ArrayList<String> imageNumbers = new ArrayList<>();

    /**
     * Set just before the camera starts and read in onActivityResult, which is why
     * onSaveInstanceState also stores it.
     */
    private File takeImageHolder;//拍照返回的照片存放地址

    //上次选定的相册封面数目和空间数目
    private String addedNumber, coverIndex, coverAt;

    //下一张图片的编号
    private int maxImageNumber;

    /**
     * Set by any photo, cover or spinner change; while true, leaving through back first asks
     * whether to save or discard.
     */
    private boolean modified = false;

    /**
     * Launch extras, read by restoreDatas for "type" and "space" and reused as the outgoing bundle
     * in exitModifySpace.
     */
    private Bundle extraInfo;

    /**
     * Either the published or the unpublished preferences file, chosen in restoreDatas;
     * checkAndSave writes to the same file, so restoreDatas must run before any save.
     */
    private SharedPreferences sp;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddSpaceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_space);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the
        // previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        extraInfo = intent.getExtras();
        //拍照期间可能被系统重建,恢复照片存放地址
        if (savedInstanceState != null) {
            takeImageHolder = (File) savedInstanceState.getSerializable("take_image_holder");
        }

        // The grid adapter must exist before restoreDatas fills imageList and sets the cover on
        // it, and the spinner adapter must exist before restoreDatas calls setSelection.
        initImagePicker();

        initSpinners();

        restoreDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("take_image_holder", takeImageHolder);
    }

    @Override
    public void onBackPressed() {
        // Without changes the screen just closes; with changes the dialog offers to save or to
        // discard.
        if (modified) {
            DialogUtils.showConfirmDialog(this,
                    getResources().getString(R.string.pub_exit_audit_edit_title),
                    getResources().getString(R.string.pub_exit_add_confirm_content),
                    DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                        @Override
                        public void onItemClickedListener(CharSequence item, int position) {

                        }

                        @Override
                        public void onNegativeButtonClicked() {
                            // The qualified super skips this override, so discarding closes the
                            // screen instead of opening the dialog again.
                            AddSpaceActivity.super.onBackPressed();
                        }

                        @Override
                        public void onPositiveButtonClicked() {
                            // When checkAndSave fails because there is no photo, its toast shows
                            // and the user stays on this screen.
                            if (checkAndSave()) {
                                exitModifySpace();
                            }
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.save_space)
    public void saveSpaceInfo(View v) {
        // Same save-and-leave path as the positive button of the back dialog.
        if (checkAndSave()) {
            exitModifySpace();
        }
    }

    private void exitModifySpace() {
        Intent intent = new Intent(this, PublishHouseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PublishHouseActivity back to the top and
        // closes the activities above it, this one included. It gets step 4 and no "space" extra,
        // in a new bundle when this screen was opened through start() without extras.
        if (extraInfo == null) {
            extraInfo = new Bundle();
        }
        extraInfo.putInt("step", 4);
        extraInfo.remove("space");
        YizuLog.d(MODULE, "extra" + extraInfo.toString());
        // The launch extras go back out, so "type" and any other keys the caller passed reach
        // PublishHouseActivity unchanged.
        intent.putExtras(extraInfo);
        startActivity(intent);

    }

    private void initSpinners() {
        ArrayList<SpinnerOption> space_type = new ArrayList<>();
        String[] space_type_str = getResources().getStringArray(R.array.space_type);
        int[] space_type_val = getResources().getIntArray(R.array.space_type_val);
        // Labels and values are read by the same index, so space_type_val needs at least as many
        // entries as space_type; each SpinnerOption pairs a stored integer with its shown text.
        for (int i = 0; i < space_type_str.length; i++) {
            SpinnerOption o = new SpinnerOption(space_type_val[i], space_type_str[i]);
            space_type.add(o);
        }
        ArrayAdapter<SpinnerOption> space_type_adapter = new ArrayAdapter<>(this, R.layout.item_textview_right, space_type);
        space_type_adapter.setDropDownViewResource(R.layout.item_textview_center);
        spaceType.setAdapter(space_type_adapter);
        // The change listener is attached only after 1500 ms, so selection events the spinner
        // fires before then, including the one from setSelection in restoreDatas, leave modified
        // false.
        spaceType.postDelayed(new Runnable() {
            public void run() {
                initModifiedListener();
            }
        }, 1500);
    }

    /**
     * 初始化编辑修改监听
     * 执行修改后按返回,提示是否取消修改
     */
    private void initModifiedListener() {
        spaceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                YizuLog.d(MODULE, "Spinner selected");
                modified = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initImagePicker() {
        gridImageAdapter = new GridImageAdapter(this, imageList);
        imageContainer.setAdapter(gridImageAdapter);
        imageContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一个是添加按钮
                if (position + 1 == gridImageAdapter.getCount()) {
                    addSpaceImages();
                } else {
                    showImageOperations(position);
                }
            }
        });
    }

    /**
     * 添加新的图片
     */
    public void addSpaceImages() {
        String[] operations = getResources().getStringArray(R.array.select_photo_operation);
        DialogUtils.showListViewDialog(this, getString(R.string.pub_add_image_title), operations,
                DialogUtils.ButtonSettings.NONE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                        // Item 0 of select_photo_operation starts the camera and item 1 the
                        // gallery; other positions do nothing.
                        switch (position) {
                            case 0:
                                File dir;
                                // With external storage mounted the photo goes to DCIM/Camera,
                                // created if absent; if it cannot be created, a toast shows and no
                                // camera starts.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
                                    if (!dir.exists()) {
                                        boolean result = dir.mkdirs();
                                        if (!result) {
                                            Toast.makeText(AddSpaceActivity.this, R.string.no_storage_path, Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                } else {
                                    // Otherwise the DCIM path with "sdcard" replaced by "internal"
                                    // is tried, and it must already exist because this branch
                                    // creates no folder.
                                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                                    path = path.replace("sdcard", "internal");
                                    dir = new File(path + "/Camera");
                                    if (!dir.exists()) {
                                        Toast.makeText(AddSpaceActivity.this, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }

                                takeImageHolder = new File(dir, getPhotoFileName());//用当前时间给取得的图片命名
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera writes the picture into
                                // takeImageHolder instead of returning it in the result intent,
                                // which is why onActivityResult checks that file.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageHolder));
                                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

                                break;
                            case 1:
                                // ACTION_PICK on the external images collection returns the chosen
                                // item's content Uri as the result intent's data.
                                Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(picIntent, PHOTO_REQUEST_GALLERY);
                                break;
                        }
                    }
                });
    }

    private void showImageOperations(final int imageIndex) {
        String[] operations = getResources().getStringArray(R.array.selected_image_operation);
        DialogUtils.showListViewDialog(this, getString(R.string.list_operations_title), operations,
                DialogUtils.ButtonSettings.NONE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {

                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {
                        // imageIndex is the grid position captured when the dialog opened; item 0
                        // of selected_image_operation sets the cover and item 1 deletes.
                        YizuLog.d(MODULE, "GridItem Position:" + imageIndex + " Uri:" + imageList.get(imageIndex).toString());
                        switch (position) {
                            case 0://设为封面
                                setCover(imageIndex);
                                break;
                            case 1://删除图片
                                deletePhoto(imageIndex);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases decide from what came back rather than from resultCode: the camera case by
        // whether the target file exists, the gallery case by whether an intent arrived.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO://拍照完成回调
                Uri tempUri = Uri.fromFile(takeImageHolder);
                if (takeImageHolder.exists()) {//可能接到了一个空的返回
                    if (tempUri != null) {
                        YizuLog.d(MODULE, "Photo new: " + tempUri.toString());
                        addPhoto(tempUri);
                        // The media scanner broadcast lets the new file appear in the device
                        // gallery.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri);
                        AddSpaceActivity.this.sendBroadcast(scanIntent);
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY: //从相册中选择完成后回调
                if (data != null) {
                    YizuLog.d(MODULE, "Photo select:" + data.getData().toString());
                    Uri selectUri = data.getData();
                            /*   ###检查重复 start###*/
                    if (imageList.contains(selectUri)) {
                        Toast.makeText(this, R.string.pub_add_duplicate_image, Toast.LENGTH_SHORT).show();
                        break;
                    }
                            /*   ###检查重复 end###*/
                    addPhoto(selectUri);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void addPhoto(Uri imgUri) {
        // Numbers only grow: after a restore with maxImageNumber 4, the next photo gets "4" and
        // the counter moves to 5, and deleting a photo never frees its number.
        imageList.add(imgUri);
        imageNumbers.add("" + maxImageNumber);
        maxImageNumber++;
        gridImageAdapter.notifyDataSetChanged();
        modified = true;
    }

    private void deletePhoto(int index) {
        //coverIndex可能为'',应该比较编号
        if (imageNumbers.get(index).equals(coverIndex)) {
            // Deleting the cover photo clears the cover: -9999 goes to the adapter and coverIndex
            // is emptied.
            gridImageAdapter.setImageCover(-9999);
            coverIndex = "";
        }
        imageList.remove(index);
        imageNumbers.remove(index);
        // Positions shift after a removal, so the cover position is found again by number; e.g.
        // cover number "5" at position 2 moves to position 1 when position 0 is deleted, and with
        // no cover indexOf gives -1.
        gridImageAdapter.setImageCover(imageNumbers.indexOf(coverIndex));
        gridImageAdapter.notifyDataSetChanged();
        modified = true;
    }


    private void setCover(int index) {
        // Keeping the number rather than the position keeps the cover right after deletions and
        // across save and reload.
        this.coverIndex = imageNumbers.get(index);
        gridImageAdapter.setImageCover(index);
        gridImageAdapter.notifyDataSetChanged();
        modified = true;
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
	/* 取当前时间作为照片的名称 */
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives "IMG_" plus the date and the time to the second, so two photos taken
        // in the same second get the same file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    private void restoreDatas() {
        //用户编辑第五步链接附带了参数extra space(可空),type(已发布的是-1)
        if (extraInfo != null) {
            // A type of -1 selects the published preferences, any other value or no type the
            // unpublished ones; a missing or empty "space" extra means a new space.
            if (extraInfo.getInt("type", -9999) == -1) {
                sp = User.getInstance().getPublishedSharedPref(this);
            } else {
                sp = User.getInstance().getUnPublishSharedPref(this);
            }
            addedNumber = extraInfo.getString("space");
        } else {//用户编辑第五步直接进入,下一步应该进入新增加的空间
            sp = User.getInstance().getUnPublishSharedPref(this);
        }

        if (addedNumber == null || addedNumber.equals("")) {
            // A new space numbers its photos from 1.
            maxImageNumber = 1;
        } else {
            maxImageNumber = sp.getInt("space_" + addedNumber + "_image_max_number", 1);
            Set<String> imageStrNumbers = sp.getStringSet("space_" + addedNumber + "_image_set", null);
            if (imageStrNumbers != null && imageStrNumbers.size() > 0) {
                // cover_index and cover_at are single keys per preferences file, so one cover is
                // stored across all spaces; it is applied here only when cover_at names this
                // space.
                coverAt = sp.getString("cover_at", "");
                if (coverAt != null && coverAt.equals("space_" + addedNumber)) {
                    coverIndex = sp.getString("cover_index", "");
                }
                // The stored set has no order, so the numbers are parsed and sorted as integers
                // for a stable grid order; e.g. {"10","2","9"} becomes 2, 9, 10, where a text sort
                // would put "10" first.
                int[] image_list = new int[imageStrNumbers.size()];
                int i = 0;
                for (String image : imageStrNumbers) {
                    image_list[i] = Integer.parseInt(image);
                    i++;
                }
                Arrays.sort(image_list);
                for (int index = 0; index < image_list.length; index++) {
                    String image_number = "" + image_list[index];
                    imageNumbers.add(image_number);
                    // Each photo Uri sits under space_N_image_K; a missing key yields an empty
                    // string, parsed into an empty Uri.
                    String imageUri = sp.getString("space_" + addedNumber + "_image_" + image_number, "");
                    imageList.add(Uri.parse(imageUri));
                    if (coverIndex != null && coverIndex.equals(image_number)) {
                        gridImageAdapter.setImageCover(index);
                    }
                }
            }
            gridImageAdapter.notifyDataSetChanged();
            //恢复空间类型
            int space_type = sp.getInt("space_" + addedNumber + "_type", -1);
            // The stored type value is mapped back to its spinner position through space_type_val;
            // -1 means no type was stored.
            if (space_type != -1) {
                int[] spaceTypeVal = getResources().getIntArray(R.array.space_type_val);
                spaceType.setSelection(ArrayUtil.getElementIndex(spaceTypeVal, space_type));
            }
        }

    }

    /**
     * 非空检查,保存数据
     */
    private boolean checkAndSave() {
        boolean saved = false;
        // At least one photo is required; with none, only a toast shows and nothing is written.
        if (imageList == null || imageList.size() == 0) {
            Toast.makeText(this, R.string.pub_no_image_error, Toast.LENGTH_SHORT).show();
        } else {
            // getSelectedItem is null when the spinner has no options, so the space_type array
            // must not be empty.
            int pubSpaceType = ((SpinnerOption) spaceType.getSelectedItem()).getValue();
            String pubSpaceTypeText = ((SpinnerOption) spaceType.getSelectedItem()).getText();
            Set<String> space_set = new HashSet<>();
            //修改后一定要再添加回去,偏好返回的集合不可原地修改,故修改其副本
            space_set = new HashSet<>(sp.getStringSet("space_set", space_set));
            int spaceNumber;
            // A new space takes max_space_number, at least 1, as its number and joins space_set;
            // an existing one keeps the number from the "space" extra.
            if (addedNumber == null || addedNumber.equals("")) {
                spaceNumber = sp.getInt("max_space_number", 1);
                if (spaceNumber < 1) spaceNumber = 1; //空间编号至少为1
                space_set.add("" + spaceNumber);
            } else {
                spaceNumber = Integer.parseInt(addedNumber);
            }
            YizuLog.d(MODULE, "Space current: " + spaceNumber + " Space set: " + space_set.toString());
            SharedPreferences.Editor pubEditor = sp.edit();
            // Stores maxImageNumber + 1: three new photos numbered 1 to 3 leave maxImageNumber at
            // 4, so 5 is stored and after a reload new photos are numbered from 5.
            pubEditor.putInt("space_" + spaceNumber + "_type", pubSpaceType)
                    .putString("space_" + spaceNumber + "_type_text", pubSpaceTypeText)
                    .putInt("space_" + spaceNumber + "_image_max_number", maxImageNumber + 1);
            // image_set is replaced by exactly the current photo numbers, so deleted photos drop
            // out of the set that restoreDatas reads.
            Set<String> imageSet = new HashSet<>();
            for (int i = 0; i < imageList.size(); i++) {
                String imageNumber = imageNumbers.get(i);
                pubEditor.putString("space_" + spaceNumber + "_image_" + imageNumber, imageList.get(i).toString());
                imageSet.add(imageNumber);
            }
            pubEditor.putStringSet("space_" + spaceNumber + "_image_set", imageSet);
            // Only a new space raises max_space_number, so the next new space gets the following
            // number.
            if (addedNumber == null || addedNumber.equals("")) {
                pubEditor.putStringSet("space_set", space_set).putInt("max_space_number", spaceNumber + 1);
            }
            // Setting a cover overwrites any cover stored for another space in the same file; with
            // no cover, the stored one is removed only if it belonged to this space.
            if (coverIndex != null && !coverIndex.equals("")) {
                pubEditor.putString("cover_index", coverIndex)
                        .putString("cover_at", "space_" + spaceNumber);
            } else {
                if (coverAt != null && coverAt.equals("space_" + spaceNumber)) {
                    pubEditor.remove("cover_index").remove("cover_at");
                }
            }
            // commit writes the changes synchronously, before exitModifySpace opens the next
            // screen.
            pubEditor.commit();
            saved = true;
        }
        return saved;
    }
}
