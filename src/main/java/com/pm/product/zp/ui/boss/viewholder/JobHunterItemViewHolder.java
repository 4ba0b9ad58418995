/*
 * Holds the resolved child views of one job-seeker list row: avatar, level and sex icons, name,
 * two info lines, a pin marker, a container for skill tags and an advantage text. Lookups happen
 * once in the constructor, and callers fill the public fields and keep the bound position through
 * setItemPosition and getItemPosition.
 */
package com.pm.product.zp.ui.boss.viewholder;

import am.widget.wraplayout.WrapLayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * JobHunterItemViewHolder 求职者item
 **/

public class JobHunterItemViewHolder extends RecyclerView.ViewHolder {

	private int    mPosition;

	/**
	 * Hides the superclass itemView field but holds the same view, because the constructor assigns
	 * the argument to both.
	 */
	public View itemView;

	public ImageView ivUserAvatar;      // 用户头像
	public ImageView ivLevel;       // 等级
	public ImageView ivSex;         // 性别
	public PmTextView  tvUserName;       // 用户名称
	public PmTextView  tvUserInfo01;     // 用户信息一
	public PmTextView  tvUserInfo02;     // 用户信息二

	public PmTextView  tvTop;            // 置顶
	public WrapLayout wlSkillItemList;  // 求职者技能标签list
	public PmTextView  tvAdvantage;      // 求职者个人优势

	/**
	 * A view missing from the layout yields null here rather than an error, so the failure shows
	 * up later, when that field is written.
	 */
	public JobHunterItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivUserAvatar = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
		ivLevel = (ImageView) itemView.findViewById(R.id.iv_level);
		ivSex = (ImageView) itemView.findViewById(R.id.iv_sex);
		tvUserName = (PmTextView) itemView.findViewById(R.id.tv_user_name);
		tvUserInfo01 = (PmTextView) itemView.findViewById(R.id.tv_user_info_01);
		tvUserInfo02 = (PmTextView) itemView.findViewById(R.id.tv_user_info_02);
		tvTop = (PmTextView) itemView.findViewById(R.id.tv_top);

		wlSkillItemList = (WrapLayout) itemView.findViewById(R.id.wl_skill_item_list);
		tvAdvantage = (PmTextView) itemView.findViewById(R.id.tv_advantage);
	}

	/**
	 * Stores whatever position is passed in, and getItemPosition returns it unchanged until the
	 * next call.
	 */
	public void setItemPosition(int position){
		this.mPosition = position;
	}

	public View getItemView(){
		return this.itemView;
	}

	public int getItemPosition(){
		return this.mPosition;
	}
}
