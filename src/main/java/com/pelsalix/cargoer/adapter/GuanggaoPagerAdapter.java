/*
 * Supplies a ViewPager with one full-size ImageView per image URL in list, loading each picture
 * through NetAide and caching built views by page index behind soft references. instantiateItem
 * reuses a cached view while its reference still holds it, and destroyItem only detaches the view
 * from the pager. A tap opens AdverceDetailsActivity with the id of the listpages entry at the
 * same index, so both lists must line up by position. setOnItemClick has to be called before pages
 * are built, because the listener is applied only when a view is created.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.home.AdverceDetailsActivity;
import com.pelsalix.cargoer.util.NetAide;

import java.lang.ref.SoftReference;
import java.util.List;

public class GuanggaoPagerAdapter extends PagerAdapter {

	private List<String> list;
	private Context context;
	/**
	 * Entries are never removed, so a page that scrolls off and back gets its old view unless the
	 * collector has cleared it.
	 */
	private SparseArray<SoftReference<ImageView>> sp;
	private OnClickListener ocl;
	List<GuangGaoListpage> listpages;

	/**
	 * While this stays null, new pages use FIT_XY and stretch to fill.
	 */
	private ScaleType st = null;

	public void setOnItemClick(OnClickListener ocl){
		this.ocl = ocl;
	}

	public GuanggaoPagerAdapter(Context context, List<String> list,List<GuangGaoListpage> listpages) {
		this.context = context;
		this.list = list;
		this.listpages = listpages;
		this.sp = new SparseArray<SoftReference<ImageView>>();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		ImageView itemView = (ImageView) object;
		((ViewPager) container).removeView(itemView);

	}

	// 结束滑动，可以不做处理
	@Override
	public void finishUpdate(View container) {

	}

	// 获取数量
	@Override
	public int getCount() {
		// Page count follows list alone, so a tap on page 2 of 3 needs listpages to hold an entry
		// at index 2.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the match test.
		return view == object;
	}

	// 可重载实现恢复UI状态，所以这里不处理
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	// 可重载用以保存UI的状态，所以这里不处理
	@Override
	public Parcelable saveState() {
		return null;
	}

	// 不做处理
	@Override
	public void startUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// 已创建的图片以软引用缓存，被回收后重新创建
        SoftReference<ImageView> renference = sp.get(position);
      
        ImageView iv = renference == null ? null : renference.get();
        if (iv == null) {
            iv = new ImageView(context);
            iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
            if (st != null) {
                iv.setScaleType(st);
            } else {
                iv.setScaleType(ScaleType.FIT_XY);
            }
            NetAide.setAsyncImage(iv, list.get(position));

            renference = new SoftReference<ImageView>(iv);
            sp.put(position, renference);
         
            iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AdverceDetailsActivity.class);
					// listpages is read at tap time, so the id comes from whatever entry holds
					// this index when clicked.
					intent.putExtra("id", listpages.get(position).getId());
					context.startActivity(intent);
				}
			});
            // 外部设置的点击监听替换默认的详情跳转
            if (ocl != null) {
                iv.setOnClickListener(ocl);
            }
        }
        ((ViewPager) container).addView(iv);
        return iv;
	}
}
