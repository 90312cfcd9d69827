/*
 * A cascading two-list picker: the left list shows districts and the right list shows the plates
 * of the tapped district, both filled from index-aligned lists given to a constructor or built in.
 * init copies those lists into groups and into per-district copies in children, then shows one
 * copy at a time through childrenItem, the list the plate adapter reads. Choices are reported to
 * an OnSelectListener as a district index, a plate index and a label, and the same label is kept
 * for getShowText. Each constructor must set district and street before calling init, which reads
 * both.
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

public class ViewRegion extends LinearLayout implements ViewBaseAction {

	private ListView regionListView; // 区域选择列表
	private ListView plateListView; // 板块选择列表
	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;

	private ArrayList<String> groups = new ArrayList<String>(); // 组元素列表
	/**
	 * The same instance is handed to the plate adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>(); // 子元素列表

	// 临时保存子元素列表, 用于组元素点击变化时显示不同的子元素
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();

	private List<String> district;
	private List<List<String>> street;
	
	public ViewRegion(Context context, List<String> district, List<List<String>> street) {
		super(context);
		this.district = district;
		this.street = street;

		init(context);
	}

	public ViewRegion(Context context) {
		super(context);
		// Built-in data: 12 districts and 12 plate lists at the same index, each plate list
		// starting with "不限".
		this.district = new ArrayList<String>(
				Arrays.asList("不限", "栖霞", "秦淮", "江宁", "鼓楼", "玄武", "建邺", "雨花台", "浦口", "六合", "溧水", "高淳"));

		List<String> wholeCity = new ArrayList<String>(Arrays.asList("不限"));
		List<String> qiXia = new ArrayList<String>(
				Arrays.asList("不限", "和燕路", "马群", "迈皋桥", "栖霞", "万寿", "仙林", "仙鹤门", "晓庄", "尧化门", "燕子矶", "八卦洲"));
		List<String> qinHuai = new ArrayList<String>(Arrays.asList("不限", "长乐路", "大明路", "夫子庙", "洪家园", "来凤",
				"马道街", "秦虹", "双塘", "中华门", "长白街", "常府街", "朝天宫", "大光路", "大行宫", "光华门", "光华路", "海福巷", "洪武路", "淮海路", "建康路",
				"苜蓿园", "瑞金路", "升州路", "太平南路", "五老村", "新街口", "御道街", "月牙湖", "中山南路", "中山门"));
		List<String> jiangNing = new ArrayList<String>(Arrays.asList("不限", "百家湖", "岔路口", "东山镇", "江宁大学城",
				"方山", "宏运大道", "河定桥", "将军大道", "金箔路", "九龙湖", "开发区", "科学园", "禄口", "秣陵", "麒麟门", "上坊镇", "上元大街", "胜太路",
				"汤山镇", "天印大道", "天元东路", "竹山路"));
		List<String> guLou = new ArrayList<String>(Arrays.asList("不限", "北京西路", "定淮门", "凤凰西街", "福建路",
				"广州路", "汉中门", "黑龙江路", "虎踞路", "湖南路", "华侨路", "江东", "龙江", "宁海路", "三牌楼", "上海路", "水佐岗", "五台山",
				"许府巷", "挹江门", "中央门", "大桥南路", "建宁路", "金陵小区", "幕府西路", "热河南路", "三汊河", "五塘", "小市"));
		List<String> xuanWu = new ArrayList<String>(Arrays.asList("不限", "板仓", "北京东路", "长江路", "丹凤街",
				"红山路", "后宰门", "龙蟠路", "锁金村", "太平门", "卫岗", "孝陵卫", "玄武门", "樱驼花园", "月苑", "珠江路"));
		List<String> jianYe = new ArrayList<String>(Arrays.asList("不限", "奥体", "茶南", "长虹路", "湖西街", "集庆门大街",
				"江东门", "莫愁路", "南湖", "南苑", "水西门", "万达广场", "兴隆大街", "应天大街", "云锦路"));
		List<String> yuHuaTai = new ArrayList<String>(Arrays.asList("不限", "安德门", "板桥", "共青团路", "花神庙", "梅山",
				"能仁里", "宁南", "铁心桥", "西善桥", "小行", "雨花路", "雨花新村"));
		List<String> puKou = new ArrayList<String>(Arrays.asList("不限", "大桥北路", "顶山", "高新区", "江浦", "盘城镇",
				"浦珠路", "桥林镇", "桥北", "泰山", "泰西路", "汤泉镇", "星甸镇", "沿江", "珠江镇"));
		List<String> liuHe = new ArrayList<String>(
				Arrays.asList("不限", "程桥", "长芦", "大厂", "葛塘", "横梁", "金牛湖", "龙池", "龙袍", "马鞍", "雄州", "冶山镇", "竹镇"));
		List<String> liShui = new ArrayList<String>(Arrays.asList("不限", "溧水"));
		List<String> gaoChun = new ArrayList<String>(Arrays.asList("不限", "高淳"));

		this.street = new ArrayList<List<String>>(Arrays.asList(wholeCity, qiXia, qinHuai, jiangNing,
				guLou, xuanWu, jianYe, yuHuaTai, puKou, liuHe, liShui, gaoChun));

		init(context);
	}

	public ViewRegion(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A layout gives no districts, so the view starts with empty lists.
		this.district = new ArrayList<String>();
		this.street = new ArrayList<List<String>>();
		init(context);
	}

	/**
	 * Field initializers run before the constructor body, so these defaults are already set when
	 * init reads them. The t* positions only drive list scrolling in setSelected; earaSelect and
	 * blockSelect are what gets reported.
	 */
	private int tEaraPosition = 0; // 临时保存区域选择
    private int tBlockPosition = 0; // 临时保存板块选择
	private int earaSelect = 0; // 区域选择
	private int blockSelect = 0; // 板块选择
	private String showString = "区域";

	public void updateShowText(String area, String block) {

		// block is only checked for null; the plate highlighted below is the first "不限" entry, if
		// the district has one.
		if (area == null || block == null) {
			return;
		}

		// If area matches no group, childrenItem and the district selection stay as they were.
		for (int i = 0; i < groups.size(); i++) {
			String item = groups.get(i);
			if (item.equals(area)) {
				earaListViewAdapter.setSelectedPosition(i);
				childrenItem.clear();
				if (i < children.size()) {
					childrenItem.addAll(children.get(i));
				}
				tEaraPosition = i;
				earaSelect = i; // a plate tapped next is reported with this district
				break;
			}
		}
		for (int j = 0; j < childrenItem.size(); j++) {
			if (childrenItem.get(j).equals("不限")) {
				showString = "区域";
				plateListViewAdapter.setSelectedPosition(j);
				tBlockPosition = j;
				break;
			}
		}
		setSelected();
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_filter_cascade, this, true);

		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_left));

		for (int i = 0; i < district.size(); i++) {
			groups.add(district.get(i));
			LinkedList<String> tItem = new LinkedList<String>();
			// street needs at least district.size() entries, or this throws
			// IndexOutOfBoundsException.
			for (int j = 0; j < street.get(i).size(); j++) {
				tItem.add(street.get(i).get(j));
			}
			children.put(i, tItem);
		}

		earaListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(17);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				earaSelect = position;
				// Index 0 reports at once with (0, 0, "区域") and hides the plate list; any other
				// index only swaps in its plates and sets the label, and nothing is reported until
				// a plate is tapped.
				if (position == 0) { // 全市
					showString = "区域";
					plateListView.setVisibility(View.GONE);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(earaSelect, 0, showString);
					}
				} else {
					if (position < children.size()) {
						showString = district.get(position);
						childrenItem.clear();
						childrenItem.addAll(children.get(position));
						plateListViewAdapter.notifyDataSetChanged();
						plateListView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// 板块数据初始化
		if (tEaraPosition < children.size()) {
			// tEaraPosition is 0 here, so the plate list starts with the plates of district 0;
			// with the built-in data that is just "不限". With the empty lists from the layout
			// constructor this is skipped.
			childrenItem.addAll(children.get(tEaraPosition));
		}

		plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		plateListView.setAdapter(plateListViewAdapter);

		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Plate 0 keeps the label set when the district was tapped. Example: tap 栖霞 (index
				// 1), then plate 0 gives getValue(1, 0, "栖霞"), while plate 3 gives getValue(1, 3,
				// "迈皋桥").
				if (position != 0) {
					showString = childrenItem.get(position);
				}
				blockSelect = position;
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(earaSelect, blockSelect, showString);
				}
			}
		});

		// 初始显示地址
		if (tBlockPosition < childrenItem.size()) {
			// With the built-in data this reads "不限", and the check below turns it into "区域".
			showString = childrenItem.get(tBlockPosition);
		}

		if (showString.equals("不限")) {
			showString = "区域";
		}

	}

	public void setItems() {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	/**
	 * 把选择项复原
	 */
	public void setDefaultSelect() {
		// Resets indices and highlights only; childrenItem and showString keep their current
		// values.
		tEaraPosition = 0;
		tBlockPosition = 0;
		earaSelect = 0;
		blockSelect = 0;
		earaListViewAdapter.setSelectedPosition(0);
		plateListViewAdapter.setSelectedPosition(0);
	}

	/**
	 * 复原列表停顿的位置
	 */
	public void setSelected() {
		// setSelection only scrolls each list so that its saved row shows; the highlight comes
		// from the adapters' setSelectedPosition.
		regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

	/**
	 * Holds "区域" until a district other than 0 or a plate is picked.
	 */
	public String getShowText() {
		return showString;
	}

	/**
	 * plate is an index into the plate list of the district at index area.
	 */
	public interface OnSelectListener {
		public void getValue(int area, int plate, String showString);
	}

	/**
	 * May stay null; both click handlers check before calling it.
	 */
	private OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

}
