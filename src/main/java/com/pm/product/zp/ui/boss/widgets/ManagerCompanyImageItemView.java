/*
 * Shows one company photo with rounded corners and delete, move-up and move-down buttons. Unlike
 * the address, executive and product views it has no edit action, and its listener interface has
 * only those three callbacks. initItem saves the CompanyImageInfo and listener and posts loadData
 * to the handler, so the image and click handlers are applied after the call returns, on the
 * constructing thread.
 */
package com.pm.product.zp.ui.boss.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.CompanyImageInfo;

/**
 * ManagerCompanyImageItemView 公司照片
 *
 **/

public class ManagerCompanyImageItemView extends LinearLayout {

	/**
	 * Posting through this handler defers binding to a later message-loop turn of the thread that
	 * created the view.
	 */
	private Handler   handler = null;
	private Context             mContext;

	private View root;

	public ImageView ivCompanyImage;        // 照片
	public PmTextView tvRemove;        // 删除
	public PmTextView tvUp;            // 向上
	public PmTextView tvDown;          // 向下

	private        CompanyImageInfo       dataItem;         // 显示数据
	protected      OnItemEventListener    onItemEventListener;

	public ManagerCompanyImageItemView(Context context) {
		this(context, null);
	}

	public ManagerCompanyImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		handler = new Handler();

		root = LayoutInflater.from(context).inflate(R.layout.activity_manager_company_image_item, this);

		ivCompanyImage = (ImageView) root.findViewById(R.id.iv_company_image);
		tvRemove = (PmTextView) root.findViewById(R.id.tv_remove);
		tvUp = (PmTextView) root.findViewById(R.id.tv_up);
		tvDown = (PmTextView) root.findViewById(R.id.tv_down);


	}

	/**
	 * If this is called again before the post runs, each queued loadData binds the most recent
	 * item and listener.
	 */
	public void initItem(CompanyImageInfo itemData, OnItemEventListener onItemEventListener){
		this.dataItem = itemData;
		this.onItemEventListener = onItemEventListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	private void loadData() {
		// The corner radius is the pixel size of space_px_dp_12, truncated to an int by
		// getDimensionPixelOffset. CenterCrop runs before the rounding, so the corners are cut on
		// the cropped image, and a failed load shows the default image drawable.
		Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getImgPath()))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.icon_default_img)
				.transform(new CenterCrop(mContext),
						new GlideRoundTransform(mContext
								, mContext.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12)))
				.crossFade()
				.into(ivCompanyImage);

		// Until loadData runs no click handlers are attached, so early taps do nothing.
		tvRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onDeleteClick(dataItem);
				}
			}
		});

		tvUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onUpClick(dataItem);
				}
			}
		});

		tvDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onDownClick(dataItem);
				}
			}
		});
	}

	/**
	 * There is no edit callback here, so implementers handle only delete and the two moves.
	 */
	public interface OnItemEventListener{
		void onDeleteClick(CompanyImageInfo dataItem);

		void onUpClick(CompanyImageInfo dataItem);

		void onDownClick(CompanyImageInfo dataItem);
	}

}
