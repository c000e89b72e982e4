/*
 * Backs an expandable device list whose rows can be swiped left to reveal delete and edit buttons,
 * with section headers stored as null entries inside the group list. At construction and on every
 * notifyDataSetChanged, inialIndicator marks where each section starts (by device type or by floor
 * name). sortGroupList then inserts a null before each such device, sortChildList rebuilds
 * childList from childMap to match the shifted positions, and initDate resets the checkbox map.
 * getGroupView draws null entries as headers labelled from the device that follows them, and other
 * entries as device rows. Two touch listeners share mScrollView and isCollapsed, perm decides
 * between swipe handling and plain tap-to-expand, and delete and edit clicks are handed to
 * SetDeviceActivity.
 */
package com.telvator.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.action.ImgAction;
import com.telvator.model.action.InstallInfo;
import com.telvator.model.bean.GridItem;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_BaseInfoDevice;
import com.telvator.model.bean.device.HR_Device;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_ScenePanel;
import com.telvator.model.constant.DevTypes;
import com.telvator.view.activity.SetDeviceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * The same object as context, cast once, so the constructor throws ClassCastException unless
	 * context is a SetDeviceActivity.
	 */
	private SetDeviceActivity activity;
	private ArrayList<HR_Device> groupList;
	private Context context;
	/**
	 * After sortChildList this runs parallel to groupList: entry i holds the children of group i,
	 * or an empty list for a header row or a device missing from childMap. The list passed to the
	 * constructor is cleared and refilled in place.
	 */
	private ArrayList<ArrayList<HRCum_RelayStatus>> childList = new ArrayList<ArrayList<HRCum_RelayStatus>>();
	private HashMap<HR_Device, ArrayList<HRCum_RelayStatus>> childMap = new HashMap<HR_Device, ArrayList<HRCum_RelayStatus>>();
	private ExpandableListView listView;
	/**
	 * When true, group rows show their selection checkbox.
	 */
	private boolean isDeleteState;
	/**
	 * Values 2 and 3 turn on swipe-to-reveal in both touch listeners; any other value gives
	 * tap-to-toggle on group rows and no scrolling on child rows.
	 */
	private byte perm;
	/**
	 * Keyed by group position, header positions included; initDate puts false at every position,
	 * which getGroupView relies on when it unboxes the value.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private OnClickListener mOnclickImpl;
	private LayoutInflater inflater;
	/**
	 * Row content is given exactly the screen width, so the buttons laid out after it stay off
	 * screen until the row is scrolled.
	 */
	private int mScreenWidth;
	private LayoutParams mParams;

	public boolean getIsDeleteState() {
		return isDeleteState;
	}

	public void setIsDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	public byte getPerm() {
		return perm;
	}

	public void setPerm(byte perm) {
		this.perm = perm;
	}

	/**
	 * One flag per device before headers are inserted; true where a device starts a new section,
	 * and index 0 is always true.
	 */
	private ArrayList<Boolean> indicator = new ArrayList<Boolean>();
	private int sortType = 0;
	private ScrollViewScrollImpl mScrollImpl;
	private ScrollViewScrollImpl1 mScrollImpl1;
	public static final int SORT_BY_TYPE = 0;
	public static final int SORT_BY_ROOM = 1;
	/**
	 * The row currently scrolled open, if any; the next ACTION_DOWN on any row scrolls it shut and
	 * clears it.
	 */
	public HorizontalScrollView mScrollView;
	/**
	 * Set to true whenever a touch is spent closing an open row.
	 */
	public boolean mLockOnTouch = false;

	/**
	 * The list passed as datalist is changed in place: null header entries are inserted into it.
	 */
	public MyExpandableListAdapter(ArrayList<HR_Device> datalist,
			ArrayList<ArrayList<HRCum_RelayStatus>> childDatalist, Context _context,
			ExpandableListView _listView, byte perm,
			HashMap<HR_Device, ArrayList<HRCum_RelayStatus>> _childMap) {
		super();
		this.groupList = datalist;
		this.childList = childDatalist;
		this.context = _context;
		this.listView = _listView;
		this.childMap = _childMap;
		this.perm = perm;
		this.activity = (SetDeviceActivity) context;
		isSelected = new HashMap<Integer, Boolean>();
		mOnclickImpl = new DeleteButtonOnclickImpl();
		inflater = LayoutInflater.from(_context);
		mScrollImpl = new ScrollViewScrollImpl();
		mScrollImpl1 = new ScrollViewScrollImpl1();
		// The screen width read here sizes mParams for every row.
		Display display = ((Activity) _context).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mParams = new LayoutParams(mScreenWidth, LayoutParams.MATCH_PARENT);
		// Runs last because it reads activity, childMap and sortType, all of which must already be
		// set.
		inialIndicator();
	}

	/**
	 * Example by type: device types [1, 1, 5] give indicator [true, false, true], and
	 * sortGroupList then turns [A, B, C] into [null, A, B, null, C].
	 */
	private void inialIndicator() {
		// An empty list returns early, leaving childList and isSelected as they were.
		if (groupList.isEmpty() || groupList.size() == 0) {
			return;
		}
		// indicator marks the devices that start a new section (by type or by floor)
		if (sortType == SORT_BY_TYPE) {
			indicator.clear();
			indicator.add(0, true);
			for (int i = 1; i < groupList.size(); i++) {
				if (groupList.get(i).getDevType() == groupList.get(i - 1)
						.getDevType()) {
					indicator.add(i, false);
				} else {
					indicator.add(i, true);
				}
			}
		} else {
			indicator.clear();
			indicator.add(0, true);
			for (int i = 1; i < groupList.size(); i++) {

				// Floors are compared by the names InstallInfo gives for the bytes castClass
				// produces, so two devices whose floors share a name fall into one section.
				byte[] current = activity.castClass(groupList.get(i));
				byte[] previous = activity.castClass(groupList.get(i - 1));
				if (InstallInfo.getFloorName(activity, current).equals(InstallInfo.getFloorName(activity, previous))) {
					indicator.add(i, false);
				} else {
					indicator.add(i, true);
				}
			}
		}
		// Order matters: sortGroupList needs the finished indicator, sortChildList needs the final
		// positions, and initDate needs the final size.
		sortGroupList();
		sortChildList();
		initDate();
	}

	/**
	 * Assumes indicator has the same length as groupList; every null inserted here is directly
	 * followed by a device.
	 */
	private void sortGroupList() {
		ArrayList<HR_Device> groupListBackUp = new ArrayList<HR_Device>();
		for (int i = 0; i < indicator.size(); i++) {
			if (indicator.get(i)) {
				// a null entry stands for the section header shown before the device
				groupListBackUp.add(null);
				groupListBackUp.add(groupList.get(i));
			} else {
				groupListBackUp.add(groupList.get(i));
			}
		}
		groupList.clear();
		groupList.addAll(groupListBackUp);
	}

	/**
	 * Header rows get an empty list, so getChildrenCount gives 0 for them.
	 */
	private void sortChildList() {
		childList.clear();
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i) == null || childMap.get(groupList.get(i)) == null) {
				childList.add(new ArrayList<HRCum_RelayStatus>());
			} else {
				childList.add(childMap.get(groupList.get(i)));
			}
		}
	}

	private void initDate() {
		for (int i = 0; i < groupList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The isEmpty test and size() give the same result here: 0 for an empty list.
		return childList.get(groupPosition).isEmpty() ? 0 : childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions, and hasStableIds returns false because positions shift whenever
	 * headers are rebuilt.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (groupList.get(groupPosition) != null) {
			// A recycled view is reused only if it was built as a device row; header views carry
			// isHeader true and are inflated again.
			if (convertView == null
					|| ((ViewHolder) convertView.getTag()).isHeader) {
				convertView = inflater.inflate(
						R.layout.expand_group_list_item_1, null);
				ViewHolder viewHolder = new ViewHolder();
				// The layout's root is a HorizontalScrollView, and the holder is tagged onto it so
				// the touch listener can find the row's position.
				viewHolder.scrollView = (HorizontalScrollView) convertView;
				viewHolder.scrollView.setOnTouchListener(mScrollImpl);
				viewHolder.isHeader = false;
				viewHolder.ll01 = (LinearLayout) convertView.findViewById(R.id.group_ll02);
				viewHolder.ll01.setLayoutParams(mParams);
				viewHolder.box = (CheckBox) convertView.findViewById(R.id.group_checkbox);
				viewHolder.tView2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.iView = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.tView = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.header = (TextView) convertView.findViewById(R.id.header);
				viewHolder.iView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				viewHolder.deleButton = (Button) convertView.findViewById(R.id.item_delete);
				viewHolder.editButton = (Button) convertView.findViewById(R.id.item_edit);
				viewHolder.isExpanded = isExpanded;
				convertView.setTag(viewHolder);
			}
			ViewHolder viewhodler = (ViewHolder) convertView.getTag();
			// Position and expansion state are refreshed on every bind, because a recycled holder
			// may have belonged to another group.
			viewhodler.position = groupPosition;
			viewhodler.isExpanded = isExpanded;
			// Both buttons carry the holder, so the shared DeleteButtonOnclickImpl can read the
			// row position from the clicked view.
			viewhodler.deleButton.setTag(viewhodler);
			viewhodler.editButton.setTag(viewhodler);
			if (isDeleteState) {
				viewhodler.box.setVisibility(View.VISIBLE);
			} else {
				viewhodler.box.setVisibility(View.GONE);
			}
			viewhodler.box.setChecked(isSelected.get(groupPosition));
			// A new listener is made on every bind so it captures this row's groupPosition; it
			// flips the stored flag.
			viewhodler.box.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSelected.get(groupPosition)) {
						isSelected.put(groupPosition, false);
					} else {
						isSelected.put(groupPosition, true);
					}
				}
			});
			viewhodler.tView.setTypeface(TTFUtil.tf_1st);
			viewhodler.tView2.setTypeface(TTFUtil.tf_1st);
			// A recycled row may have been left scrolled open, so it is reset to the closed
			// position.
			viewhodler.scrollView.scrollTo(0, 0);
			viewhodler.deleButton.setOnClickListener(mOnclickImpl);
			viewhodler.editButton.setOnClickListener(mOnclickImpl);
			viewhodler.tView.setText(groupList.get(groupPosition).getDevName());
			// Type -6 is cast to HR_ApplyDev and type 2 to HR_ScenePanel; every other type is cast
			// to HR_BaseInfoDevice.
			switch (groupList.get(groupPosition).getDevType()) {
			case -6:
				viewhodler.iView2.setImageResource(ImgAction.getSetImgByElecType(((HR_ApplyDev) groupList.get(groupPosition)).getElecType()));
				viewhodler.tView2
						.setText((InstallInfo.getFloorName(context, ((HR_ApplyDev)groupList.get(groupPosition)).getFloorId())) + " " + InstallInfo.getRoomName(context, ((HR_ApplyDev)groupList.get(groupPosition)).getFloorId(), ((HR_ApplyDev)groupList.get(groupPosition)).getRoomId()));
				break;
			case 2:
				HR_ScenePanel sp = (HR_ScenePanel) groupList.get(groupPosition);
				byte effKey = sp.getEffKey();
				int key = 0;
				// Counts which of the four 2-bit fields in effKey are zero; for effKey 13 (binary
				// 1101) the fields are 1, 3, 0, 0, so key is 2.
				for (int i = 0; i < 4; i++) {
					if ((((effKey >> (i * 2)) & 3) == 0)) {
						key++;
					}
				}
				viewhodler.iView2.setImageResource(ImgAction.getScenePanelImg(key));
				viewhodler.tView2.setText((InstallInfo.getFloorName(context, sp.getFloorId())) + "   " + InstallInfo.getRoomName(context, sp.getFloorId(), sp.getRoomId()));
				break;
			default:
				viewhodler.iView2.setImageResource(ImgAction.getSetImgByDevType(groupList.get(groupPosition).getDevType()));
				HR_BaseInfoDevice bid = (HR_BaseInfoDevice) groupList.get(groupPosition);
				viewhodler.tView2.setText((InstallInfo.getFloorName(context, bid.getFloorId())) + "   " + InstallInfo.getRoomName(activity, bid.getFloorId(), bid.getRoomId()));
				break;
			}
			// Rows without children show their own edit button and no arrow; rows with children
			// hide the edit button, since their children carry edit buttons, and show an up or
			// down arrow.
			if (this.childList.get(groupPosition).isEmpty()) {
				viewhodler.iView.setVisibility(View.GONE);
				viewhodler.editButton.setVisibility(View.VISIBLE);
			} else {
				viewhodler.iView.setVisibility(View.VISIBLE);
				viewhodler.editButton.setVisibility(View.GONE);
				if (isExpanded) {
					viewhodler.iView.setImageResource(R.drawable.gd_quick_action_arrow_up);
				} else {
					viewhodler.iView.setImageResource(R.drawable.gd_quick_action_arrow_down);
				}
			}
		} else {
			// Header rows are inflated fresh on every call and never reused.
			convertView = inflater.inflate(R.layout.expand_group_list_header,
					null);
			ViewHolder holder = new ViewHolder();
			holder.isHeader = true;
			convertView.setTag(holder);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			// The label comes from the entry at groupPosition + 1, which sortGroupList guarantees
			// is a device.
			if (sortType == SORT_BY_TYPE) {
				holder.header.setText(DevTypes.get().hashtable.
					get(groupList.get(groupPosition + 1).getDevType()));
			} else {
				holder.header.setText(InstallInfo.getFloorName(
						activity, activity.castClass(groupList.get(groupPosition + 1))));
			}
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A null view is returned for an empty child list; getChildrenCount reports 0 then, so the
		// list should not ask for one.
		if (childList.get(groupPosition).isEmpty()) {
			return null;
		} else {
			// Any recycled child view is reused; child rows share a single layout.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.expand_child_list_item_1, null);
				holder.scrollView = (HorizontalScrollView) convertView;
				holder.scrollView.setOnTouchListener(mScrollImpl1);
				holder.ll01 = (LinearLayout) convertView.findViewById(R.id.child_ll);
				holder.ll01.setLayoutParams(mParams);
				holder.tView = (TextView) convertView.findViewById(R.id.textview1);
				holder.tView2 = (TextView) convertView.findViewById(R.id.child_tv02);
				holder.editButton = (Button) convertView.findViewById(R.id.item_edit);
				convertView.setTag(holder);
			}
			ViewHolder hd = (ViewHolder) convertView.getTag();
			// The group is cast to HR_RelayBase, so groups that have children are expected to be
			// relay bases.
			hd.editButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.item_edit:
						activity.editDevAdapter(new GridItem(
								(HR_RelayBase) groupList.get(groupPosition),
								childList.get(groupPosition)
										.get(childPosition)));
						break;
					}
				}
			});
			hd.tView2
					.setText(InstallInfo.getFloorName(context, childList.get(groupPosition).get(childPosition).getFloorId())
							+ "   " + InstallInfo.getRoomName(activity, childList.get(groupPosition).get(childPosition).getFloorId(), childList.get(groupPosition).get(childPosition).getRoomId()));
			hd.tView.setText(childList.get(groupPosition).get(childPosition).getElecName());
		}
		return convertView;
	}

	/**
	 * Children are not selectable; they act only through their edit button.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * Shared by the delete and edit buttons of group rows, which are told apart by view id; the
	 * position comes from the ViewHolder tag set in getGroupView.
	 */
	private class DeleteButtonOnclickImpl implements OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder hd = (ViewHolder) v.getTag();
			Object o = groupList.get(hd.position);
			switch (v.getId()) {
			case R.id.item_delete:
				if (o instanceof HR_RelayBase) {
					// A relay base is deleted together with the first entry of its child list.
					activity.delDevAdapter(new GridItem(
							(HR_RelayBase) o,
							childList.get(hd.position).get(0)));
				} else if (o instanceof HR_BaseInfoDevice) {
					activity.delDevAdapter(new GridItem((HR_BaseInfoDevice) o));
				} else if (o instanceof HR_ApplyDev) {
					activity.delDevAdapter(new GridItem((HR_ApplyDev) o));
				}
				break;
			// Edit here covers base-info and apply devices; rows with children hide this button in
			// getGroupView.
			case R.id.item_edit:
				if (o instanceof HR_BaseInfoDevice) {
					activity.editDevAdapter(new GridItem((HR_BaseInfoDevice) 
							groupList.get(hd.position)));
				} else if (o instanceof HR_ApplyDev) {
					activity.editDevAdapter(new GridItem((HR_ApplyDev) groupList.get(hd.position)));
					}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One holder per inflated row; isHeader keeps header views from being reused as device rows.
	 */
	class ViewHolder {
		private Button deleButton;
		private Button editButton;
		private CheckBox box;
		private ImageView iView;
		private TextView tView;
		private boolean isHeader;
		private TextView header;
		private int position;
		private ImageView iView2;
		private TextView tView2;
		private HorizontalScrollView scrollView;
		private LinearLayout ll01;
		/**
		 * Tracks expansion for the touch listener; it is set on bind and changed on touch-driven
		 * expand or collapse.
		 */
		private boolean isExpanded;
	}

	public int getSortType() {
		return sortType;
	}

	/**
	 * Takes effect only at the next notifyDataSetChanged, which rebuilds the sections.
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Handles touches on group rows; returning false lets the HorizontalScrollView scroll the row
	 * under the finger.
	 */
	private class ScrollViewScrollImpl implements OnTouchListener {

		private float startX = 0;
		private boolean collapsed;
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			boolean onTouched = true;
			HorizontalScrollView view = (HorizontalScrollView) v;
			ViewHolder holder = (ViewHolder) view.getTag();
			switch (perm) {
			case 2:
			case 3:
					// An expanded group collapses on touch unless isCollapsed is set. Setting
					// collapsed keeps the ACTION_UP of the same gesture from expanding it again.
					if (holder.isExpanded && !isCollapsed) {
						MyExpandableListAdapter.this.listView.collapseGroup(holder.position);
						holder.isExpanded = false;
						collapsed = true;
					} else {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// If another row is open, this touch only closes it and is consumed,
							// so the gesture goes no further.
							if (mScrollView != null) {
								scrollView(mScrollView, View.FOCUS_LEFT);
								mScrollView = null;
								mLockOnTouch = true;
								collapsed = true;
								return true;
							}
							collapsed = false;
							startX = event.getX();
							onTouched = false;
							break;
						case MotionEvent.ACTION_UP:
							// Example: from startX 300, lifting at 240 opens the row because 300 >
							// 290, while lifting at 260 does not (300 > 310 fails), so the row
							// snaps back and, if not collapsed, expands.
							int minDistance = 50;
							if (startX > event.getX() + minDistance) {
								startX = 0;
								scrollView(view, View.FOCUS_RIGHT);
								mScrollView = view;
							} else {
								scrollView(view, View.FOCUS_LEFT);
								if (!collapsed) {
									MyExpandableListAdapter.this.listView.expandGroup(holder.position);
									holder.isExpanded = true;
								}
							}
							onTouched = false;
							break;
						default:
							onTouched = false;
							break;
						}
					}
				break;
			// Other perm values: each ACTION_DOWN toggles expansion, and returning true consumes
			// the events so the row cannot scroll.
			default:
				if (holder.isExpanded) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						MyExpandableListAdapter.this.listView.
							collapseGroup(holder.position);
						holder.isExpanded = false;
						break;
					}
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						MyExpandableListAdapter.this.listView.
							expandGroup(holder.position);
						holder.isExpanded = true;
						break;
					}
				}
			}
			return onTouched;
		}

	}

	/**
	 * Posted so the page scroll runs after the current touch event has been handled; FOCUS_RIGHT
	 * pages to the buttons and FOCUS_LEFT pages back.
	 */
	public void scrollView(final HorizontalScrollView view, final int parameter) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.pageScroll(parameter);
			}
		});
	}

	/**
	 * Set by the child-row listener: true after a child row is swiped open and false once one is
	 * closed. While it is true, touching an expanded group row goes to swipe handling instead of
	 * collapsing the group.
	 */
	public boolean isCollapsed;
	
	/**
	 * Handles touches on child rows, with the same 50-pixel swipe as group rows but no expand or
	 * collapse; for other perm values it returns true, so child rows never scroll.
	 */
	private class ScrollViewScrollImpl1 implements OnTouchListener {

		private float startX = 0;

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			boolean onTouched = true;
			switch (perm) {
			case 2:
			case 3:
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (mScrollView != null) {
							scrollView(mScrollView, View.FOCUS_LEFT);
							mScrollView = null;
							mLockOnTouch = true;
							isCollapsed = false;
							return true;
						}
						startX = event.getX();
						onTouched = false;
						break;
					case MotionEvent.ACTION_UP:
						HorizontalScrollView view = (HorizontalScrollView) v;
						int minDistance = 50;
						if (startX > event.getX() + minDistance) {
							startX = 0;
							scrollView(view, View.FOCUS_RIGHT);
							mScrollView = view;
							isCollapsed = true;
						} else {
							scrollView(view, View.FOCUS_LEFT);
							isCollapsed = false;
						}
						onTouched = false;
						break;
					default:
						onTouched = false;
						break;
					}
				break;
			}
			return onTouched;
		}
	}
	
	/**
	 * Header nulls are stripped first so inialIndicator sees only devices; sections, child lists
	 * and checkbox states are then rebuilt, so any selections are reset to false.
	 */
	@Override
	public void notifyDataSetChanged() {
		groupList.removeAll(Collections.singleton(null));
		inialIndicator();
		super.notifyDataSetChanged();
	}
}
