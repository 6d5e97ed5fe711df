package cn.com.valtarix.mbs.android.module.slidebar.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.HistoryContract;
import cn.com.valtarix.mbs.android.module.slidebar.presenter.MessageCenterPresenter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.activity.DetailsMessageActivity;
import com.brinevik.mbank.app.android.adapter.MessageCenterAdapter;
import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the push messages passed in the intent, refreshes them on pull-down and opens a detail
 * page on tap.
 */
public class MessageCenterActivity extends BaseActivity<MessageCenterPresenter> implements HistoryContract.HistoryView {
    @BindView(R.id.title_normal_tv_back)
    TextView ivBack;
    @BindView(R.id.title_normal_tv_title)
    TextView tvTitle;
    @BindView(R.id.pull_to_refresh_listview)
    PullToRefreshListView listview;
    @BindView(R.id.tv_no_message)
    TextView tvNoMsg;
    private List<PushMessage> messages; // 当前用户的push消息列表
    private MessageCenterAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only when initData received a non-empty list, so this guard also
        // keeps a null adapter from being touched.
        if (messages != null && messages.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTitle.setText(R.string.slid_message_show_name);
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        presenter = new MessageCenterPresenter(this);

        //刷新
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                listview.onRefreshComplete();
                // A reload happens only if a list came with the intent.
                if (messages != null) {
                    presenter.loadMessages();
                }
            }
        });

        // 列表项点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts one leading row before the first message, so position
                // 1 is messages[0].
                PushMessage bean = messages.get(position - 1);

                Intent detailsMessageIntent = new Intent(MessageCenterActivity.this, DetailsMessageActivity.class);
                detailsMessageIntent.putExtra("MSG_TITLE", bean.getMSG_TITLE());
                detailsMessageIntent.putExtra("CREATE_TIME", bean.getCREATE_TIME());
                detailsMessageIntent.putExtra("MSG_BODY", bean.getMSG_BODY());

                startActivity(detailsMessageIntent);

                // The item is marked read in the adapter first, then saved to the database so the
                // read state outlasts this screen.
                adapter.markAsRead(bean.getID());
                presenter.saveMessage(bean);
            }
        });
    }

    @Override
    protected void initData() {

        if (getIntent() != null) {
            // The extra must be an ArrayList of PushMessage; an absent extra gives null and shows
            // the empty label.
            messages = (ArrayList<PushMessage>) getIntent().getSerializableExtra("messageData");
            if (messages != null && messages.size() > 0) {
                tvNoMsg.setVisibility(View.GONE);
                adapter = new MessageCenterAdapter(MessageCenterActivity.this, messages);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                tvNoMsg.setVisibility(View.VISIBLE);
            }

        } else {
            tvNoMsg.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.title_normal_tv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showHistory(List<PushMessage> messages) {
        // A non-empty result refills the existing list in place rather than replacing the field.
        // An empty one only shows the label and keeps the old items.
        if (messages != null && messages.size() > 0) {
            tvNoMsg.setVisibility(View.GONE);
            MessageCenterActivity.this.messages.clear();
            MessageCenterActivity.this.messages.addAll(messages);
            adapter.notifyDataSetChanged();
        } else {
            tvNoMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messages != null) {
            messages.clear();
        }
        messages = null;
    }
}
