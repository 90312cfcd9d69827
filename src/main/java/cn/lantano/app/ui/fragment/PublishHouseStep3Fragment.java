/*
 * Provides the third step of publishing a house: a switch for the rent type, a rent amount and
 * available date shown only for one rent type, three spinners for deposit, payment and minimum
 * period, and a set of facility check boxes. onCreateView binds the views, fills the spinners from
 * paired label and value resource arrays, and wires the date dialog. It then restores saved values
 * and only after that attaches the switch listener. restoreDatas picks one of two
 * SharedPreferences from the "type" argument and stores it in sp. The public checkAndSave
 * validates the rent and writes everything back to that same sp, so it can only run after
 * onCreateView.
 */
package cn.lantano.app.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.view.SwitchView;
import cn.lantano.app.utils.ArrayUtil;
import cn.lantano.app.utils.SpinnerOption;
import cn.lantano.app.utils.YizuLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PublishHouseStep3Fragment extends Fragment{

    /**
     * Tag passed to YizuLog for every log line from this step.
     */
    private static final String MODULE = "PublishStep3";
	@Bind(R.id.pub_rent_type)
	SwitchView rentType;
	@Bind(R.id.rent_type_info)
	LinearLayout rentTypeInfo;
	@Bind(R.id.pub_rental)
	EditText rental;
	@Bind(R.id.pub_available_time)
	TextView availableTime;
	@Bind(R.id.pub_deposit_type)
	Spinner depositType;
	@Bind(R.id.pub_pay_type)
	Spinner payType;
	@Bind(R.id.pub_least_period)
	Spinner leastPeriod;
	@Bind(R.id.pub_fridge)
	CheckBox fridge;
	@Bind(R.id.pub_tv)
	CheckBox tv;
	@Bind(R.id.pub_washing_machine)
	CheckBox washingMachine;
	@Bind(R.id.pub_water_heater)
	CheckBox waterHeater;
	@Bind(R.id.pub_network)
	CheckBox network;
	@Bind(R.id.pub_sofa)
	CheckBox sofa;
	@Bind(R.id.pub_dining_table)
	CheckBox diningTable;
	@Bind(R.id.pub_microwave_oven)
	CheckBox microwaveOven;
	@Bind(R.id.pub_gas_cooker)
	CheckBox gasCooker;
	@Bind(R.id.pub_smoke_exhauster)
	CheckBox smokeExhauster;
	@Bind(R.id.pub_lift)
	CheckBox lift;
	
	/**
	 * Chosen in restoreDatas; it stays null until onCreateView has run, and checkAndSave reads
	 * from and writes to it.
	 */
	private SharedPreferences sp;
	/**
	 * mYear, mMonth and mDay hold the date last picked in the dialog. mMonth is zero-based, as
	 * DatePicker reports it.
	 */
	private int mYear;  
	private int mMonth;  
	private int mDay;  
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_publish_house_3,
                container, false);
        // Binding must come before the init calls below, because each of them uses the bound
        // fields.
        ButterKnife.bind(this, rootView);

        initSpinners();		// 初始化列表
        initDatePicker();	// 初始化日期选择框
        // Restoring runs before the listener is attached, so setting the switch here does not go
        // through the animated path in the listener.
        restoreDatas();		// 恢复数据
        
        rentType.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				showRentTypeInfo(isChecked, true); // 根据SwitchView的状态显示或隐藏出租细节
			}
		});
                
        return rootView;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this call the bound fields are null, so nothing may touch them once the view is
		// gone.
		ButterKnife.unbind(this);
	}
	
	/**
	 * 初始化列表
	 */
	private void initSpinners(){
		// 押金规定
		ArrayList<SpinnerOption> deposit_type = new ArrayList<SpinnerOption>();
        // Labels and values are parallel arrays, and entry i pairs label i with value i. The
        // values array must be at least as long as the labels array, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] deposit_type_str = getActivity().getResources().getStringArray(R.array.deposit_type);
        int[] deposit_type_val = getActivity().getResources().getIntArray(R.array.deposit_type_val);
        for(int i = 0; i<deposit_type_str.length; i++){
            SpinnerOption o = new SpinnerOption(deposit_type_val[i], deposit_type_str[i]);
            deposit_type.add(o);
        }
        // item_textview_right renders the selected item in the closed spinner;
        // item_textview_center, set below, renders the dropdown rows.
        ArrayAdapter<SpinnerOption> deposit_type_adapter = new ArrayAdapter<SpinnerOption>(getActivity(),  
        													R.layout.item_textview_right, deposit_type);
        deposit_type_adapter.setDropDownViewResource(R.layout.item_textview_center);
        depositType.setAdapter(deposit_type_adapter);
        
        // 支付方式
        ArrayList<SpinnerOption> pay_type = new ArrayList<SpinnerOption>();
        // Built the same way as the deposit spinner, from its own label and value arrays.
        String[] pay_type_str = getActivity().getResources().getStringArray(R.array.pay_type);
        int[] pay_type_val = getActivity().getResources().getIntArray(R.array.pay_type_val);
        for(int i = 0; i<pay_type_str.length; i++){
            SpinnerOption o = new SpinnerOption(pay_type_val[i], pay_type_str[i]);
            pay_type.add(o);
        }
        ArrayAdapter<SpinnerOption> pay_type_adapter = new ArrayAdapter<SpinnerOption>(getActivity(),  
        													R.layout.item_textview_right, pay_type);
        pay_type_adapter.setDropDownViewResource(R.layout.item_textview_center);
        payType.setAdapter(pay_type_adapter);
        
        // 最短租期
        ArrayList<SpinnerOption> least_period = new ArrayList<SpinnerOption>();
        // Built the same way again. restoreDatas maps saved values back to positions through these
        // same value arrays.
        String[] least_period_str = getActivity().getResources().getStringArray(R.array.least_period);
        int[] least_period_val = getActivity().getResources().getIntArray(R.array.least_period_val);
        for(int i = 0; i<least_period_str.length; i++){
            SpinnerOption o = new SpinnerOption(least_period_val[i], least_period_str[i]);
            least_period.add(o);
        }
        ArrayAdapter<SpinnerOption> least_period_adapter = new ArrayAdapter<SpinnerOption>(getActivity(),  
        													R.layout.item_textview_right, least_period);
        least_period_adapter.setDropDownViewResource(R.layout.item_textview_center);
        leastPeriod.setAdapter(least_period_adapter);
	}
	
	/**
	 * 当切换出租方式时，显示或隐藏出租信息
	 * @param shouldShow 是否应该显示
	 * @param withAnimation 是否带上动画
	 */
	private void showRentTypeInfo(boolean shouldShow, boolean withAnimation){
		// Showing makes the panel VISIBLE at once, with an optional 200 ms slide-in. Hiding
		// without animation collapses the panel to GONE immediately.
		if(shouldShow){
			if(withAnimation){
				Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
		        animation.setDuration(200);  
		        rentTypeInfo.setAnimation(animation);
			}
        	rentTypeInfo.setVisibility(View.VISIBLE);
        }else{
        	if(withAnimation){
        		Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        		animation.setDuration(200);
        		animation.setAnimationListener(new Animation.AnimationListener() {
        			@Override
        			public void onAnimationStart(Animation animation) {}
        			
        			@Override
        			public void onAnimationRepeat(Animation animation) {}
        			
        			@Override
        			public void onAnimationEnd(Animation animation) {
        				rentTypeInfo.setVisibility(View.GONE);
        			}
        		});
        		rentTypeInfo.setAnimation(animation);
        		// INVISIBLE keeps the panel's space while it slides out. onAnimationEnd then sets
        		// GONE, which collapses that space.
        		rentTypeInfo.setVisibility(View.INVISIBLE);
        	}else{
        		rentTypeInfo.setVisibility(View.GONE);
        	}
        }
	}
	
	/**
	 * 初始化日期控件、事件
	 */
    private void initDatePicker(){
        availableTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Holds the current time. It supplies both the dialog's starting date and its
					// minimum date, so no past day can be chosen.
					final Calendar calendar = Calendar.getInstance(Locale.CHINA); 
	                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {			
	                    @Override  
	                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
	                        mYear = year;  
	                        mMonth = month;  
	                        mDay = dayOfMonth;
	                        
	                        // Pads the month and day to two digits. For example, month index 8
	                        // becomes "09" and day 5 becomes "05". This gives the yyyy-MM-dd text
	                        // that the parser below and checkAndSave expect.
	                        availableTime.setText(""+mYear + "-" + (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth+1)) + "-" + (mDay < 10 ? "0" + mDay : mDay));
	                    }  
	                }, calendar.get(Calendar.YEAR),  
	                   calendar.get(Calendar.MONTH),  
	                   calendar.get(Calendar.DAY_OF_MONTH));
	                
	                DatePicker datePicker = datePickerDialog.getDatePicker();
	                datePicker.setMinDate(calendar.getTimeInMillis());
	                // 设个两年以后吧
	                datePicker.setMaxDate(calendar.getTimeInMillis() + 1000L * 60 * 60 * 24 * 365 * 2); 
	                
	                // If the field already holds a date, the picker opens on it. Date.getYear
	                // counts years from 1900 and getMonth is zero-based, which matches updateDate.
	                // Text that fails to parse is logged, and the picker stays on today.
	                String dateInput = availableTime.getText().toString();
					if(dateInput != null && !dateInput.equals("")){ 
						DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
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
     * 恢复步骤数据
     */
    private void restoreDatas(){
    	// A "type" of -1 selects the preferences for an already published listing. A missing
    	// argument, where -9999 is the default, or any other value selects the unpublished draft.
    	Bundle extra = getArguments();
    	YizuLog.d(MODULE, "Step3 extra: " + extra);
    	
    	if(extra != null && extra.getInt("type", -9999) == -1){
    		sp = User.getInstance().getPublishedSharedPref(getActivity());
    	} else {
    		sp = User.getInstance().getUnPublishSharedPref(getActivity());
    	}
    	
        // A missing key reads as 0, which means no step has been saved yet.
        int current_step = sp.getInt("current_step", 0);
        YizuLog.i(MODULE, "step: " + current_step);
        
        // Values are restored only when step 3 was saved before or when a published listing is
        // being edited. Otherwise the widgets keep their layout defaults.
        if(current_step>=3 || (extra != null && extra.getInt("type", -9999) == -1)){
	        // Rent type 0 means the switch is checked and 1 means unchecked, the same mapping
	        // checkAndSave writes. A missing key (-1) leaves the switch and panel untouched.
	        int rent_type_sp = sp.getInt("rent_type", -1);
	        if(rent_type_sp == 0){
	        	rentType.setChecked(true);
	        	showRentTypeInfo(true, false);
	        	
        		// A rent of 0 counts as unset, and the field is left empty. checkAndSave never
        		// stores 0, because it rejects any rent of 0 or less.
        		int rental_sp = sp.getInt("rental", 0);
        		if(rental_sp != 0)
        			rental.setText("" +rental_sp);
        		
        		String availavle_time_sp = sp.getString("available_time", "");
	        	if(!availavle_time_sp.equals(""))
	        		availableTime.setText(availavle_time_sp);
	        } else if (rent_type_sp == 1){
	        	rentType.setChecked(false);
	        	showRentTypeInfo(false, false);
	        }
        	
	        // The stored spinner values are option values, not positions. getElementIndex looks
	        // each one up in the same value array the spinner was built from; for instance, a
	        // value equal to the third element selects position 2.
	        int deposit_pay_sp = sp.getInt("deposit_pay", -1);
	        if(deposit_pay_sp != -1){
	        	 int[] deposit_type_val = getActivity().getResources().getIntArray(R.array.deposit_type_val);
	        	 depositType.setSelection(ArrayUtil.getElementIndex(deposit_type_val, deposit_pay_sp));
	        }
	        
	        int rental_pay_sp = sp.getInt("rental_pay", -1);
	        if(rental_pay_sp != -1){
	        	int[] pay_type_val = getActivity().getResources().getIntArray(R.array.pay_type_val);
	        	payType.setSelection(ArrayUtil.getElementIndex(pay_type_val, rental_pay_sp));
	        }
	        
	        int least_period_sp = sp.getInt("least_period", -1);
	        if(least_period_sp != -1){
	        	int[] least_period_val = getActivity().getResources().getIntArray(R.array.least_period_val);
	        	leastPeriod.setSelection(ArrayUtil.getElementIndex(least_period_val, least_period_sp));
	        }
	        
	        // Facility keys that are absent default to unchecked.
	        fridge.setChecked(sp.getBoolean("fridge", false));
	    	tv.setChecked(sp.getBoolean("tv", false));
	    	washingMachine.setChecked(sp.getBoolean("washing_machine", false));
	    	waterHeater.setChecked(sp.getBoolean("water_heater", false));
	    	network.setChecked(sp.getBoolean("network", false));
	    	sofa.setChecked(sp.getBoolean("sofa", false));
	    	diningTable.setChecked(sp.getBoolean("dining_table", false));
	    	microwaveOven.setChecked(sp.getBoolean("microwave_oven", false));
	    	gasCooker.setChecked(sp.getBoolean("gas_cooker", false));
	    	smokeExhauster.setChecked(sp.getBoolean("smoke_exhauster", false));
	    	lift.setChecked(sp.getBoolean("lift", false));
        }
    }
    
	/**
	 * Returns false without writing anything when the switch is checked and the rent is empty or
	 * not greater than 0; in that case it focuses the rent field and forces the keyboard open.
	 * Otherwise it saves every field, raises current_step, hides the keyboard and returns true.
	 */
	public boolean checkAndSave(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		int pubRentType; // 出租方式
		int pubRental = 0; // 月租金
		String pubAvailableTime = ""; // 出租时间
		
		if(rentType.isChecked()){
			pubRentType = 0;
		}else{
			pubRentType = 1;
		}
		
		// 出租方式为0时，必须填写大于0的月租金
		if(pubRentType == 0){
			String inputHolder = rental.getText().toString();
			if(inputHolder == null || inputHolder.length()<=0){
				Toast.makeText(getActivity(), R.string.pub_rental_error, Toast.LENGTH_SHORT).show();
				rental.requestFocus();
				imm.showSoftInput(rental, InputMethodManager.SHOW_FORCED);
				return false;
			}else{
				pubRental = Integer.parseInt(inputHolder);
				if(pubRental<=0){
					Toast.makeText(getActivity(), R.string.pub_rental_error, Toast.LENGTH_SHORT).show();
					rental.requestFocus();
					imm.showSoftInput(rental, InputMethodManager.SHOW_FORCED);
					return false;
				}
			}
			
			// The date is taken as shown and may be empty. It is saved only for rent type 0.
			pubAvailableTime = availableTime.getText().toString();
		}
		
		// Each selected item is the SpinnerOption added in initSpinners, and its value is what
		// gets stored. restoreDatas maps that value back to a position.
		int pubDepositType = ((SpinnerOption)(depositType.getSelectedItem())).getValue();
		int pubPayType = ((SpinnerOption)(payType.getSelectedItem())).getValue();
		int pubLeastPeriod = ((SpinnerOption)(leastPeriod.getSelectedItem())).getValue();
		
		YizuLog.d(MODULE, "Save:" + pubDepositType+" "+pubPayType+" "+pubLeastPeriod);
		
		// 附带设施
    	boolean pubFridge = fridge.isChecked();
    	boolean pubTv = tv.isChecked();
    	boolean pubWashingMachine = washingMachine.isChecked();
    	boolean pubWaterHeater = waterHeater.isChecked();
    	boolean pubNetwork = network.isChecked();
    	boolean pubSofa = sofa.isChecked();
    	boolean pubDiningTable = diningTable.isChecked();
    	boolean pubMicrowaveOven = microwaveOven.isChecked();
    	boolean pubGasCooker = gasCooker.isChecked();
    	boolean pubSmokeExhauster = smokeExhauster.isChecked();
    	boolean pubLift = lift.isChecked();
		
    	// 储存至SharedPreferences
    	SharedPreferences.Editor pubEditor = sp.edit();
    	// All puts gather in one editor and are written together by the single commit at the end.
    	pubEditor.putInt("rent_type", pubRentType)
    	.putInt("deposit_pay", pubDepositType)
    	.putInt("rental_pay", pubPayType)
    	.putInt("least_period", pubLeastPeriod)
    	.putBoolean("fridge", pubFridge)
    	.putBoolean("tv", pubTv)
    	.putBoolean("washing_machine", pubWashingMachine)
    	.putBoolean("water_heater", pubWaterHeater)
    	.putBoolean("network", pubNetwork)
    	.putBoolean("sofa", pubSofa)
    	.putBoolean("dining_table", pubDiningTable)
    	.putBoolean("microwave_oven", pubMicrowaveOven)
    	.putBoolean("gas_cooker", pubGasCooker)
    	.putBoolean("smoke_exhauster", pubSmokeExhauster)
    	.putBoolean("lift", pubLift);
    	// For rent type 1 the rent and date keys are removed, so earlier values are dropped rather
    	// than kept.
    	if(pubRentType == 0){	// 保存月租金和出租时间
    		pubEditor.putInt("rental", pubRental)
    		.putString("available_time", pubAvailableTime);
    	}else{
    		pubEditor.remove("rental")
    		.remove("available_time");
    	}
    	
    	// 记录已经完成的最高一步
        int current_step = sp.getInt("current_step", 0);
        if(current_step<3){
        	pubEditor.putInt("current_step", 3);
        }
        
        // commit writes synchronously, so the values are stored before checkAndSave returns true.
        pubEditor.commit();
        
    	// 隐藏键盘
    	imm.hideSoftInputFromWindow(rental.getWindowToken(), 0);
    	
    	return true;
	}

}
