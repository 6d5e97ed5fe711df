/*
 * Shows a ListView of records in one of two modes set by the type argument. In both modes the list
 * is filled with placeholder empty strings: three for Fetch and six for Reply. onCreateView must
 * call initView before loadData, because loadData adds to the mList that initView creates and
 * hands to the adapter.
 */
package cn.valtarix.cfuap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.adapter.RecordAdapter;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：投诉建议回复及上拉订单Fragment
 */
public class RecordFragment extends Fragment {
    /**
     * The two mode values. Type_Status is the private bundle key they are stored under.
     */
    public static final String Type_Status_Fetch = "Type_Status_Fetch";
    public static final String Type_Status_Reply = "Type_Status_Reply";
    private static final String Type_Status = "Type_Status";

    String mType;

    ListView mListView;
    List<String> mList;
    RecordAdapter mAdapter;

    public static RecordFragment newInstance(String type) {
        RecordFragment fragment = new RecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Type_Status, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays null, and loadData then only logs and leaves the list
        // empty.
        if (getArguments() != null) {
            mType = getArguments().getString(Type_Status);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_fragment_record, container, false);

        // The items are added before the view is returned, and no change notification is sent to
        // the adapter.
        initView(view);
        loadData();
        return view;
    }

    private void loadData() {
        // A type matching neither constant adds nothing.
        if (!StringUtil.isEmpty(mType)) {
            if (mType.equals(Type_Status_Fetch)) { //上滑订单
                mList.add("");
                mList.add("");
                mList.add("");

            } else if (mType.equals(Type_Status_Reply)) { //投诉建议
                mList.add("");
                mList.add("");
                mList.add("");
                mList.add("");
                mList.add("");
                mList.add("");
            }

        } else {
            Log.e("--->", "---类型为空--");
        }
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.fragment_record_listview);
        // Each view creation starts a fresh list, so a recreated view does not pile up old items.
        mList = new ArrayList<>();
        mAdapter = new RecordAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
    }

}
