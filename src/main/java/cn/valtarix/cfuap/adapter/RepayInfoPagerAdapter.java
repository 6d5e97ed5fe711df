/*
 * Serves a fixed list of fragments to a ViewPager, with one page per list entry in list order.
 */
package cn.valtarix.cfuap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 还款详情分页
 */
public class RepayInfoPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mList;

	public RepayInfoPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}
}
