/*
 * Second step of a property form: it collects estate name, room/hall/bath layout, orientation,
 * floor area, a single floor or a floor range, total floors and building/unit/apartment, prefills
 * them from shared preferences, and validates and saves them back. onCreateView binds the views,
 * builds the layout popup and the orientation spinner, then calls restoreDatas, which picks the
 * preference store and fills the fields. That order matters because restoring needs the popup's
 * roll views and the spinner's adapter, and it sets sp, which inputLoupanName and checkAndSave
 * read. The picker keeps its choice in room_count, hall_count and bathroom_count, shared by the
 * popup, restoreDatas and checkAndSave. checkAndSave stops at the first bad field with a toast,
 * and on success writes all values in one commit.
 */
package cn.lantano.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.activity.InputLoupanActivity;
import cn.lantano.app.ui.view.HouseTypeView;
import cn.lantano.app.ui.view.SwitchView;
import cn.lantano.app.utils.ArrayUtil;
import cn.lantano.app.utils.SpinnerOption;
import cn.lantano.app.utils.YizuLog;

import java.util.ArrayList;
import java.util.List;

public class PublishHouseStep2Fragment extends Fragment{

    /**
     * Assigned in restoreDatas: the published store when the arguments carry type -1, otherwise
     * the unpublished one. It is null until onCreateView has run.
     */
    private SharedPreferences sp; //房源未发布or已发布

    private static final String MODULE = "PublishStep2";

    @Bind(R.id.pub_loupan_name) TextView loupanName;
    @Bind(R.id.pub_house_type) TextView houseType;
    @Bind(R.id.pub_house_direction) Spinner houseDirection;
    @Bind(R.id.pub_building_area) EditText buildingArea;
    /**
     * Checked means a single floor and unchecked a floor range; the listener in onCreateView shows
     * or hides the upper-floor views to match, and checkAndSave stores checked as floor_type 0 and
     * unchecked as 1.
     */
    @Bind(R.id.pub_floor_type) SwitchView floorType; //第n层 or 第n到m层
    @Bind(R.id.pub_floor_lower) EditText floorLower;
    @Bind(R.id.pub_floor_segment) TextView floorSegment; //第n到m层 中 到
    @Bind(R.id.pub_floor_upper) EditText floorUpper;
    @Bind(R.id.pub_total_floor) EditText totalFloor;
    @Bind(R.id.pub_house_building) EditText houseBuilding;
    @Bind(R.id.pub_house_unit) EditText houseUnit;
    @Bind(R.id.pub_house_apartment) EditText houseApartment;

    /**
     * Built once in initHouseTypeView and reused, so its three roll views keep their positions
     * between showings.
     */
    private PopupWindow popupHouseType;
    private HouseTypeView roomRollView, hallRollView, bathroomRollView;

    //selected house type, -1 if not picked yet
    private int room_count = -1, hall_count=-1, bathroom_count=-1;

    /**
     * Request code for the estate-name picker; onActivityResult acts only on this code.
     */
    private final int LOUPAN_REQUEST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publish_house_2, container, false);
        // Binding must come first, since every later step in this method uses the bound fields.
        ButterKnife.bind(this, rootView);
        initHouseTypeView();

        floorType.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) showSingleFloorType();
                else showMultiFloorType();
            }
        });

        // The arguments are only logged here; restoreDatas reads them again to choose the store.
        Bundle extra = getArguments();
        if (extra != null){
            YizuLog.d(MODULE, "extra:" + extra.getInt("type", -999) + " " + extra.getInt("step", 0));
        }
        // The spinner needs its adapter before restoreDatas can select the saved orientation, and
        // the roll views from initHouseTypeView must exist before it sets their positions.
        initSpinners();
        restoreDatas();
        return rootView;
    }

    @OnClick(R.id.pub_loupan_name)
    public void inputLoupanName(View v){
        // sp is set by restoreDatas, so this handler relies on onCreateView having completed; with
        // no saved name it logs an empty string.
        YizuLog.d(MODULE, sp.getString("loupan_name", ""));
        Intent intent = new Intent(getActivity(), InputLoupanActivity.class);
        startActivityForResult(intent, LOUPAN_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request LOUPAN_REQUEST with result code 1 counts; any other result leaves the shown
        // name unchanged.
        if (requestCode == LOUPAN_REQUEST && resultCode == 1){
            loupanName.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Builds the layout picker once: three roll views filled with digit strings, a submit button
     * that copies the picks into the counts and the label, and a dismiss handler that undoes the
     * dimming.
     */
    private void initHouseTypeView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_housetype, null);
        roomRollView = (HouseTypeView)contentView.findViewById(R.id.room_roll_view);
        hallRollView = (HouseTypeView)contentView.findViewById(R.id.hall_roll_view);
        bathroomRollView = (HouseTypeView)contentView.findViewById(R.id.bathroom_roll_view);
        Button submit = (Button)contentView.findViewById(R.id.housetype_submit);

        List<String> rooms_datas = new ArrayList<>();
        List<String> halls_datas = new ArrayList<>();
        List<String> bathroom_datas = new ArrayList<>();
        // One pass fills all three lists: rooms get 1 to 9, halls and bathrooms 0 to 6. So a room
        // count n sits at index n-1 while a hall or bathroom count n sits at index n; for example
        // 3 rooms, 2 halls and 1 bath are indexes 2, 2 and 1.
        for (int i = 0; i < 10; i++){
            if (i != 0)
                rooms_datas.add("" + i);
            if (i <= 6) {
                halls_datas.add("" + i);
                bathroom_datas.add("" + i);
            }
        }
        roomRollView.setData(rooms_datas);
        hallRollView.setData(halls_datas);
        bathroomRollView.setData(bathroom_datas);

        // The last argument makes the popup focusable, so it takes input focus while it is open.
        popupHouseType = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupHouseType.setTouchable(true);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHouseType.dismiss();
                // The items are the digit strings built above, so parseInt yields the counts
                // directly; for 3, 2 and 1 the label reads 3室2厅1卫.
                room_count = Integer.parseInt(roomRollView.getSelectedItem());
                hall_count = Integer.parseInt(hallRollView.getSelectedItem());
                bathroom_count = Integer.parseInt(bathroomRollView.getSelectedItem());
                houseType.setText(room_count + "室" + hall_count + "厅" + bathroom_count + "卫");
            }
        });

        //when dismiss, restore background alpha
        popupHouseType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way the popup closes, submit or otherwise, so the 0.5 alpha from
                // showHouseTypeWindow never stays behind.
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });

        // Tapping the layout label opens the picker; this listener is set in code rather than
        // through the binder.
        houseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHouseTypeWindow(view);
            }
        });
    }

    /**
     * Moves each roll view to the last submitted or restored count before showing; a count still
     * at -1 leaves its roll where it was. The room offset of 1 matches the room list starting at
     * 1.
     */
    public void showHouseTypeWindow(View v){
        if (room_count != -1) roomRollView.setSelected(room_count-1);
        if (hall_count != -1) hallRollView.setSelected(hall_count);
        if (bathroom_count != -1) bathroomRollView.setSelected(bathroom_count);
        popupHouseType.showAtLocation(v, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        //dim the background while the popup is shown
        layoutParams.alpha = 0.5f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Pairs each orientation label with the int at the same position in house_direction_val, so
     * that array must be at least as long as the label array. Each spinner item then carries the
     * value that checkAndSave stores.
     */
    private void initSpinners() {
        //house direction data
        ArrayList<SpinnerOption> house_direction = new ArrayList<>();
        String[] house_direction_str = getActivity().getResources().getStringArray(R.array.house_direction);
        int[] house_direction_val = getActivity().getResources().getIntArray(R.array.house_direction_val);
        for (int i= 0; i < house_direction_str.length; i++){
            SpinnerOption o = new SpinnerOption(house_direction_val[i], house_direction_str[i]);
            house_direction.add(o);
        }
        ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_textview_right, house_direction);
        adapter.setDropDownViewResource(R.layout.item_textview_center);
        houseDirection.setAdapter(adapter);
    }

    /**
     * Single-floor mode keeps only the lower field and hides the "to" label and the upper field.
     */
    private void showSingleFloorType(){
        floorLower.setHint("在几楼？");
        floorSegment.setVisibility(View.GONE);
        floorUpper.setVisibility(View.GONE);
    }
    /**
     * Range mode shows the "to" label and the upper field, and hints the lower field as the bottom
     * floor.
     */
    private void showMultiFloorType() {
        floorLower.setHint("底层");
        floorSegment.setVisibility(View.VISIBLE);
        floorUpper.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the preference store, then fills the fields only when step 2 was saved before
     * (current_step at least 2) or the arguments carry type -1; otherwise the form stays blank.
     */
    private void restoreDatas(){
        Bundle extra = getArguments();
        YizuLog.d(MODULE,"Step2 extra: "+extra);
        if (extra != null && extra.getInt("type", -9999) == -1){
            sp = User.getInstance().getPublishedSharedPref(getActivity());
        }
        else sp = User.getInstance().getUnPublishSharedPref(getActivity());

        if (sp.getInt("current_step", 0) >= 2 || (extra != null && extra.getInt("type", -9999) == -1)){
            String loupan_name = sp.getString("loupan_name", "");
            if (!loupan_name.equals("")){
                loupanName.setText(loupan_name);
            }

            // The label and roll positions are restored only when all three counts were saved, -1
            // being the missing value. The offsets match showHouseTypeWindow, so 2 rooms selects
            // index 1.
            room_count = sp.getInt("rooms", -1);
            hall_count = sp.getInt("halls", -1);
            bathroom_count = sp.getInt("bathrooms", -1);
            if (room_count != -1 && hall_count != -1 && bathroom_count != -1){
                houseType.setText(room_count + "室" + hall_count + "厅" + bathroom_count + "卫");
                roomRollView.setCurrentSelected(room_count-1);
                hallRollView.setCurrentSelected(hall_count);
                bathroomRollView.setCurrentSelected(bathroom_count);
            }

            int direction = sp.getInt("direction", -1);
            if (direction != -1){
                // The spinner is ordered like house_direction_val, so the saved value is mapped
                // back to its index in that array rather than used as a position.
                int house_direction_val[] = getActivity().getResources().getIntArray(R.array.house_direction_val);
                houseDirection.setSelection(ArrayUtil.getElementIndex(house_direction_val, direction));
            }
            // 0 means no saved area; checkAndSave never stores it because it rejects areas at or
            // below 0.
            float building_area = sp.getFloat("building_area", 0);
            if (building_area != 0){
                buildingArea.setText("" + building_area);
            }

            // floor_type 1 is the range mode written by checkAndSave; 0 or a missing key leaves
            // the switch as the layout sets it.
            int floor_type = sp.getInt("floor_type", 0), floor = sp.getInt("floor", 0);
            if (floor != 0){
                floorLower.setText("" + floor);
            }
            if (floor_type == 1){
                // Unchecks the switch and shows the upper-floor views in the same step, so the
                // form matches range mode whether or not setChecked notifies the listener.
                floorType.setChecked(false);
                showMultiFloorType();
                int upper_floor = sp.getInt("upper_floor", 0);
                if (upper_floor != 0){
                    floorUpper.setText("" + upper_floor);
                }
            }
            // 0 means none saved; checkAndSave stores only totals from 1 to 500.
            int total_floor = sp.getInt("total_floors", 0);
            YizuLog.d(MODULE, "Total floor: " + total_floor);
            if (total_floor != 0){
                totalFloor.setText("" + total_floor);
            }

            // checkAndSave removes the building, unit and apartment keys when they are blank, so a
            // missing key yields the default and leaves the field empty.
            String building = sp.getString("building", "");
            if (building != ""){
                houseBuilding.setText(building);
            }
            String unit = sp.getString("unit", "");
            if (unit != ""){
                houseUnit.setText(unit);
            }
            String apartment = sp.getString("apartment", "");
            if (apartment != ""){
                houseApartment.setText(apartment);
            }
        }
    }

    //return true if everything OK and data saved, otherwise return false
    public boolean checkAndSave(){
        // result stays false, so every early return below means failure; only the two save paths
        // return true.
        boolean result = false;
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Fields are checked in screen order, and the first failure returns after a toast; text
        // fields also get focus and the soft keyboard.
        String inputHolder = loupanName.getText().toString();
        String pubLoupanName;
        if (loupanName == null || inputHolder.equals("")){
            Toast.makeText(getActivity(), R.string.pub_loupan_name_error, Toast.LENGTH_SHORT).show();
            return result;
        }
        else pubLoupanName = inputHolder;

        int pubRoomCount, pubHallCount, pubBathroomCount;
        // A count still at -1 means the picker was neither submitted nor restored.
        if (room_count == -1 || hall_count == -1 || bathroom_count == -1){
            Toast.makeText(getActivity(), R.string.pub_house_type_error, Toast.LENGTH_SHORT).show();
            return result;
        }
        else{
            pubRoomCount = room_count;
            pubHallCount = hall_count;
            pubBathroomCount = bathroom_count;
        }

        // Reads the int value paired with the selected label in initSpinners, not the spinner
        // position.
        int pubHouseDirection = ((SpinnerOption) houseDirection.getSelectedItem()).getValue();

        inputHolder = buildingArea.getText().toString();
        if (inputHolder == null || inputHolder.equals("")){
            Toast.makeText(getActivity(), R.string.pub_building_area_error, Toast.LENGTH_SHORT).show();
            buildingArea.requestFocus();
            imm.showSoftInput(buildingArea, InputMethodManager.SHOW_FORCED);
            return result;
        }
        // Text that is no number, such as ".", counts as 0 and is rejected below.
        float pubBuildingArea;
        try {
            pubBuildingArea = Float.parseFloat(inputHolder);
        } catch (NumberFormatException e) {
            pubBuildingArea = 0;
        }
        // Accepted areas are above 0 and at most 10000; for example 85.5 passes, while 0 and 12000
        // are rejected.
        if (pubBuildingArea <= 0 || pubBuildingArea > 10000){
            Toast.makeText(getActivity(), R.string.pub_building_area_error, Toast.LENGTH_SHORT).show();
            buildingArea.requestFocus();
            imm.showSoftInput(buildingArea, InputMethodManager.SHOW_FORCED);
            return result;
        }

        // True applies single-floor rules; false applies range rules with an upper floor.
        boolean pubFloorType = floorType.isChecked();

        inputHolder = floorLower.getText().toString();
        if (inputHolder != null && !inputHolder.equals("")){
            // The lower or single floor must lie in 1..500; this check runs before the mode split,
            // so both modes share it.
            int pubHouseFloor = floorOf(inputHolder);
            if (pubHouseFloor <= 0 || pubHouseFloor > 500){
                if (pubFloorType) Toast.makeText(getActivity(), R.string.pub_house_floor_error, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), R.string.pub_house_lower_floor_error, Toast.LENGTH_SHORT).show();
                floorLower.requestFocus();
                imm.showSoftInput(floorLower, InputMethodManager.SHOW_FORCED);
                return result;
            }
            // Range mode needs an upper floor in 1..500 and strictly above the lower one; for
            // example 3 to 5 passes and 5 to 5 fails.
            if (!pubFloorType){
                int pubUpperFloor;
                inputHolder = floorUpper.getText().toString();
                if (inputHolder != null && !inputHolder.equals("")){
                    pubUpperFloor = floorOf(inputHolder);
                    if (pubUpperFloor <= 0 || pubUpperFloor > 500){
                        Toast.makeText(getActivity(), R.string.pub_house_upper_floor_error, Toast.LENGTH_SHORT).show();
                        floorUpper.requestFocus();
                        imm.showSoftInput(floorUpper, InputMethodManager.SHOW_FORCED);
                        return result;
                    }
                }
                else{
                    Toast.makeText(getActivity(), R.string.pub_house_upper_floor_error, Toast.LENGTH_SHORT).show();
                    floorUpper.requestFocus();
                    imm.showSoftInput(floorUpper, InputMethodManager.SHOW_FORCED);
                    return result;
                }
                if (pubUpperFloor <= pubHouseFloor){
                    Toast.makeText(getActivity(), R.string.pub_house_upper_floor_error, Toast.LENGTH_SHORT).show();
                    floorUpper.requestFocus();
                    imm.showSoftInput(floorUpper, InputMethodManager.SHOW_FORCED);
                    return result;
                }

                //check total floor, upper floor must be lower than or equal to total floor
                inputHolder = totalFloor.getText().toString();
                // The total is required here too. With lower 3, upper 5 and total 4, the
                // lower-floor check passes but the upper-floor check below fails.
                if (inputHolder != null && !inputHolder.equals("")){
                    int pubTotalFloor = floorOf(inputHolder);
                    if (pubTotalFloor <= 0 || pubTotalFloor > 500){
                        Toast.makeText(getActivity(), R.string.pub_total_floor_error, Toast.LENGTH_SHORT).show();
                        totalFloor.requestFocus();
                        imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                        return result;
                    }
                    if (pubHouseFloor > pubTotalFloor){
                        Toast.makeText(getActivity(), R.string.pub_floor_error, Toast.LENGTH_SHORT).show();
                        totalFloor.requestFocus();
                        imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                        return result;
                    }
                    if (!pubFloorType && pubUpperFloor > pubTotalFloor){
                        Toast.makeText(getActivity(), R.string.pub_floor_error, Toast.LENGTH_SHORT).show();
                        totalFloor.requestFocus();
                        imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                        return result;
                    }

                    String pubHouseBuilding = houseBuilding.getText().toString();
                    String pubUnit = houseUnit.getText().toString();
                    String pubApartment = houseApartment.getText().toString();

                    // All values go through one editor and one commit, so a failed check earlier
                    // leaves the store untouched.
                    SharedPreferences.Editor pubEditor = sp.edit();
                    pubEditor.putString("loupan_name", pubLoupanName)
                            .putInt("rooms", pubRoomCount)
                            .putInt("halls", pubHallCount)
                            .putInt("bathrooms", pubBathroomCount)
                            .putInt("direction", pubHouseDirection)
                            .putFloat("building_area", pubBuildingArea)
                            .putInt("floor", pubHouseFloor)
                            .putInt("total_floors", pubTotalFloor);
                    if (pubFloorType) pubEditor.putInt("floor_type", 0);
                    else
                        pubEditor.putInt("floor_type", 1)
                                .putInt("upper_floor", pubUpperFloor);

                    // Blank optional fields remove their keys, so restoreDatas later finds them
                    // missing and leaves those fields empty.
                    if (pubHouseBuilding != null && !pubHouseBuilding.equals(""))
                        pubEditor.putString("building", pubHouseBuilding);
                    else
                        pubEditor.remove("building");

                    if (pubUnit != null && !pubUnit.equals(""))
                        pubEditor.putString("unit", pubUnit);
                    else
                        pubEditor.remove("unit");

                    if (pubApartment != null && !pubApartment.equals(""))
                        pubEditor.putString("apartment", pubApartment);
                    else
                        pubEditor.remove("apartment");

                    // current_step only moves up; a store already past step 2 keeps its value, and
                    // restoreDatas keeps prefilling.
                    if (sp.getInt("current_step", 0) < 2)
                        pubEditor.putInt("current_step", 2);
                    // commit writes synchronously, so the values are stored before true is
                    // returned.
                    pubEditor.commit();
                    // Closes the soft keyboard through the window that holds buildingArea, the
                    // form's window.
                    imm.hideSoftInputFromWindow(buildingArea.getWindowToken(), 0);
                    return true;
                }
                else{
                    Toast.makeText(getActivity(), R.string.pub_total_floor_error, Toast.LENGTH_SHORT).show();
                    totalFloor.requestFocus();
                    imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                    return result;
                }

            }
            else {
                // Single-floor branch: the total must lie in 1..500 and be at least the floor; for
                // example floor 7 of 6 fails and 6 of 6 passes.
                int pubTotalFloor;
                inputHolder = totalFloor.getText().toString();
                if (inputHolder != null && !inputHolder.equals("")){
                    pubTotalFloor = floorOf(inputHolder);
                    if (pubTotalFloor <= 0 || pubTotalFloor > 500){
                        Toast.makeText(getActivity(), R.string.pub_total_floor_error, Toast.LENGTH_SHORT).show();
                        totalFloor.requestFocus();
                        imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                        return result;
                    }
                    if (pubHouseFloor > pubTotalFloor){
                        Toast.makeText(getActivity(), R.string.pub_floor_error, Toast.LENGTH_SHORT).show();
                        totalFloor.requestFocus();
                        imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                        return result;
                    }
                }
                else{
                    Toast.makeText(getActivity(), R.string.pub_total_floor_error, Toast.LENGTH_SHORT).show();
                    totalFloor.requestFocus();
                    imm.showSoftInput(totalFloor, InputMethodManager.SHOW_FORCED);
                    return result;
                }

                String pubHouseBuilding = houseBuilding.getText().toString();
                String pubUnit = houseUnit.getText().toString();
                String pubApartment = houseApartment.getText().toString();

                SharedPreferences.Editor pubEditor = sp.edit();
                pubEditor.putString("loupan_name", pubLoupanName)
                        .putInt("rooms", pubRoomCount)
                        .putInt("halls", pubHallCount)
                        .putInt("bathrooms", pubBathroomCount)
                        .putInt("direction", pubHouseDirection)
                        .putFloat("building_area", pubBuildingArea)
                        .putInt("floor", pubHouseFloor)
                        .putInt("total_floors", pubTotalFloor);
                // Single mode writes floor_type 0 and leaves any earlier upper_floor key in place;
                // restoreDatas reads upper_floor only when floor_type is 1.
                pubEditor.putInt("floor_type", 0);

                if (pubHouseBuilding != null && !pubHouseBuilding.equals(""))
                    pubEditor.putString("building", pubHouseBuilding);
                else
                    pubEditor.remove("building");

                if (pubUnit != null && !pubUnit.equals(""))
                    pubEditor.putString("unit", pubUnit);
                else
                    pubEditor.remove("unit");

                if (pubApartment != null && !pubApartment.equals(""))
                    pubEditor.putString("apartment", pubApartment);
                else
                    pubEditor.remove("apartment");

                if (sp.getInt("current_step", 0) < 2)
                    pubEditor.putInt("current_step", 2);
                pubEditor.commit();
                imm.hideSoftInputFromWindow(buildingArea.getWindowToken(), 0);
                return true;
            }

        }
        else{
            // Reached when the lower floor is empty; the toast wording depends on the mode.
            if (pubFloorType) Toast.makeText(getActivity(), R.string.pub_house_floor_error, Toast.LENGTH_SHORT).show();
            else Toast.makeText(getActivity(), R.string.pub_house_lower_floor_error, Toast.LENGTH_SHORT).show();
            floorLower.requestFocus();
            imm.showSoftInput(floorLower, InputMethodManager.SHOW_FORCED);
            return result;
        }

    }

    /**
     * A floor field's number. One beyond int, such as eleven digits, counts as 0 and is rejected
     * like 0.
     */
    private static int floorOf(String input) {
        // Negative input such as -3 parses and is returned as is; callers reject it with their <=
        // 0 checks.
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
