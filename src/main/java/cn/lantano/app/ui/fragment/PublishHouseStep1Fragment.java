/*
 * Step one of publishing a house fills the renter form first from User and then from saved
 * SharedPreferences, and checkAndSave writes the form back. In onCreateView, later steps overwrite
 * earlier ones. The spinner gets its adapter before restoreDatas selects an entry in it.
 * restoreDatas picks the preferences file, and checkAndSave writes to that same file, so
 * checkAndSave relies on onCreateView having run.
 */
package cn.lantano.app.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.view.SwitchView;
import cn.lantano.app.utils.ArrayUtil;
import cn.lantano.app.utils.SpinnerOption;
import cn.lantano.app.utils.YizuLog;

import java.util.ArrayList;

public class PublishHouseStep1Fragment extends Fragment {

    private static final String MODULE = "PublishStep1";

    @Bind(R.id.pub_renter_name) EditText renterName;
    @Bind(R.id.pub_renter_gender) SwitchView renterGender;
    @Bind(R.id.pub_renter_tel) EditText renterTel;
    @Bind(R.id.pub_renter_type) Spinner renterType;

    /**
     * Null until restoreDatas sets it.
     */
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publish_house_1, container, false);
        ButterKnife.bind(this, rootView);
        // An empty name leaves the field as the layout defines it.
        if(!User.getInstance().getName().equals("")) {
            renterName.setText(User.getInstance().getName());
        }
        // Gender 2 unchecks the switch; any other value keeps the switch's layout default.
        // checkAndSave maps checked to 1 and unchecked to 2.
        if (User.getInstance().getGender() == 2) {
            renterGender.setChecked(false);
        }
        renterTel.setText(User.getInstance().getMobile());
        initSpinners();
        restoreDatas();
        return rootView;
    }

    private void initSpinners() {
        ArrayList<SpinnerOption> renter_type = new ArrayList<>();
        // The labels and values are paired by index, so the value array needs at least as many
        // entries as the label array. For example, option 0 gets label str[0] and value val[0].
        String[] renter_type_str = getActivity().getResources().getStringArray(R.array.renter_type);
        int[] renter_type_val = getActivity().getResources().getIntArray(R.array.renter_type_val);
        for(int i = 0; i < renter_type_str.length; i++) {
            SpinnerOption option = new SpinnerOption(renter_type_val[i], renter_type_str[i]);
            renter_type.add(option);
        }
        // The closed spinner uses the right-aligned item layout, and the dropdown uses the centred
        // one.
        ArrayAdapter<SpinnerOption> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.item_textview_right, renter_type);
        adapter.setDropDownViewResource(R.layout.item_textview_center);
        renterType.setAdapter(adapter);
    }

    private void restoreDatas() {
        Bundle extra = getArguments();
        YizuLog.d(MODULE, "Step1 extra: " + extra);
        // The default of -9999 means a missing "type" key is not treated as -1. Type -1 reads the
        // published preferences; anything else reads the unpublished ones.
        if(extra != null && extra.getInt("type", -9999) == -1) {
            sp = User.getInstance().getPublishedSharedPref(getActivity());
        } else {
            sp = User.getInstance().getUnPublishSharedPref(getActivity());
        }
        int current_step = sp.getInt("current_step", 0);
        // A fresh draft with current_step 0 keeps the User defaults. Published mode always
        // restores.
        if(current_step > 0 || (extra != null && extra.getInt("type", -9999) == -1)) {
            String renter_name = sp.getString("renter_name", "");
            if (!renter_name.equals("")) {
                renterName.setText(renter_name);
            }
            String renter_mobile = sp.getString("renter_mobile", "");
            if (!renter_mobile.equals("")) {
                renterTel.setText(renter_mobile);
            }

            int renter_gender = sp.getInt("renter_gender", 0);
            // 0 means nothing was saved. 1 checks the switch, and any other value unchecks it.
            if (renter_gender != 0) {
                renterGender.setChecked(renter_gender == 1);
            }

            int renter_type = sp.getInt("renter_type", -1);
            // The saved value is converted to a position in renter_type_val. For example, if the
            // value sits at index 2, the third option is selected.
            if (renter_type != -1) {
                int[] renter_type_val = getActivity().getResources().getIntArray(R.array.renter_type_val);
                renterType.setSelection(ArrayUtil.getElementIndex(renter_type_val, renter_type));
            }
        }
    }

    /**
     * If the name is empty, it shows a toast, focuses the name field with the keyboard and returns
     * false without writing anything. Otherwise it saves the four fields and returns true.
     */
    public boolean checkAndSave() {
        boolean result = true;
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        String pubRenterName = renterName.getText().toString();
        if (pubRenterName == null || pubRenterName.length() < 1) {
            Toast.makeText(getActivity(), R.string.pub_renter_name_null, Toast.LENGTH_SHORT).show();
            renterName.requestFocus();
            imm.showSoftInput(renterName, InputMethodManager.SHOW_FORCED);
            result = false;
        } else {
            int pubRenterGender = 2;
            if (renterGender.isChecked()) {
                pubRenterGender = 1;
            }
            String pubRenterTel = renterTel.getText().toString();
            // This is the int that initSpinners took from renter_type_val, not the spinner
            // position.
            int pubRenterType = ((SpinnerOption) renterType.getSelectedItem()).getValue();
            YizuLog.d(MODULE, pubRenterName + " " + pubRenterTel + " " + pubRenterType);
            SharedPreferences.Editor pubEditor = sp.edit();
            pubEditor.putString("renter_name", pubRenterName).putInt("renter_gender", pubRenterGender)
                    .putString("renter_mobile", pubRenterTel)
                    .putInt("renter_type", pubRenterType);
            // current_step is only raised, never lowered, so saving step one again after reaching
            // step 3 keeps it at 3.
            int current_step = sp.getInt("current_step", 0);
            if (current_step < 1) {
                pubEditor.putInt("current_step", 1);
            }
            // commit writes synchronously, so the values are stored before this method returns.
            pubEditor.commit();
            imm.hideSoftInputFromWindow(renterName.getWindowToken(), 0);
        }
        return result;
    }


}
