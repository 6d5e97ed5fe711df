/*
 * Shows repayment details as swipeable pages, one per record returned by the server. The type
 * extra picks the query: the Other type queries details for a list of loan ids, while the Record
 * type sends only the first id, as a transaction serial number. Each repayDetailList entry in the
 * response becomes a fragment appended to a list shared with the pager adapter, and the dot
 * indicator is hidden when there is a single page. onCreate sets up the views and the adapter
 * before loadData, because the response handler writes into both.
 */
package cn.valtarix.cfuap.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.RootActivity;
import cn.valtarix.cfuap.adapter.RepayInfoPagerAdapter;
import cn.valtarix.cfuap.fragment.RepayInfoFragment;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.SharePerferenceUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：还款详情的内容展示页</p>
 */
public class RepayInfoActivity extends RootActivity {

    /**
     * Intent extra key holding RepayInfo_Type_Record or RepayInfo_Type_Other; any other value
     * makes loadData send nothing.
     */
    public final static String RepayInfo_Type = "RepayInfo_Type";
    //取“还款记录查询”的数据
    public final static String RepayInfo_Type_Record = "RepayInfo_Type_Record";
    //其他类型，按借据号列表查询
    public final static String RepayInfo_Type_Other = "RepayInfo_Type_Other";

    /**
     * Intent extra key for a String array: loan ids for the Other type, or a serial number in
     * element 0 for the Record type.
     */
    public final static String RepayInfo_Id = "RepayInfo_Id";

    //区分两种不同类型的途径，一种取流水号，一种取借据号列表
    private String mType;
    private String[] mRepayId;
    private JSONArray mEntity;

    /**
     * This is the same list instance the adapter receives, so adding to it and notifying the
     * adapter adds pages.
     */
    private List<Fragment> mFragmentList;

    private ViewPager mViewPager;

    private CirclePageIndicator mPageIndicator;

    private RepayInfoPagerAdapter mAdapter;

    private TextView tv;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_repay_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        iniyData();
        loadData();
    }


    public void initView() {
        tv = (TextView) findViewById(R.id.title);
        String mColor = SharePerferenceUtil.getToolbarTextColor(this);
        // Color.parseColor throws IllegalArgumentException if the stored text is not a colour it
        // can parse.
        tv.setTextColor(Color.parseColor(mColor));
        tv.setText(getString(R.string.repay_info2));

        findViewById(R.id.tvback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Reads the intent extras and binds the adapter and indicator to the pager, which starts with
     * no pages.
     */
    private void iniyData() {
        mFragmentList = new ArrayList<Fragment>();
        mType = getIntent().getStringExtra(RepayInfo_Type);
        mRepayId = getIntent().getStringArrayExtra(RepayInfo_Id);

        Log.e("---->", "接受的参数：" + mRepayId);

        mViewPager = (ViewPager) findViewById(R.id.repay_info_viewpager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.repay_info_indicator);

        mAdapter = new RepayInfoPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mPageIndicator.setViewPager(mViewPager);

    }

    public void loadData() {
        if (mType.equals(RepayInfo_Type_Other)) {
            if (mRepayId == null || mRepayId.length == 0) {
                Log.e("---->", "id列表为空");
                return;
            }
            // For ids ["L1","L2"] the request body becomes {"loanIdList":["L1","L2"]}.
            JSONArray jarr = new JSONArray();
            for (int i = 0; i < mRepayId.length; i++) {
                jarr.put(mRepayId[i]);
            }
            showLoadDialog();
            JSONObject jparams = JSONUtil.StringToJson(
                new String[]{"loanIdList"},
                new Object[]{jarr});
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/queryLoanListRepayLoanDetail"), jparams, new int[]{1});


        } else if (mType.equals(RepayInfo_Type_Record)) {
            if (mRepayId == null || mRepayId.length == 0) {
                Log.e("---->", "流水号为空");
                return;
            }
            // Elements after the first are ignored for this type.
            String mISerialNo = mRepayId[0];
            showLoadDialog();
            JSONObject jparams = JSONUtil.StringToJson(
                new String[]{"transServialNo"},
                new Object[]{mISerialNo});
            NetWorkHelper.post(mHandler, URL.getComMethod("repay/queryRepayLoanDetail"), jparams, new int[]{1});
        }

    }


    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }


    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // Closes the dialog shown by loadData before any result is handled.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        mEntity = JSONUtil.getJsonArray(msg.obj, "repayDetailList");
                        // An empty or absent list leaves the pager with no pages.
                        if (mEntity == null || mEntity.length() == 0) return;
                        for (int i = 0; i < mEntity.length(); i++){
                            JSONObject jobject = mEntity.getJSONObject(i);
                            // Each entry is handed to its fragment as a JSON string. Fragments are
                            // appended, so a second response would add pages after the existing
                            // ones.
                            mFragmentList.add(RepayInfoFragment.newInstance(jobject.toString()));
                        }
                        // Three entries give three pages with the indicator shown; one entry hides
                        // it, since there is nothing to swipe between.
                        if (mEntity.length() == 1){
                            mPageIndicator.setVisibility(View.GONE);
                        }else {
                            mPageIndicator.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
