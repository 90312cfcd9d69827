/*
 * Shows a form for adding or editing one room of a listing: photos from the camera or gallery,
 * room type, direction, bed type, area, rent, available date and amenity checkboxes. All values
 * are read from and written to a SharedPreferences file under keys built as
 * "room_<number>_<field>". onCreate binds the views and then runs initImagePicker, initSpinners,
 * initDatePicker and restoreDatas in that order. restoreDatas needs the grid adapter and the
 * spinner adapters that the earlier steps create. The modified flag is set by delayed listeners,
 * photo actions and date picks, and decides whether leaving the screen asks to save first. A
 * successful checkAndSave is always followed by exitModifyRoom, which returns to
 * PublishHouseActivity.
 */
package cn.lantano.app.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AddRoomActivity extends AppCompatActivity{
    /**
     * Log tag passed to every YizuLog call in this class.
     */
    private final static String MODULE = "AddRoom";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Set just before the camera intent starts, and read back in onActivityResult to find the
     * photo that was written.
     */
    private File takeImageHolder; // 拍照时，保存图片用的句柄
    /**
     * Parallel to imageNumbers: entry i of both lists describes the same photo, and addPhoto and
     * deletePhoto always change both together.
     */
    private ArrayList<Uri> imageList = new ArrayList<>(); // 保存图片列表，每一项是图片的Uri

    /**
     * Each entry is the value maxImageNumber had when the photo was added, not its position.
     * Deleting does not renumber, so after adding "1", "2", "3" and deleting the second, the list
     * holds "1" and "3".
     */
    private ArrayList<String> imageNumbers = new ArrayList<>(); // 保存图片的id, 编号
    private GridImageAdapter gridImageAdapter;

    /**
     * coverIndex holds an image number from imageNumbers, not a grid position. coverAt is the
     * "room_<n>" value read from the "cover_at" preference.
     */
    private String coverAt, coverIndex; //封面存储的Activity，以及存储值

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.image_container)
    AutofitHeightGridView imageContainer;

    @Bind(R.id.pub_room_type)
    Spinner roomType;

    @Bind(R.id.pub_room_area)
    EditText roomArea;

    @Bind(R.id.pub_room_direction)
    Spinner roomDirection;

    @Bind(R.id.pub_bed_type)
    Spinner bedType;

    @Bind(R.id.rent_type_info)
    LinearLayout rentTypeInfo;

    @Bind(R.id.pub_room_rental)
    EditText roomRental;

    @Bind(R.id.pub_room_available_time)
    TextView roomAvailableTime;

    @Bind(R.id.pub_closet)
    CheckBox closet;
    @Bind(R.id.pub_desk)
    CheckBox desk;
    @Bind(R.id.pub_airconditioner)
    CheckBox airconditioner;
    @Bind(R.id.pub_private_tv)
    CheckBox privateTv;
    @Bind(R.id.pub_bay_window)
    CheckBox bayWindow;
    @Bind(R.id.pub_balcony)
    CheckBox balcony;
    @Bind(R.id.pub_private_bathroom)
    CheckBox privateBathroom;
    @Bind(R.id.pub_private_water_heater)
    CheckBox privateWaterHeater;

    /**
     * Written only in onDateSet. Saving reads the text of roomAvailableTime instead.
     */
    private int mYear,mMonth,mDay; // 房间有效期使用的变量

    /**
     * Chosen in restoreDatas, and used by checkAndSave for every read and write.
     */
    private SharedPreferences sp;
    private int rentType; // 出租方式：整租还是合租：0代表整租，1代表合租
    /**
     * Null or empty means a new room. Otherwise it is the number used in this room's preference
     * keys.
     */
    private String addedNumber; // 已添加房间的编号

    /**
     * Null when the screen was opened through start(), because that intent carries no extras.
     */
    private Bundle extraInfo;

    /**
     * The next image number to hand out. It is incremented after each added photo.
     */
    private int maxImageNumber;

    private boolean modified = false; // 数据有无修改的标志

    // 跳转到该Activity
    public static void start(Context context) {
        // Starts the screen with no extras, so restoreDatas falls back to the unpublished
        // preferences and treats the room as new.
        Intent intent = new Intent(context, AddRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);

        // Must run before any @Bind field is used, because every init method below touches those
        // views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Routes the toolbar's up arrow through onBackPressed, so the unsaved-changes prompt also
        // applies to it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 读取传入的参数，用来确定类型
        Intent intent = getIntent();
        // May be null. exitModifyRoom and restoreDatas both handle that case.
        extraInfo = intent.getExtras();
        // 拍照期间Activity可能被系统重建，恢复拍照文件的句柄
        if (savedInstanceState != null) {
            takeImageHolder = (File) savedInstanceState.getSerializable("take_image_holder");
        }

        // Order matters. initImagePicker creates gridImageAdapter, which restoreDatas calls.
        // initSpinners sets the adapters before restoreDatas calls setSelection on the spinners.
        initImagePicker();
        initSpinners();
        initDatePicker();
        restoreDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file across recreation, so onActivityResult can still locate
        // the photo.
        outState.putSerializable("take_image_holder", takeImageHolder);
    }

    @Override
    public void onBackPressed() {
        // 判断是否有修改
        if (modified) {
            // Shown only when something changed. The positive button saves and leaves, and stays
            // on the screen if validation fails. The negative button leaves without saving.
            DialogUtils.showConfirmDialog(
                AddRoomActivity.this,
                getResources().getString(R.string.pub_exit_audit_edit_title),
                getResources().getString(R.string.pub_exit_add_confirm_content),
                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                       if (checkAndSave()) {
                           exitModifyRoom();
                       }
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // Calls the superclass directly, so the modified check is not run again
                        // and the activity simply finishes.
                        AddRoomActivity.super.onBackPressed();
                    }

                    @Override
                    public void onItemClickedListener(CharSequence item, int listViewItemPosition){

                    }
                }
            );
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.save_room_button)
    public void saveRoomInfo(View v) {
        // Validation failures show their own toast and keep the user on the form.
        if (checkAndSave()) {
            exitModifyRoom();
        }
    }

    private void exitModifyRoom() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if PublishHouseActivity is already in the task, the
        // activities above it, this one included, are finished and that instance receives the
        // intent.
        Intent intent = new Intent(AddRoomActivity.this, PublishHouseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // extraInfo is null when this screen was opened through start(). Removing "room" keeps
        // this room's number from being passed on.
        if (extraInfo == null) {
            extraInfo = new Bundle();
        }
        // Passes the flow step along with whatever extras this screen was opened with.
        extraInfo.putInt("step", 4);
        extraInfo.remove("room");
        intent.putExtras(extraInfo);
        startActivity(intent);
    }

    /**
     * 添加方块图片控件
     */
    private void initImagePicker() {
        // The adapter is given imageList itself, so changes made to that list appear in the grid
        // after notifyDataSetChanged.
        gridImageAdapter = new GridImageAdapter(this, imageList);
        imageContainer.setAdapter(gridImageAdapter);

        imageContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the last cell opens the add-photo dialog. Any other position is
                // passed on as an index into imageList and imageNumbers.
                if (position + 1 == gridImageAdapter.getCount()) {
                    // 添加房间照片
                    addRoomPhotos();
                } else {
                    // 支持对已添加图片进行编辑等操作
                    showImageOperations(position);
                }
            }
        });
    }

    /**
     * Offers the choice between camera and gallery. The chosen action finishes later in
     * onActivityResult with the matching request code.
     */
    public void addRoomPhotos() {
        String[] operations = getResources().getStringArray(R.array.select_photo_operation);

        DialogUtils.showListViewDialog(
            AddRoomActivity.this,
            getString(R.string.pub_add_image_title),
            operations,
            DialogUtils.ButtonSettings.NONE,
            new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence item, int listViewItemPosition){
                    Intent intent;
                    File pictureFileDir;
                    // Positions 0 and 1 follow the item order of the select_photo_operation array.
                    switch (listViewItemPosition) {
                        case 0: // 拍照添加
                            // 判断存储卡是否可用，存储照片文件
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // Photos go to the public DCIM/Camera folder, which is created
                                // when missing. If mkdirs fails, break leaves takeImageHolder
                                // unchanged and no camera is started.
                                pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
                                if (!pictureFileDir.exists()) {
                                    boolean result = pictureFileDir.mkdirs();
                                    if (!result) {
                                        Toast.makeText(AddRoomActivity.this, R.string.no_storage_path, Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                            } else { // 内置存储
                                // When external storage is not mounted, the folder path comes from
                                // the DCIM path with "sdcard" replaced. This folder is only
                                // checked for existence, never created.
                                String inside_storage_str = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                                inside_storage_str = inside_storage_str.replace("sdcard", "internal");

                                pictureFileDir = new File(inside_storage_str + "/Camera");
                                if (!pictureFileDir.exists()) {
                                    Toast.makeText(AddRoomActivity.this, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }

                            // The file name comes from getPhotoFileName. The File is kept in a
                            // field, because the camera result does not carry the path back.
                            takeImageHolder = new File(pictureFileDir, getPhotoFileName());

                            // 启动拍照的intent
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT asks the camera app to write the full image to this
                            // file. The returned data is not read for this request code.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageHolder));
                            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                            break;
                        case 1: // 从相册选择
                            // Picks from the external image store. The chosen item's content Uri
                            // comes back through data.getData().
                            intent = new Intent(Intent.ACTION_PICK, null);

                            // 调用外部存储相册
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            break;
                    }
                }
            }
        );
    }

    /**
     * index is the clicked grid position, captured as final for use in the dialog callback.
     */
    private void showImageOperations(final int index) {
        String[] operations = getResources().getStringArray(R.array.selected_image_operation);
        DialogUtils.showListViewDialog(
            AddRoomActivity.this,
            getString(R.string.list_operations_title),
            operations,
            DialogUtils.ButtonSettings.NONE,
            new DialogUtils.DialogCallback() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNegativeButtonClicked() {

                }

                @Override
                public void onItemClickedListener(CharSequence item, int listViewItemPosition){
                    // Logs the clicked photo's Uri before the chosen action runs.
                    YizuLog.d(MODULE, "GridItem Position:" + index + " Uri:" + imageList.get(index).toString());

                    // Positions 0 and 1 follow the item order of the selected_image_operation
                    // array.
                    switch (listViewItemPosition) {
                        case 0: // 设置为房源封面
                            setCover(index);
                            break;
                        case 1: // 删除
                            deletePhoto(index);
                            break;
                    }
                }
            }
        );
    }

    /**
     * 与相册、拍照等Activity交互数据的回调，保存从相册或拍照获得的照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read. The gallery branch acts only when data is non-null, and the
        // camera branch only when the target file exists.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY: // 从系统图库选择图片
                // 从相册里面取图片
                if (data != null) {
                    YizuLog.d(MODULE, "Photo select:" + data.getData().toString());

                    Uri selectUri = data.getData();

                    // Duplicates are found by Uri equality, so picking the same gallery item twice
                    // only shows a toast.
                    if (imageList.contains(selectUri)) {
                        Toast.makeText(this, R.string.pub_add_duplicate_image, Toast.LENGTH_SHORT).show();
                    } else {
                        addPhoto(selectUri);
                    }
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO: // 照相机照相
                // Uses the file set in addRoomPhotos, or the one restored from the saved instance
                // state after the activity was recreated.
                Uri tempUri = Uri.fromFile(takeImageHolder);

                if (takeImageHolder.exists() && tempUri != null) {
                    YizuLog.d(MODULE, "Photo new: " + takeImageHolder.getPath());

                    // 获取拍照的照片，保存
                    addPhoto(tempUri);

                    // 通知系统，更新多媒体数据库
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tempUri);
                    // Broadcasts a media scan request for the new file so it is added to the
                    // device's media store.
                    this.sendBroadcast(scanIntent);
                }
                break;
        } // end switch

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPhoto(Uri imgUri) {
        // The photo's number is the current counter. For example, with maxImageNumber at 1 the
        // photo gets "1" and the counter becomes 2.
        imageList.add(imgUri);
        imageNumbers.add(maxImageNumber + "");

        maxImageNumber++;
        gridImageAdapter.notifyDataSetChanged();

        modified = true;
    }

    private void deletePhoto(int index) {
        // Removing the cover photo clears coverIndex, so no cover is saved unless another photo is
        // chosen.
        if (imageNumbers.get(index).equals(coverIndex)) {
            gridImageAdapter.setImageCover(-9999);
            coverIndex = "";
        }

        // Both parallel lists drop the same position, which keeps their indexes aligned.
        imageList.remove(index);
        imageNumbers.remove(index);
        // Positions shift after removal, so the cover position is found again from its number.
        // With numbers "1", "3", "4" and cover "4" at position 2, deleting position 0 leaves "3",
        // "4" with the cover at position 1. indexOf gives -1 when coverIndex is empty, null or not
        // found.
        gridImageAdapter.setImageCover(imageNumbers.indexOf(coverIndex));

        gridImageAdapter.notifyDataSetChanged();

        modified = true;
    }

    private void setCover(int index) {
        // The number, not the position, is kept, so the cover stays correct when other photos are
        // deleted.
        coverIndex = imageNumbers.get(index);
        gridImageAdapter.setImageCover(index);
        gridImageAdapter.notifyDataSetChanged();

        modified = true;
    }
    /**
     * 获取图片名称
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives "IMG_" followed by the date and the time to the second. It is
        // formatted with the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";

    }

    private void initSpinners() {
        // Room Type Spinner
        ArrayList<SpinnerOption> room_type = new ArrayList<>();
        // The text and value arrays are read in parallel. The loop runs over the text array, so
        // the value array must be at least as long.
        String[] room_type_str = getResources().getStringArray(R.array.room_type);
        int[] room_type_val = getResources().getIntArray(R.array.room_type_val);

        for (int i = 0; i < room_type_str.length; i++) {
            SpinnerOption o = new SpinnerOption(room_type_val[i], room_type_str[i]);
            room_type.add(o);
        }

        // The closed spinner uses the right-aligned item layout, and the drop-down list uses the
        // centered one.
        ArrayAdapter<SpinnerOption> room_type_adapter = new ArrayAdapter<>(AddRoomActivity.this, R.layout.item_textview_right, room_type);
        room_type_adapter.setDropDownViewResource(R.layout.item_textview_center);
        roomType.setAdapter(room_type_adapter);

        // Room Direction
        ArrayList<SpinnerOption> room_direction = new ArrayList<>();
        String[] room_direction_str = getResources().getStringArray(R.array.room_direction);
        int[] room_direction_val = getResources().getIntArray(R.array.room_direction_val);

        for (int i = 0; i < room_direction_str.length; i++) {
            SpinnerOption o = new SpinnerOption(room_direction_val[i], room_direction_str[i]);
            room_direction.add(o);
        }

        ArrayAdapter<SpinnerOption> room_direction_adapter = new ArrayAdapter<>(AddRoomActivity.this, R.layout.item_textview_right, room_direction);
        room_direction_adapter.setDropDownViewResource(R.layout.item_textview_center);
        roomDirection.setAdapter(room_direction_adapter);

        // Bed type
        ArrayList<SpinnerOption> bed_type = new ArrayList<>();
        String[] bed_type_str = getResources().getStringArray(R.array.bed_type);
        int[] bed_type_val = getResources().getIntArray(R.array.bed_type_val);

        for (int i = 0; i < bed_type_str.length; i++) {
            SpinnerOption o = new SpinnerOption(bed_type_val[i], bed_type_str[i]);
            bed_type.add(o);
        }

        ArrayAdapter<SpinnerOption> bed_type_adapter = new ArrayAdapter<>(AddRoomActivity.this, R.layout.item_textview_right, bed_type);
        bed_type_adapter.setDropDownViewResource(R.layout.item_textview_center);
        bedType.setAdapter(bed_type_adapter);

        // Because the listeners are attached only after 1500 ms, the values restoreDatas sets
        // during onCreate do not set modified. Changes the user makes within that first interval
        // are not tracked either.
        bedType.postDelayed(new Runnable() {
            @Override
            public void run() {
                initModifiedListener();
            }
        }, 1500);
    }

    /**
     * 初始化修改标志更新
     */
    private void initModifiedListener() {
        // A single watcher is shared by both edit boxes. Any text change, however small, marks the
        // form modified.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                modified = true;
            }
        };

        // 编辑框内容修改
        roomArea.addTextChangedListener(textWatcher);
        roomRental.addTextChangedListener(textWatcher);

        // Spinner内容变更
        roomType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modified = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        roomDirection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modified = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bedType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modified = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 复选框变更
        closet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modified = true;
            }
        });
        desk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        airconditioner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        privateTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        bayWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        balcony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        privateBathroom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
        privateWaterHeater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                modified = true;
            }
        });
    }

    /**
     * 初始化日期选择器。实质只是选择日期，不包括小时等时间信息。
     */
    private void initDatePicker() {

        roomAvailableTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on today's date. If the text view already holds a date, the picker is
                // moved to it further down.
                Calendar calendar=Calendar.getInstance(Locale.CHINA);

                DatePickerDialog datePickerDialog=new DatePickerDialog(
                    AddRoomActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // Picking a date marks the form changed even when it is the same date
                            // as before.
                            modified = true;

                            mYear = year;
                            mMonth = month;
                            mDay = day;

                            // 格式为 yyyy-MM-dd，月份从0开始
                            roomAvailableTime.setText(new StringBuilder().append(mYear).append("-").append((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1)).append("-").append((mDay<10)?("0" + mDay):mDay));
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                );

                final DatePicker datePicker = datePickerDialog.getDatePicker();
                // Earlier days cannot be chosen. The upper bound is today plus 2*365 days, which
                // is 63,072,000,000 ms. The L suffixes keep the product in long, since it is far
                // beyond the int maximum of 2,147,483,647.
                datePicker.setMinDate(calendar.getTimeInMillis());
                datePicker.setMaxDate(calendar.getTimeInMillis() + 2L*365L*24L*60L*60L*1000L); // 可选时间不超过2年，这里是按毫秒计算的（1970开始）。

                String dateInput = roomAvailableTime.getText().toString();
                if (dateInput != null && !dateInput.equals("")) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Date.getYear counts from 1900 and getMonth is zero-based, which matches
                        // what updateDate expects. If parsing fails, the picker stays on today.
                        Date date = dateFormat.parse(dateInput);
                        datePicker.updateDate(date.getYear() + 1900, date.getMonth(), date.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                datePickerDialog.show();
            }
        });
    }

    /**
     * 有些值需要从SharedPreferences中读取
     */
    private void restoreDatas() {
        if (extraInfo != null) {
            // Only a "type" extra of -1 selects the published preferences. A missing extra or any
            // other value uses the unpublished file.
            if (extraInfo.getInt("type", -9999) == -1) { // 已发布房源的修改
                sp = User.getInstance().getPublishedSharedPref(this);
            } else { // 未发布房源
                sp = User.getInstance().getUnPublishSharedPref(this);
            }

            addedNumber = extraInfo.getString("room");
        } else {
            sp = User.getInstance().getUnPublishSharedPref(this);
        }

        // When rent_type is absent, the default -1 matches neither branch, and the rent section
        // keeps the visibility set in the layout.
        rentType = sp.getInt("rent_type", -1);
        if (rentType == 0) { // 整租不需要价格信息
            rentTypeInfo.setVisibility(View.GONE);
        } else if (rentType == 1) {
            rentTypeInfo.setVisibility(View.VISIBLE);
        }

        // A new room has nothing to restore, so the method returns before reading any field keys.
        if (addedNumber == null || addedNumber.equals("")) { // 第一次添加
            // 照片编号从1开始
            maxImageNumber = 1;

            return;
        }

        // 还原照片信息
        maxImageNumber = sp.getInt("room_" + addedNumber + "_image_max_number", 1);

        // The stored set holds the image numbers, as strings, for this room.
        Set<String> image_set = sp.getStringSet("room_" + addedNumber + "_image_set", null);
        if (image_set != null && image_set.size() > 0) {
            YizuLog.d(MODULE, "Image set: " + image_set.toString() + ", Max image number: " + maxImageNumber);

            coverAt = sp.getString("cover_at", "");
            // Only one cover is kept for the whole preferences file, so coverIndex is restored
            // only when cover_at names this room.
            if (coverAt != null && coverAt.equals("room_" + addedNumber)) {
                coverIndex =  sp.getString("cover_index", "");
            }

            // Set iteration order is unspecified, so the numbers are sorted as integers. That puts
            // "9" before "10", which a string sort would not.
            int[] image_list = new int[image_set.size()];
            int i = 0;
            for (String image : image_set) {
                image_list[i++] = Integer.parseInt(image);
            }
            Arrays.sort(image_list);
            for (i = 0; i < image_list.length; i++) {
                String image_number = image_list[i] + "";
                imageNumbers.add(image_number);

                String imageUri = sp.getString("room_" + addedNumber + "_image_" + image_number, "");

                // Entries are added in sorted order, so the photo at position i carries number
                // image_list[i].
                imageList.add(Uri.parse(imageUri));

                // The cover is marked by its sorted position i, which is the photo's position in
                // the grid.
                if (coverIndex != null && coverIndex.equals(image_number)) {
                    gridImageAdapter.setImageCover(i);
                }
            }
        }
        // Redraws the grid with the restored photos and the cover mark.
        gridImageAdapter.notifyDataSetChanged();

        // 房型
        int room_type = sp.getInt("room_" + addedNumber + "_type", -1);
        if (room_type != -1) {
            int[] roomTypeVal = getResources().getIntArray(R.array.room_type_val);
            // Turns the stored value back into a position in the value array, which is also the
            // spinner position, because the spinner options were built in that same order.
            int roomTypeIndex = ArrayUtil.getElementIndex(roomTypeVal, room_type);

            roomType.setSelection(roomTypeIndex);
        }

        // 房间面积
        float room_area = sp.getFloat("room_" + addedNumber + "_area", 0);
        // An area of 0 means nothing was stored. A float prints with a decimal part, so 30 comes
        // back as "30.0".
        if (room_area != 0) {
            roomArea.setText(room_area + "");
        }

        // 朝向
        int room_direction = sp.getInt("room_" + addedNumber + "_direction", -1);
        if (room_direction != -1) {
            int[] roomDirectionVal = getResources().getIntArray(R.array.room_direction_val);
            int roomDirectionIndex = ArrayUtil.getElementIndex(roomDirectionVal, room_direction);

            roomDirection.setSelection(roomDirectionIndex);
        }

        // 床型
        int bed_type = sp.getInt("room_" + addedNumber + "_bed", -1);
        if (bed_type != -1) {
            int[] bedTypeVal = getResources().getIntArray(R.array.bed_type_val);
            int bedTypeIndex = ArrayUtil.getElementIndex(bedTypeVal, bed_type);

            bedType.setSelection(bedTypeIndex);
        }

        // 租金
        if (rentType == 1) {
            int rental = sp.getInt("room_" + addedNumber + "_rental", 0);
            if (rental != 0) {
                roomRental.setText(rental + "");
            }

            // 可入住时间
            String availabel_time = sp.getString("room_" + addedNumber + "_available_time", "");
            if (!availabel_time.equals("")) {
                roomAvailableTime.setText(availabel_time);
            }
        }

        // 壁柜
        closet.setChecked(sp.getBoolean("room_" + addedNumber + "_closet", false));
        // 书桌
        desk.setChecked(sp.getBoolean("room_" + addedNumber + "_desk", false));
        // 空调
        airconditioner.setChecked(sp.getBoolean("room_" + addedNumber + "_airconditioner", false));
        // 电视
        privateTv.setChecked(sp.getBoolean("room_" + addedNumber + "_tv", false));
        // 飘窗
        bayWindow.setChecked(sp.getBoolean("room_" + addedNumber + "_bay_window", false));
        // 阳台
        balcony.setChecked(sp.getBoolean("room_" + addedNumber + "_balcony", false));
        // 独卫
        privateBathroom.setChecked(sp.getBoolean("room_" + addedNumber + "_private_bathroom", false));
        // 热水器
        privateWaterHeater.setChecked(sp.getBoolean("room_" + addedNumber + "_private_water_heater", false));
    }

    /**
     * Returns true only after all values are written. Each validation failure shows a toast,
     * focuses the bad field and returns false before anything is written.
     */
    private boolean checkAndSave() {
        boolean checkOK = true;

        // With no photos nothing else is validated, and the method falls through to return false.
        if (imageList == null || imageList.size() == 0) { // 未添加图片
            Toast.makeText(AddRoomActivity.this, R.string.pub_no_image_error, Toast.LENGTH_SHORT).show();
            checkOK = false;
        } else {

            // Used to force the keyboard open on an invalid field, and to hide it after a
            // successful save.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

            // 房型
            int pubRoomType = ((SpinnerOption)roomType.getSelectedItem()).getValue();
            String pubRoomTypeText = ((SpinnerOption)roomType.getSelectedItem()).getText();

            // 面积
            String inputHolder = roomArea.getText().toString();
            float pubRoomArea = 0.0f;

            if (inputHolder != null && inputHolder.length() > 0) {
                // An area of zero or below is rejected, and so is text that Float.parseFloat
                // cannot read, such as "." alone, which counts as 0.
                try {
                    pubRoomArea = Float.parseFloat(inputHolder);
                } catch (NumberFormatException e) {
                    pubRoomArea = 0;
                }
                if (pubRoomArea <= 0) {
                    Toast.makeText(AddRoomActivity.this, R.string.pub_room_area_error, Toast.LENGTH_SHORT).show();

                    roomArea.requestFocus();
                    imm.showSoftInput(roomArea, InputMethodManager.SHOW_FORCED);

                    return false;
                }
            } else {
                Toast.makeText(AddRoomActivity.this, R.string.pub_room_area_error, Toast.LENGTH_SHORT).show();

                roomArea.requestFocus();
                imm.showSoftInput(roomArea, InputMethodManager.SHOW_FORCED);
                return false;
            }

            // 朝向
            int pubRoomDirection = ((SpinnerOption)roomDirection.getSelectedItem()).getValue();
            // 床型
            int pubBedType = ((SpinnerOption)bedType.getSelectedItem()).getValue();

            // 租金
            int pubRoomRental = 0;
            String pubRoomAvailableTime = "";
            // Rent and available date are checked and saved only for rent type 1.
            if (rentType == 1) {
                inputHolder = roomRental.getText().toString();
                if (inputHolder != null && inputHolder.length() > 0) {
                    pubRoomRental = Integer.parseInt(inputHolder);
                    if (pubRoomRental <= 0) {
                        Toast.makeText(AddRoomActivity.this, R.string.pub_room_rental_error, Toast.LENGTH_SHORT).show();

                        roomRental.requestFocus();
                        imm.showSoftInput(roomRental, InputMethodManager.SHOW_FORCED);

                        return false;
                    }
                } else {
                    Toast.makeText(AddRoomActivity.this, R.string.pub_room_rental_error, Toast.LENGTH_SHORT).show();

                    roomRental.requestFocus();
                    imm.showSoftInput(roomRental, InputMethodManager.SHOW_FORCED);
                    return false;
                }

                // 入住时间
                pubRoomAvailableTime = roomAvailableTime.getText().toString();
            }

            // 壁柜
            boolean pubCloset = closet.isChecked();
            // 书桌
            boolean pubDesk = desk.isChecked();
            // 空调
            boolean pubAirconditioner = airconditioner.isChecked();
            // 电视
            boolean pubPrivateTv = privateTv.isChecked();
            // 飘窗
            boolean pubBayWindow = bayWindow.isChecked();
            // 阳台
            boolean pubBalcony = balcony.isChecked();
            // 独卫
            boolean pubPrivateBathroom = privateBathroom.isChecked();
            // 热水器
            boolean pubPrivateWaterHeater = privateWaterHeater.isChecked();

            Set<String> room_set = new HashSet<>();
            // The set that preferences return must not be changed in place, so a copy is changed
            // and stored.
            room_set = new HashSet<>(sp.getStringSet("room_set", room_set));

            // 保存数据
            SharedPreferences.Editor pubEditor = sp.edit();

            int roomNumber;
            // An existing room keeps its number. A new one takes max_room_number, which defaults
            // to 1 and is clamped to at least 1. For example, a stored 3 gives room 3, "3" is
            // added to room_set, and max_room_number becomes 4 further down.
            if (addedNumber != null && !addedNumber.equals("")) { // 修改已添加的房间
                roomNumber = Integer.parseInt(addedNumber);
            } else { // 新增房间，使用保存的最大房间编号
                roomNumber = sp.getInt("max_room_number", 1);
                if (roomNumber < 1) roomNumber = 1;

                room_set.add(roomNumber + "");
            }
            YizuLog.d(MODULE, "Room current: " + roomNumber + " Room set: " + room_set.toString());

            // Every per-room field is written under "room_<number>_"; for room 3 the area goes to
            // "room_3_area".
            pubEditor.putInt("room_" + roomNumber + "_type", pubRoomType)
            .putString("room_" + roomNumber + "_type_text", pubRoomTypeText)
            .putFloat("room_" + roomNumber + "_area", pubRoomArea)
            .putInt("room_" + roomNumber + "_direction", pubRoomDirection)
            .putInt("room_" + roomNumber + "_bed", pubBedType)
            .putBoolean("room_" + roomNumber + "_closet", pubCloset)
            .putBoolean("room_" + roomNumber + "_desk", pubDesk)
            .putBoolean("room_" + roomNumber + "_airconditioner", pubAirconditioner)
            .putBoolean("room_" + roomNumber + "_tv", pubPrivateTv)
            .putBoolean("room_" + roomNumber + "_bay_window", pubBayWindow)
            .putBoolean("room_" + roomNumber + "_balcony", pubBalcony)
            .putBoolean("room_" + roomNumber + "_private_bathroom", pubPrivateBathroom)
            .putBoolean("room_" + roomNumber + "_private_water_heater", pubPrivateWaterHeater)
            .putInt("room_" + roomNumber + "_image_max_number", (maxImageNumber + 1));

            if (rentType == 1) {
                pubEditor.putInt("room_" + roomNumber + "_rental", pubRoomRental)
                .putString("room_" + roomNumber + "_available_time", pubRoomAvailableTime);
            } else {
                // 整租模式下，如果曾经有过租金输入，就将之删除
                pubEditor.remove("room_" + roomNumber + "_rental")
                .remove("room_" + roomNumber + "_available_time");
            }
            // 图片
            Set<String> imageSet = new HashSet<>();
            // Each photo's Uri is stored under its number. Room 3, photo "2" uses
            // "room_3_image_2".
            for (int i = 0; i < imageList.size(); i++) {
                String imageNumber = imageNumbers.get(i);

                pubEditor.putString("room_" + roomNumber + "_image_" + imageNumber, imageList.get(i).toString());

                imageSet.add(imageNumber);
            }
            // 保存图片集合
            pubEditor.putStringSet("room_" + roomNumber + "_image_set", imageSet);
            // 新增的要在Set中加入房间编号，并且更新最大房间号
            if (addedNumber == null || addedNumber.equals("")) {
                pubEditor.putStringSet("room_set", room_set);
                pubEditor.putInt("max_room_number", (roomNumber + 1));
            }

            // 封面保存
            if(coverIndex != null && !coverIndex.equals("")) {
                pubEditor.putString("cover_index", coverIndex);
                pubEditor.putString("cover_at", "room_" + roomNumber);
            } else if (coverAt != null && coverAt.equals("room_" + roomNumber)) {
                // 删除已保存的，但是没有规定图片作为封面
                pubEditor.remove("cover_index");
                pubEditor.remove("cover_at");
            }

            // commit writes synchronously, so the data is on disk before exitModifyRoom opens the
            // next screen.
            pubEditor.commit();

            // Hides the keyboard before leaving, using the area field's window token.
            imm.hideSoftInputFromWindow(roomArea.getWindowToken(), 0);
        }

        // When it reaches this line, checkOK is false only in the no-photo case. Every other
        // failure has already returned.
        return checkOK;
    }
}
