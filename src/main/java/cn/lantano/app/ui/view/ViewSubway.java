/*
 * A two-column picker for subway lines and their stations. init copies the line names into groups
 * and each line's stations into children, keyed by line index. It then builds one TextAdapter per
 * column. childrenItem is the station column's list, and it is refilled in place whenever a line
 * is picked. Picking the first line, or any station, calls the OnSelectListener with the indexes
 * and the text in showString, which getShowText also returns.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.lantano.app.R;
import cn.lantano.app.ui.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ViewSubway extends LinearLayout implements ViewBaseAction {
    private ListView regionListView;
	private ListView plateListView;
	
	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;

	private OnSelectListener mOnSelectListener;
	// 线路列表
	private ArrayList<String> groups = new ArrayList<String>();
	// 站点列表项
	private LinkedList<String> childrenItem = new LinkedList<String>();
	/**
	 * A fresh copy of each line's stations, keyed by the line's position in groups. Clicks and
	 * updateShowText copy from here into childrenItem.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	// 地铁
	private List<String> line;
	
	private List<List<String>> station;
	// 线路标记
	private int tEaraPosition = 0;
	// 站点标记
	private int tBlockPosition = 0;

	/**
	 * The line index reported to the listener. tEaraPosition is only used to scroll the lists in
	 * setSelected.
	 */
	private int earaSelect = 0;
	
	private int blockSelect = 0;
	
	/**
	 * The label for the current choice. It falls back to "地铁" when nothing narrower than a whole
	 * line is chosen.
	 */
	private String showString = "地铁";

	public ViewSubway(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A layout gives no lines, so the view starts with empty lists.
		line = new ArrayList<String>();
		station = new ArrayList<List<String>>();
		init(context);
	}

	/**
	 * The lists are stored as given, not copied. The line-click handler later reads names from
	 * line. station must have at least line.size() entries, or the loop in init throws.
	 */
	public ViewSubway(Context context, List<String> line, List<List<String>> station) {
		super(context);
		this.line = line;
		this.station = station;
		
		init(context);
	}

	public ViewSubway(Context context) {
		super(context);
		// Built-in data: seven lines, with station lists in the same order. Each list, like the
		// line list, starts with "不限".
		line = new ArrayList<String>(Arrays.asList("不限","1号线","2号线","3号线","10号线","S1号线","S8号线"));
		station = new ArrayList<List<String>>();
		station.add(new ArrayList<String>(Arrays.asList("不限")));
		station.add(new ArrayList<String>(Arrays.asList("不限","中国药科大学",
				"南京交院","南医大·江苏经贸学院","龙眠大道","天印大道","竹山路","小龙湾","百家湖","胜太路",
				"河定桥","双龙大道","南京南站","花神庙","软件大道","天隆寺","安德门","中华门","三山街","张府园","新街口","珠江路",
				"鼓楼","玄武门","新模范马路","南京站","红山动物园","迈皋桥")));
		station.add(new ArrayList<String>(Arrays.asList("不限","经天路","南大仙林校区",
				"羊山公园","仙林中心","学则路","仙鹤门","金马路","马群","钟灵街",
				"孝陵卫","下马坊","苜蓿园","明故宫","西安门","大行宫", "新街口",
				"上海路","汉中门","莫愁湖","云锦路","集庆门大街","兴隆大街",
				"奥体东","元通","雨润大街","油坊桥")));
		station.add(new ArrayList<String>(Arrays.asList("不限","林场","星火路",
				"东大成贤学院","泰冯路","天润城","柳洲东路","五塘广场","小市","南京站","南京林业大学·新庄","鸡鸣寺","浮桥",
				"大行宫","常府街","夫子庙","武定门","雨花门","卡子门","大明路","明发广场","南京南站","宏运大道","胜太西路",
				"天元西路","九龙湖","诚信大道","东大九龙湖校区","秣周东路")));
		station.add(new ArrayList<String>(Arrays.asList("不限","雨山路","文德路",
				"龙华路","南京工业大学","浦口万汇城","临江","江心洲","绿博园","梦都大街","奥体中心",
				"元通","中胜","小行","安德门")));
		station.add(new ArrayList<String>(Arrays.asList("不限","南京南站",
				"翠屏山","河海大学·佛城西路","吉印大道","正方中路","翔宇路北","翔宇路南","禄口机场")));
		station.add(new ArrayList<String>(Arrays.asList("不限","泰山新村",
				"泰冯路","高新开发区","信息工程大学","卸甲甸","大厂","葛塘","长芦","化工园","六合开发区",
				"龙池","雄州","凤凰山公园","方州广场","沈桥","八百桥","金牛湖")));

		init(context);
	}

	
	/**
	 * Only showArea is matched against the line names; showBlock is only checked for null. The
	 * station selection always goes to the "不限" entry. For example, "2号线" matches i=2, loads that
	 * line's stations, and sets tBlockPosition=0. If no name matches, the second loop searches the
	 * station list that was already showing.
	 */
	public void updateShowText(String showArea, String showBlock) {
		
		if ((showArea == null) || (showBlock == null)) {
			return;
		}
		
		for (int i = 0; i < groups.size(); ++i) {
			if (!groups.get(i).equals(showArea)) {
				continue;
			}
			earaListViewAdapter.setSelectedPosition(i);
			childrenItem.clear();
			if (i < children.size()) {
				childrenItem.addAll(children.get(i));
			}
			plateListViewAdapter.notifyDataSetChanged();
			tEaraPosition = i;
			earaSelect = i;
			break;
		}
		for (int i = 0; i < childrenItem.size(); ++i) {
			if (childrenItem.get(i).equals("不限")) {
				plateListViewAdapter.setSelectedPosition(i);
				tBlockPosition = i;
				break;
			}
		}
		setSelected();
	}
	
	/**
	 * 陪置item项
	 */
	public void setItems() {
		
	}
	
	

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Passing this with attachToRoot true makes the two ListViews children of this layout, so
		// findViewById can find them.
		LayoutInflater.from(context).inflate(R.layout.view_filter_cascade, this,
				true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.choosearea_bg_left));

		// regionListView
		for (int i = 0; i < line.size(); i++) {
			groups.add(line.get(i));
			LinkedList<String> tItem = new LinkedList<String>();
			
			// station.get(i) is indexed by line position, so the two lists must stay aligned.
			for (int j = 0; j < station.get(i).size(); ++j) {
				tItem.add(station.get(i).get(j));
			}
			children.put(i, tItem);
			
		}

		earaListViewAdapter = new TextAdapter(context, groups,
				R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				earaSelect = position;
				// The first line hides the station column and reports at once, with station index
				// 0.
				if (position == 0) {
					showString = "地铁";
					plateListView.setVisibility(View.GONE);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(earaSelect, 0, showString);
					}
				} else if (position < children.size()) {
					showString = line.get(position);
					// The list is cleared and filled in place because it is the same object given
					// to the station adapter below.
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
					plateListView.setVisibility(View.VISIBLE);
				}
			}
		});

		// plateListView
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		plateListViewAdapter = new TextAdapter(context,
				childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Picking "不限" keeps the line name set on the line click. Tap "1号线", then "不限",
				// and showString is "1号线"; tap "新街口" instead, and it becomes "新街口".
				if (position != 0) {
					showString = childrenItem.get(position);
				}
				blockSelect = position;
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(earaSelect, blockSelect, showString);
				}
			}

		});
		
		// With the built-in data, this entry is "不限", so the next check turns the starting label
		// into "地铁".
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}
		
		if (showString.equals("不限")) {
			showString = "地铁";
		}
	}
	
	/**
	 * 设置默认区域项
	 */
	public void setDefaultSelect() {
		tEaraPosition = 0;
		tBlockPosition = 0;
		earaSelect = 0;
		blockSelect = 0;
		earaListViewAdapter.setSelectedPosition(0);
		plateListViewAdapter.setSelectedPosition(0);
	}
	
	/**
	 * 接口回调，刷新被选中项位置
	 */
	public void setSelected() {
		regionListView.setSelection(tEaraPosition);
		plateListView.setSelection(tBlockPosition);
	}
	
	/**
	 * 供不同页面获取
	 */
	public String getShowText() {
		return showString;
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void show() {
		
	}
	
	public interface OnSelectListener {
		/**
		 * Receives the line index, the station index (0 for the first entry), and the current
		 * label.
		 */
		void getValue(int earaPosition, int blockPosition, String showString);
	}

	/**
	 * If no listener is set, clicks still update the selection state but nothing is reported.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
