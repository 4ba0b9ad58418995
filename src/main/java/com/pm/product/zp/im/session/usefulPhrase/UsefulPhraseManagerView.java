/*
 * Panel inside a chat screen that lists the user's useful phrases, lets the user pick one, and
 * manages them. Building the view inflates the layout, fetches the list for the current user and
 * role, and wires the buttons. show() sets the selection listener, makes the panel visible and
 * hands the fetched list to the adapter. The setting icon switches the adapter to edit mode, where
 * a row's edit opens the popup prefilled and delete calls the server, and the add button opens an
 * empty popup. Server replies update the adapter in place, with new phrases inserted at the top.
 */
package com.pm.product.zp.im.session.usefulPhrase;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.model.UsefulPhraseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 *
 * 常用语管理界面
 *
 */
public class UsefulPhraseManagerView extends LinearLayout {


    private View root;
    private Context context;

    /**
     * Last list fetched from the server. The adapter keeps its own copy, so add, edit and delete
     * changes do not reach this field.
     */
    private List<UsefulPhraseInfo> dataList = new ArrayList<>();

	private PmTextView tvEditDone;
	private RelativeLayout rlAdd;
	private ImageView ivSetting;
	private SuperRecyclerView srvDataListView;
    private UsefulPhraseDataListAdapter dataListAdapter;

    // 是否显示
    private boolean isShow = false;

	private Handler handler;
    private ApiService apiService = null;

    /**
     * Receives the message of the tapped phrase. It is set only through setListener, which keeps
     * the old one when given null.
     */
    private IUsefulPhraseSelectedListener listener;

    public UsefulPhraseManagerView(Context context) {
        this(context, null);
    }

    public UsefulPhraseManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
		handler = new Handler();
		apiService = AppTools.getRetrofit().create(ApiService.class);

        root = LayoutInflater.from(context).inflate(R.layout.nim_message_activity_useful_phrase_layout, this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
		tvEditDone = (PmTextView) root.findViewById(R.id.tv_edit_done);
		rlAdd = (RelativeLayout) root.findViewById(R.id.rl_add);
		ivSetting = (ImageView) root.findViewById(R.id.iv_setting);

		srvDataListView = (SuperRecyclerView) root.findViewById(R.id.srv_data_list);
		srvDataListView.setLayoutManager(new LinearLayoutManager(getContext()));
		srvDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
		dataListAdapter = new UsefulPhraseDataListAdapter<>(getContext());

		dataListAdapter.setOnItemEventListener(new UsefulPhraseDataListAdapter.OnItemEventListener() {
			@Override
			public void onItemClick(UsefulPhraseInfo dataItem) {
				// Only the message text is passed on, not the item.
				if (listener != null) listener.onUsefulPhraseSelected(dataItem.getMessage());
			}

			@Override
			public void onEditItemClick(final UsefulPhraseInfo dataItem) {
				// The popup and the request callbacks use P2PMessageActivity's current instance as
				// their activity.
				EditUsefulPhrasePopupWindow editUsefulPhrasePopupWindow = EditUsefulPhrasePopupWindow.getInstance(P2PMessageActivity.getInstance());
				editUsefulPhrasePopupWindow.setOnEventListener(new EditUsefulPhrasePopupWindow.OnEventListener() {
					@Override
					public void onNewData(UsefulPhraseInfo dataItem) {
						// The reply item replaces the row with the same id.
						dataListAdapter.editItem(dataItem);
					}
				});
				editUsefulPhrasePopupWindow.showPopup(dataItem);
			}

			@Override
			public void onDeleteItemClick(final UsefulPhraseInfo dataItem) {
				// Only the id is sent; the row is removed once the server reports success.
				HashMap<String, Object> params = AppTools.getDefaultParams();
				params.put("id", dataItem.getId());

				apiService.deleteUsefulPhrase(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(P2PMessageActivity.getInstance()) {
					@Override
					public void onSuc(Response<BaseCallModel<Object>> response) {
						dataListAdapter.removeItem(dataItem);
					}
				});
			}
		});

		srvDataListView.setAdapter(dataListAdapter);
    }

    /**
     * Runs once during construction. The reply is stored, and it is pushed to the adapter right
     * away only if show() has already run; otherwise show() passes it later. A reply with a
     * nonzero code or no data changes nothing.
     */
    private void initData() {
		try {
			HashMap<String, Object> params = AppTools.getDefaultParams();
			params.put("userId", ACacheUtils.getUserId());
			params.put("role", UserDataUtil.getUserInfo().getLastLoginRole());

			apiService.getUsefulPhraseList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<UsefulPhraseInfo>>>(P2PMessageActivity.getInstance()) {
				@Override
				public void onSuc(Response<BaseCallModel<List<UsefulPhraseInfo>>> response) {
					if (response.body().code == 0 && response.body().data != null) {
						dataList = response.body().data;
						if (isShow) dataListAdapter.setData(dataList);
					}
				}
			});
		} catch (Exception e) {

		}
    }

    private void initEvent() {

		rlAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				EditUsefulPhrasePopupWindow editUsefulPhrasePopupWindow = EditUsefulPhrasePopupWindow.getInstance(P2PMessageActivity.getInstance());
				editUsefulPhrasePopupWindow.setOnEventListener(new EditUsefulPhrasePopupWindow.OnEventListener() {
					@Override
					public void onNewData(UsefulPhraseInfo dataItem) {
						// A saved phrase appears first in the list.
						dataListAdapter.addItem(dataItem);
					}
				});
				editUsefulPhrasePopupWindow.showPopup();
			}
		});

		tvEditDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Done returns to normal mode and brings back the add and setting controls.
				dataListAdapter.setListModel(0);
				rlAdd.setVisibility(View.VISIBLE);
				ivSetting.setVisibility(View.VISIBLE);
				tvEditDone.setVisibility(View.GONE);
			}
		});

		ivSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting enters edit mode and shows done in place of add and setting.
				dataListAdapter.setListModel(1);
				tvEditDone.setVisibility(View.VISIBLE);
				rlAdd.setVisibility(View.GONE);
				ivSetting.setVisibility(View.GONE);
			}
		});
    }

    /**
     * 显示常用语管理
     */
    public void show(IUsefulPhraseSelectedListener listener) {
        setListener(listener);
        isShow = true;
        setVisibility(VISIBLE);

        dataListAdapter.setData(dataList);
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(IUsefulPhraseSelectedListener listener) {
        // A null listener is only logged, leaving any earlier listener in place.
        if (listener != null) {
            this.listener = listener;
        } else {
            Log.i("sticker", "listener is null");
        }
    }

}
