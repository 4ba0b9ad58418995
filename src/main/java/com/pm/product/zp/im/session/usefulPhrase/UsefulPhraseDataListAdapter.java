/*
 * Binds a list of useful phrases to RecyclerView rows and switches between two modes. In normal
 * mode, tapping a row reports it as chosen; in edit mode, edit and delete icons appear. The
 * adapter keeps its own list: setData copies into it, and addItem, editItem and removeItem change
 * it and then refresh every row. Clicks are forwarded to OnItemEventListener, with delete reported
 * only after the user confirms a dialog.
 */
package com.pm.product.zp.im.session.usefulPhrase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.model.UsefulPhraseInfo;

import java.util.ArrayList;
import java.util.List;

public class UsefulPhraseDataListAdapter <T> extends RecyclerView.Adapter {

    protected List<UsefulPhraseInfo> mDataList;
    /**
     * Mode value: 0 hides the icons and allows row selection, and 1 shows the icons and ignores
     * row taps.
     */
    private int listModel = 0;		//0 正常列表模式 1 编辑模式
    protected Context mContext;

    public UsefulPhraseDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.useful_phrase_item, parent, false);
        return new UsefulPhraseDataItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		final UsefulPhraseDataItemViewHolder viewHolder = (UsefulPhraseDataItemViewHolder) holder;
        // The listeners capture this item, so each click reports the phrase bound to the row at
        // that time.
        final UsefulPhraseInfo dataItem = mDataList.get(position);

		viewHolder.setItemPosition(position);
		viewHolder.tvMessageContent.setText(dataItem.getMessage());

		if (listModel == 1) {
			viewHolder.ivEdit.setVisibility(View.VISIBLE);
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivEdit.setVisibility(View.GONE);
			viewHolder.ivDelete.setVisibility(View.GONE);
		}

		viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemEventListener != null) onItemEventListener.onEditItemClick(dataItem);
			}
		});

		viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is reported only on confirm; cancel does nothing.
				PmAlertDialogHelper.createConfirmDialog(mContext, "确认删除此常用语？", new PmAlertDialogHelper.OnDialogActionListener() {
					@Override
					public void doCancelAction() {

					}

					@Override
					public void doOkAction() {
						if (onItemEventListener != null) onItemEventListener.onDeleteItemClick(dataItem);
					}
				});
			}
		});


		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Row taps count only in normal mode, so tapping rows while editing selects
				// nothing.
				if (listModel == 0 && onItemEventListener != null) onItemEventListener.onItemClick(dataItem);
			}
		});
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setListModel(int listModel) {
		this.listModel = listModel;
		super.notifyDataSetChanged();
	}

    /**
     * Copies the given items into the adapter's list; null leaves it empty.
     */
    public void setData(List<UsefulPhraseInfo> dataList) {
        mDataList.clear();
        if (dataList != null) mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

	public void removeItem(UsefulPhraseInfo dataItem) {
		mDataList.remove(dataItem);
		super.notifyDataSetChanged();
	}

	public void addItem(UsefulPhraseInfo dataItem) {
		// New phrases go to the top of the list.
		mDataList.add(0, dataItem);
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces, at the same index, the first item whose id matches. When none matches, the list is
	 * left as is but the rows are still refreshed.
	 */
	public void editItem(UsefulPhraseInfo dataItem) {
		for (int i=0; i<mDataList.size(); i++) {
			if (mDataList.get(i).getId() == dataItem.getId()) {
				mDataList.remove(i);
				mDataList.add(i, dataItem);
				break;
			}
		}
		super.notifyDataSetChanged();
	}


	protected OnItemEventListener onItemEventListener;
	public interface OnItemEventListener {
    	void onItemClick(UsefulPhraseInfo dataItem);
		void onEditItemClick(UsefulPhraseInfo dataItem);
		void onDeleteItemClick(UsefulPhraseInfo dataItem);
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }
}
