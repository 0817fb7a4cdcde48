/*
 * Lists recorded videos and lets the user play, rename, share, edit, delete or publish them, with
 * a multi-select edit mode for batch deletion. Loading and deleting are requested by posting
 * "video_loader" EventMessages to EventCenter (what 513 loads, what 529 deletes), and onMessage
 * applies the replies to itemList and notifies the adapter. Edit mode is two overlay panels added
 * to the WindowManager: a select bar at the top and a delete bar at the bottom. The fields
 * barsShowing, selectedItems and allSelected track that mode, and dismissEditBars resets all of
 * them together with every item's checked flag and view type. The bars and selectedItems are
 * created in onActivityCreated2, so the edit-mode methods rely on that call having run first.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import util.Helpers;

import adapters.ItemAdapter;
import adapter.SectionDecoration;
import adapter.SectionHelper;
import adapter.SectionCacheObserver;

import app.lifecycle.AppContext;

import reactive.Observable;

import com.dike.assistant.dadapter.common.DataItem;
import com.dike.assistant.dadapter.recyclerview.TRecyclerView;
import com.dike.view.widget.ClickImageView;

import app.core.AppHelper;
import core.AppListener;

import config.UrlConfig;

import dialog.DialogParams;
import dialog.MessageDialog;
import dialog.InputItem;

import io.reactivex.rxjava3.exceptions.Exceptions;

import event.EventMessage;

import util.FileUtils;

import func.PublishRecordsQuery;

import handler.PublishedRowMarker;

import dialog.ItemClickListener;

import loader.LoadParams;

import mainthread.MainScheduler;

import event.EventCenter;

import model.VideoItem;

import navigation.NavigationManager;

import recorder.ipc.NotificationListener;
import recorder.ipc.ScreenMessage;

import observers.ConsumerObserver;

import operators.ObservableOperator;
import operators.ObservableSource;
import operators.ObserveOnObserver;

import publish.PublishMapper;

import reactive.BufferConfig;
import reactive.Scheduler;
import reactive.Worker;

import scheduler.ImmediateScheduler;

import section.SectionCallback;

import display.DisplayUtils;

import widget.DeleteBar;
import widget.SelectBar;

import work.WorkScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseListFragment;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.VideoEditActivity;
import org.ixrotor.android.kit.srs.ui.activities.VideoPlayActivity;
import org.ixrotor.android.kit.srs.ui.viewholders.VideoItemEditeModeViewHolder;
import org.ixrotor.android.kit.srs.ui.viewholders.VideoItemNormalModeViewHolder;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

public class VideoManagerFragment extends BaseListFragment<VideoItem> implements ItemClickListener,
		NotificationListener, AppListener, View.OnClickListener{

	public static final int initialMode;

	public SelectBar selectBar;

	public DeleteBar deleteBar;

	public WindowManager windowManager;

	public WindowManager.LayoutParams selectBarParams;

	public WindowManager.LayoutParams deleteBarParams;

	/**
	 * Raw set of the items checked in edit mode. Its size is the count shown on the delete bar,
	 * and the delete button copies it into the confirm dialog.
	 */
	public HashSet selectedItems;

	/**
	 * True only while both bar views are attached to the window manager. refreshItemModes turns it
	 * into view type 1 (edit) or 0 (normal) for every row.
	 */
	public boolean barsShowing = false;

	/**
	 * State of the select bar's right-hand toggle, so each press flips between checking every item
	 * and clearing the selection.
	 */
	public boolean allSelected = false;

	static {
		initialMode = 0;
	}

	@Override
	public void onInitView(Bundle state, View view, int id) {
		super.onInitView(state, view, id);
	}

	@Override
	public final void onPreInit() {

	}

	@Override
	public final boolean isRecorderFragment() {
		return true;
	}

	@Override
	public final boolean handleBackPress() {
		// Consumes the back press, returning true, only when edit mode was showing and has just
		// been closed.
		return dismissEditBars();
	}

	@Override
	public final void onActivityCreated2(Bundle state) {
		super.onActivityCreated2(state);

		// The bars are shown as separate panel windows rather than inside the fragment layout, so
		// the window manager is kept for adding and removing them.
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		// 顶部选择栏：左侧取消，右侧全选
		Context selectContext = getContext();
		// The select bar is assembled by hand: a 50dp-square left view and a 70dp by 50dp right
		// view, both vertically centred. The ids ID_LEFT and ID_RIGHT are what onClick matches on.
		SelectBar bar = new SelectBar(selectContext);
		int leftSize = DisplayUtils.dpToPx(selectContext, 50.0F);
		ClickImageView leftView = new ClickImageView(selectContext);
		leftView.setText("LEFT");
		leftView.setTextSize(selectContext.getResources().getDimensionPixelSize(R.dimen.main_text_size_small));
		leftView.setTextColor(bar.getResources().getColorStateList(R.color.selector_color_white_grey));
		leftView.setOnClickListener(bar);
		leftView.setId(SelectBar.ID_LEFT);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(leftSize, leftSize);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bar.addView(leftView, leftParams);
		bar.leftView = leftView;
		int rightWidth = DisplayUtils.dpToPx(selectContext, 70.0F);
		ClickImageView rightView = new ClickImageView(selectContext);
		rightView.setText("RIGHT");
		rightView.setId(SelectBar.ID_RIGHT);
		rightView.setTextSize(selectContext.getResources().getDimensionPixelSize(R.dimen.main_text_size_small));
		rightView.setTextColor(bar.getResources().getColorStateList(R.color.selector_color_white_grey));
		rightView.setOnClickListener(bar);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(rightWidth, leftSize);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		bar.addView(rightView, rightParams);
		bar.rightView = rightView;
		selectBar = bar;
		bar.setBackgroundColor(getResources().getColor(R.color.gc_main));
		selectBar.setLeftText("取消");
		selectBar.setRightText("全选");
		selectBar.setOnClickListener(this);

		// 底部删除栏
		Context deleteContext = getContext();
		// The delete bar holds one full-width, 60dp-high view with id ID_DELETE on a red
		// background. Its label carries the selection count, which starts at 0.
		DeleteBar delBar = new DeleteBar(deleteContext);
		int middleHeight = DisplayUtils.dpToPx(deleteContext, 60.0F);
		ClickImageView middleView = new ClickImageView(deleteContext);
		middleView.setText("DEL");
		middleView.setTextSize(deleteContext.getResources().getDimensionPixelSize(R.dimen.main_text_size_small));
		middleView.setTextColor(delBar.getResources().getColorStateList(R.color.selector_color_white_grey));
		middleView.setOnClickListener(delBar);
		middleView.setId(DeleteBar.ID_DELETE);
		FrameLayout.LayoutParams middleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, middleHeight);
		middleParams.gravity = Gravity.CENTER_VERTICAL;
		delBar.addView(middleView, middleParams);
		delBar.middleView = middleView;
		deleteBar = delBar;
		delBar.setBackgroundColor(0xFFFF0000);
		deleteBar.setMiddleText("删除(0)");
		deleteBar.setOnClickListener(this);

		// Created after both bars, because the edit-mode code clears this set and relabels the
		// bars together.
		selectedItems = new HashSet<>();
	}

	@Override
	public final void onItemLoaded(DataItem data) {

		// Each call flips edit mode: the bars are added if absent and removed if present.
		// refreshItemModes then switches every row to the matching view type.
		toggleEditBars();

		refreshItemModes();

	}

	@Override
	public final void configureList(LoadParams params) {

		// Posts a non-sticky load request delayed by 1000 ms. The args are the absolute path of
		// FileUtils' storage directory of kind 2 named "ScreenRecorder", plus the LoadParams. The
		// reply comes back to onMessage with what 513.
		EventMessage message = EventMessage.obtain();
		message.tag = "video_loader";
		message.what = 513;
		message.sticky = false;
		message.delay = 1000L;
		message.args = new Object[]{FileUtils.getStorageDir(getContext(), 2, "ScreenRecorder").getAbsolutePath(),
				params};
		EventCenter.getInstance().post(message);

	}

	@Override
	public final boolean onMessage(EventMessage event) {

		// Only messages whose tag passes this check against "video_loader" are handled here. Every
		// message still reaches super.onMessage, and false is returned either way.
		if ("video_loader".endsWith(event.tag)) { // 加载视频

			int what = event.what;

			if (513 == what) {

				LoadParams params = (LoadParams) event.getParam(LoadParams.class);

				List list = (List) event.getData(List.class);

				int loadSize = 0;
				if (null != list) {
					loadSize = list.size();
				}

				if (null != params) {

					// The size is captured before any change, so the insert position and the
					// empty-list test below use the count from before the load.
					int size = itemList.size();

					// An offset of -1 means a refresh, which replaces the whole list. An empty
					// result switches the empty view to state 2, and the guard stops the state
					// being applied again when it is already 2.
					if (-1 == params.offset) { //刷新

						itemList.clear();

						if (0 != loadSize) {
							itemList.addAll(list);
						} else {
							if (2 != emptyState.state) {
								emptyState.state = 2;
								emptyState.applyState(2);
							}
						}

						adapter.notifyDataSetChanged();

					} else { // 加载更多

						// A load-more inserts at the offset when the offset lies inside the list,
						// and appends otherwise. For example, with 10 items, offset 0 and 3
						// loaded, the items go in at 0 and range (0, 3) is notified; with offset
						// 12 they are appended at 10. When the list was empty, a full refresh
						// replaces the range notification.
						if (loadSize > 0) {

							int start;
							if (size > params.offset) {
								itemList.addAll(params.offset, list);
								start = params.offset;
							} else {
								itemList.addAll(list);
								start = size;
							}

							if (0 != size) {
								adapter.notifyItemRangeInserted(start, loadSize);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}

				}
			} else if (529 == what) {

				List datas = (List) event.getData(List.class);
				if (null != datas) {
					// For a single deletion the index is looked up before removal so the adapter
					// can animate that one row. If the list becomes empty, the empty state is
					// shown and a full refresh is used instead.
					if (1 == datas.size()) { // 只删除一项内容

						DataItem item = (DataItem) datas.get(0);

						int index = itemList.indexOf(item);

						if (-1 != index) {
							itemList.remove(index);
						}

						if (0 != itemList.size()) {
							adapter.notifyItemRemoved(index);
						} else {
							if (2 != emptyState.state) {
								emptyState.state = 2;
								emptyState.applyState(2);
							}
							adapter.notifyDataSetChanged();
						}

					} else { // 批量删除内容
						// removeAll matches items by their equals method. The view is then fully
						// refreshed, and the empty state is shown if nothing is left.
						itemList.removeAll(datas);
						if (0 == itemList.size()) {
							if (2 != emptyState.state) {
								emptyState.state = 2;
								emptyState.applyState(2);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}

				// Any delete reply leaves edit mode, which also clears the selection and the
				// checked flags.
				dismissEditBars();
			}
		}
		super.onMessage(event);
		return false;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (SelectBar.ID_LEFT == id) { //左边取消

			dismissEditBars();

		} else if (SelectBar.ID_RIGHT == id) { //右边全选

			// Turning the toggle off clears the set, every checked flag and the count. Turning it
			// on checks every item and adds all of itemList to the set, so 7 items give a count of
			// 7.
			if (allSelected) {
				selectBar.setRightText("全选");
				selectedItems.clear();
				deleteBar.setMiddleText(String.format("删除(%1$d)", 0));
				setAllItemsSelected(false);
				allSelected = false;
			} else {
				selectBar.setRightText("取消全选");
				setAllItemsSelected(true);
				selectedItems.addAll(itemList);
				deleteBar.setMiddleText(String.format("删除(%1$d)", selectedItems.size()));
				allSelected = true;
			}
		} else if (DeleteBar.ID_DELETE == id) { //删除
			
			// With nothing selected the delete button does nothing.
			int size = 0;
			if(null != selectedItems){
				size = selectedItems.size();
			}

			if (size > 0) {

				// The selection is copied into a list and stored in the dialog extras under
				// "kvis". The "delete" branch of onButtonClick reads that key back when button 0
				// is pressed.
				ArrayList itemsList = new ArrayList(size);
				itemsList.addAll(selectedItems);

				MessageDialog dialogView = showConfirmDialog(getString(R.string.dialog_title_warning),
						String.format("是否要删除选中的【%1$d】条视频？", size),
						new String[]{"确认", "取消"});

				dialogView.params.extras.put("kvis", itemsList);
			}
		}
	}

	public final void toggleEditBars() {

		// Whether the select view has a parent decides the direction. Both views are always added
		// and removed together, so this one check stands for both.
		View selectView = selectBar.getContentView();
		View deleteView = deleteBar.getContentView();

		if (selectView.getParent() != null) {

			windowManager.removeView(selectView);
			windowManager.removeView(deleteView);
			barsShowing = false;

		} else {

			windowManager.addView(selectView, getBarsLayoutParams(BAR_TYPE_SELECT));
			windowManager.addView(deleteView, getBarsLayoutParams(BAR_TYPE_DELETE));
			barsShowing = true;
		}
	}

	public final boolean dismissEditBars() {

		// Unlike toggleEditBars, this only ever removes the bars. It also resets the selection
		// set, both labels, every checked flag and every row's view type.
		if (barsShowing) {

			View selectView = selectBar.getContentView();
			View deleteView = deleteBar.getContentView();

			windowManager.removeView(selectView);
			windowManager.removeView(deleteView);

			barsShowing = false;

			selectedItems.clear();
			selectBar.setRightText("全选");
			deleteBar.setMiddleText(String.format("删除(%1$d)", 0));
			setAllItemsSelected(false);
			allSelected = false;

			refreshItemModes();

			return true;
		}

		return false;
	}

	@Override
	public final SparseArray createViewTypes() {
		SparseArray viewTypes = new SparseArray<>();
		viewTypes.put(0, VideoItemNormalModeViewHolder.class);
		viewTypes.put(1, VideoItemEditeModeViewHolder.class);
		return viewTypes;
	}

	@Override
	public final void onRecyclerViewReady(TRecyclerView vgRecyclerView) {
		// The decoration is wired by hand. Its helper and its cache observer (built with 0) point
		// back to it, the callback and the decoration reference each other, and the callback also
		// holds this fragment.
		SectionDecoration decoration = new SectionDecoration();
		decoration.cache = new HashMap<>();
		decoration.helper = new SectionHelper(decoration);
		decoration.observer = new SectionCacheObserver(decoration, 0);
		SectionCallback callback = new SectionCallback(this);
		decoration.callback = callback;
		callback.decoration = decoration;
		vgRecyclerView.addItemDecoration(decoration);
	}

	private static final int BAR_TYPE_SELECT = 1;

	private static final int BAR_TYPE_DELETE = 2;

	/**
	 * Builds the layout params once per bar type and caches them in selectBarParams or
	 * deleteBarParams. Later calls return the same object, so the screen width and decor height
	 * are read only the first time each bar is shown.
	 */
	private WindowManager.LayoutParams getBarsLayoutParams(int type) {

		if (BAR_TYPE_SELECT == type) {
			if (selectBarParams == null) {

				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

				// The select bar is 43dp high and full screen width, pinned at (0, 0) from the
				// top-left. FLAG_NOT_FOCUSABLE keeps key input, including back, going to the
				// activity window.
				layoutParams.height = DisplayUtils.dpToPx(getContext(), 43.0F);
				layoutParams.width = DisplayUtils.getScreenInfo(getContext()).width;

				layoutParams.x = 0;

				layoutParams.y = 0;


				layoutParams.format = PixelFormat.TRANSLUCENT;
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				layoutParams.token = null;

				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				selectBarParams = layoutParams;
			}

			return selectBarParams;
		} else {

			if (deleteBarParams == null) {

				Rect rect = new Rect();
				// The delete bar's y is the visible decor height minus the bar height, which puts
				// it at the bottom. For example, a 1920 px decor with a 60dp bar at density 3 (180
				// px) gives y = 1740.
				getHostActivity().getWindow().getDecorView().getGlobalVisibleRect(rect);

				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

				layoutParams.height = DisplayUtils.dpToPx(getContext(), 60.0F);
				layoutParams.width = DisplayUtils.getScreenInfo(getContext()).width;

				layoutParams.x = 0;

				layoutParams.y = rect.height() - layoutParams.height;

				layoutParams.format = PixelFormat.TRANSLUCENT;

				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				layoutParams.token = null;

				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				deleteBarParams = layoutParams;
			}

			return deleteBarParams;
		}
	}

	public final void refreshItemModes() {
		// Every item gets view type 1 while barsShowing is true and 0 otherwise. The full refresh
		// then rebinds rows with the holder classes from createViewTypes.
		int size = itemList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				itemList.get(i).viewType = barsShowing ? 1 : 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public final void setAllItemsSelected(boolean selected) {
		// Sets the checked flag on every item without touching selectedItems, so callers keep the
		// set in step themselves.
		int size = itemList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				itemList.get(i).checked = selected;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onItemCheckedChanged(DataItem item) {
		// Keeps selectedItems in step with one item's checked flag and refreshes the count. Adding
		// an item already in the set changes nothing.
		if (item.checked) {
			selectedItems.add(item);
		} else {
			selectedItems.remove(item);
		}
		deleteBar.setMiddleText(String.format("删除(%1$d)", selectedItems.size()));
	}

	@Override
	public final void onItemViewBound(View boundView, DataItem item) {

		VideoItem obj = (VideoItem) item;

		// Dispatches on the id of the clicked child view inside the row.
		int viewId = boundView.getId();

		if (R.id.id_video_upload == boundView.getId()) {

			showPublishDialog(obj);

		} else if (R.id.id_video_layout == viewId) {

			Bundle bundle = new Bundle();
			bundle.putString("key_data", obj.path);
			NavigationManager.getInstance().startActivity(VideoPlayActivity.class, bundle);

		} else if (R.id.id_video_more == viewId) {

			// Sheet positions 0 to 3 are handled under id "more" in onClickItem.
			String[] titles = {"发布", "分享", "编辑", "删除"};

			app.util.AppUtils.showActionSheet(titles, "取消",
					this, obj, "more");

		} else if (R.id.id_video_edit == viewId) {

			// The rename dialog has one input keyed "knn", prefilled with the base name, and keeps
			// the item in its extras under "kvi". Its width is the screen width minus 100 px, and
			// the keyboard is forced visible. The confirm is handled under "modify_name" in
			// onButtonClick.
			ArrayList fields = new ArrayList();

			fields.add(new InputItem("knn", null, obj.getBaseName(), true));

			MessageDialog dialogView = UrlConfig.createInputDialog(getHostActivity(), fields, new String[]{"修改",
							"取消"},
					this, "modify_name");

			int width = DisplayUtils.getScreenInfo((App) AppContext.instance).width - 100;

			dialogView.setWidth(width);

			DialogParams params = dialogView.params;
			params.cancelable = true;
			params.customWidth = true;
			params.extras.put("kvi", obj);


			dialogView.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

			dialogView.show();

		} else if (R.id.id_video_share == viewId) {

			app.util.AppUtils.shareVideo(getContext(), obj.path);

		}
	}

	public final void showPublishDialog(VideoItem item) {

		// Sheet positions 0 and 1 become operations 1 and 2 in onClickItem, and a label is
		// replaced by its "published" form when isPublished reports that operation.
		String[] titles = {"发布到抖音", "发布到快手"};

		if (item.isPublished(1)) {
			titles[0] = "发布到抖音(已发布)";
		}
		if (item.isPublished(2)) {
			titles[1] = "发布到快手(已发布)";
		}

		app.util.AppUtils.showActionSheet(titles, "取消",
				this, item, "publish");
	}

	@Override
	public void onButtonClick(MessageDialog dialogView, Object id, Map<String, Object> map, int btnPosition) {
		super.onButtonClick(dialogView, id, map, btnPosition);

		if ("delete".equals(id)) {

			if (0 == btnPosition) {

				// On confirm (button 0), posts a what-529 delete request carrying the chosen
				// items; the reply is applied in onMessage.
				ArrayList list = (ArrayList) map.get("kvis");

				EventMessage message = EventMessage.obtain();
				message.tag = "video_loader";
				message.what = 529;
				message.sticky = false;
				message.args = new Object[]{list};
				EventCenter.getInstance().post(message);
			}
		} else if ("modify_name".equals(id)) {

			if (0 == btnPosition) {

				VideoItem item = (VideoItem) map.get("kvi");

				String newName = (String) map.get("knn");

				// The new name keeps everything from the first dot of the old file name. For
				// example, "clip.final.mp4" renamed to "a" becomes "a.final.mp4". A null name or
				// one with no dot gets ".mp4". The item's fields change only when the file exists
				// and renameTo succeeds.
				File file = new File(item.path);

				if (file.exists()) {

					String fileName = item.fileName;
					int dotIndex = fileName == null ? -1 : fileName.indexOf(".");
					String extension = -1 != dotIndex ? item.fileName.substring(dotIndex) : ".mp4";

					File newFile = new File(file.getParentFile(),
							new StringBuilder(newName).append(extension).toString());

					if (!file.renameTo(newFile)) return;

					item.fileName = newFile.getName();
					item.path = newFile.getAbsolutePath();

					ItemAdapter listAdapter = adapter;
					// The changed row is located by indexOf in the adapter's own item list and is
					// notified only when it is found.
					List data = listAdapter.items;

					int index;
					if (data != null) {
						index = data.indexOf(item);
					} else {
						index = -1;
					}

					if (-1 != index)
						listAdapter.notifyItemChanged(index, null);
				}
			}
		}
	}

	@Override
	public void onClickItem(View itemView, int itemId, String id, Object item) {

		if ("publish".equals(id)) {

			// itemId 0 runs operation 1 and itemId 1 runs operation 2, each with the video's path
			// and id.
			VideoItem videoItem = (VideoItem) item;

			if (0 == itemId) { //抖音
				AppHelper.getInstance().runOperation(1,
						getHostActivity(),
						videoItem.path, videoItem.id);
			} else if (1 == itemId) { //快手
				AppHelper.getInstance().runOperation(2,
						getHostActivity(),
						videoItem.path, videoItem.id);
			}

		} else if ("more".equals(id)) {

			VideoItem videoItem = (VideoItem) item;

			// A single-item delete reuses the same "kvis" confirm flow as the batch delete.
			if (3 == itemId) { // 删除

				MessageDialog dialogView = showConfirmDialog(getString(R.string.dialog_title_warning),
						String.format("是否要删除视频【%1$s】？", videoItem.fileName),
						new String[]{"确认", "取消"});

				ArrayList itemsList = new ArrayList(1);
				itemsList.add(videoItem);

				dialogView.params.extras.put("kvis", itemsList);

			} else if (2 == itemId) { //编辑

				Bundle bundle = new Bundle();
				bundle.putString("path", videoItem.path);
				NavigationManager.getInstance().startActivity(VideoEditActivity.class, bundle);

			} else if (0 == itemId) { //发布

				showPublishDialog(videoItem);

			} else if (1 == itemId) { // 分享视频

				app.util.AppUtils.shareVideo(getContext(), videoItem.path);
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		((Set) AppHelper.getInstance().listeners).add(this);

		// Registered here and removed in onDestroyView, so both listener sets hold this fragment
		// only while its view exists.
		ScreenRecordManager.getInstance(getContext()).addListener(this);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		((Set) AppHelper.getInstance().listeners).remove(this);

		ScreenRecordManager.getInstance(getContext()).removeListener(this);

		super.onDestroyView();
	}

	@Override
	public void onNotification(ScreenMessage notification) {

		// A recorder notification with what 3 asks for a load of notification.obj with offset 0.
		// Unlike configureList, the args also carry the current itemList. The new items are not a
		// refresh, so they go to the front of a non-empty list.
		if (3 == notification.what) {
			EventMessage message = EventMessage.obtain();
			message.tag = "video_loader";
			message.what = 513;
			message.sticky = false;
			Object[] args = new Object[3];
			args[0] = notification.obj;
			args[1] = itemList;
			LoadParams params = new LoadParams();
			params.offset = 0;
			args[2] = params;
			message.args = args;
			EventCenter.getInstance().post(message);
		}
	}

	@Override
	public void onPublishResponse(int result, int operation, int errorCode, String errorMsg, Bundle data) {

		// Success needs result 0 and a non-empty "video_id" in the bundle. The PublishInfo records
		// that id with the operation as its platform.
		String cloudId = "";

		if (null != data) {
			cloudId = data.getString("video_id");
		}

		//发布成功
		if (0 == result) {
			if (!TextUtils.isEmpty(cloudId)) {

				PublishInfo publishInfo = new PublishInfo();
				publishInfo.setVideoId(cloudId);
				publishInfo.setPlatformId(operation);

				// 在后台线程处理发布记录，结果回到主线程
				ObservableSource source = new ObservableSource(publishInfo);
				PublishMapper mapper = new PublishMapper(this);
				ObservableOperator mapped = new ObservableOperator(source, mapper, 0);
				PublishRecordsQuery function = new PublishRecordsQuery(this, 18);
				ObservableOperator chained = new ObservableOperator(mapped, function, 0);
				Scheduler workScheduler = WorkScheduler.instance;
				if (workScheduler == null) {
					throw new NullPointerException("scheduler is null");
				}
				Observable observable = new ObservableOperator(chained, workScheduler, 1);
				Scheduler mainScheduler = MainScheduler.instance;
				if (mainScheduler == null) {
					throw new NullPointerException("scheduler == null");
				}
				int bufferSize = BufferConfig.bufferSize;
				if (bufferSize <= 0) {
					throw new IllegalArgumentException(Helpers.concat("bufferSize > 0 required but it was ", bufferSize));
				}
				PublishedRowMarker consumer = new PublishedRowMarker(operation, 10, this);
				ConsumerObserver observer = new ConsumerObserver(consumer);
				// A NullPointerException from subscribing is rethrown as is, and fatal errors are
				// rethrown by throwIfFatal. Any other failure is logged and rethrown as the cause
				// of a new NullPointerException.
				try {
					if (mainScheduler instanceof ImmediateScheduler) {
						observable.subscribeActual(observer);
					} else {
						Worker worker = mainScheduler.createWorker();
						observable.subscribeActual(new ObserveOnObserver(observer, worker, false, bufferSize));
					}
				} catch (NullPointerException e) {
					throw e;
				} catch (Throwable e) {
					Exceptions.throwIfFatal(e);
					FileUtils.logError(e);
					NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
					npe.initCause(e);
					throw npe;
				}
			}
		} else {

			String tip;
			// Operation 1 gets the first platform's failure tip, and every other operation gets
			// the second.
			if (1 == operation) {
				tip = "发布抖音失败，您可通过点击分享按钮发布到抖音~";
			} else {
				tip = "发布快手失败，您可通过点击分享按钮发布到快手~";
			}

			Toast.makeText(AppContext.instance, tip, Toast.LENGTH_LONG).show();
		}

	}
}
