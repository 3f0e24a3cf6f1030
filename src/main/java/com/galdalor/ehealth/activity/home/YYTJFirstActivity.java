/*
 * Hosts two embedded lists of checkup packages and lets two toggle buttons switch between them. It
 * starts each list as a YYTJFirstListActivity child, with tcfl 1 or 2 under the tag "activity1" or
 * "activity2". startActivity runs every switch through the group's LocalActivityManager. It hides
 * the previously shown child's view, then attaches and focuses the newly selected one inside
 * container. The button highlight is set in onClick right after each switch, so it follows the
 * last tap.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.YYTJFirstListViewAdapter;
import com.galdalor.ehealth.module.TjtcListModel;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YYTJFirstActivity extends ActivityGroup implements View.OnClickListener {

    private Context mContext;
    private TitleLayoutEx titleLayoutEx;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private List<TjtcListModel> dataList;
    private YYTJFirstListViewAdapter mAdapter;
    private ProgressDialog mDialog;
    private int mPageSize = 10;
    private int mCurrentPage = 1;
    private Button bt_tstc, bt_jctc;
    private LinearLayout container;
    /**
     * Tag of the child currently shown; it is null until the first startActivity call, which is
     * why hiding is guarded.
     */
    private String currentTag;
    /**
     * Maps each child tag to the decor view last attached for it, so a later switch can hide it or
     * detach a stale copy.
     */
    private Map<String, View> childViews = new HashMap<String, View>();
    /**
     * Mirrors which button is selected: 1 for bt_tstc and 2 for bt_jctc. It is written here but
     * not read in this class.
     */
    private int tcfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yytj);
        mContext = this;
        titleLayoutEx = (TitleLayoutEx) findViewById(R.id.wodebaogao_head);
        titleLayoutEx.setTitle("选择体检套餐");
        titleLayoutEx.setBack();
        titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
        titleLayoutEx.setHome();

        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setTitle("查询数据中");
        mDialog.setMessage("查询套餐数据中。。。");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        // Starts on tcfl 1, matching the first child launched below.
        tcfl = 1;
        bt_tstc = (Button) findViewById(R.id.bt_tstc);
        bt_jctc = (Button) findViewById(R.id.bt_jctc);
        bt_tstc.setOnClickListener(this);
        bt_jctc.setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.container);

        // Launches the first list at creation so the container is never empty. It reuses tag
        // "activity1", the same tag bt_tstc uses, so a later tap on that button reaches the same
        // child.
        Intent intent = new Intent(mContext, YYTJFirstListActivity.class);
        intent.putExtra("tcfl", 1);
        startActivity("activity1", intent);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the child activity registered under tag, starting it on first use. The order matters:
     * the old view is hidden before currentTag is overwritten, because afterwards the previous tag
     * is lost.
     */
    private void startActivity(String tag, Intent intent) {
        if (currentTag != null) {
            View currentView = childViews.get(currentTag);
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
        currentTag = tag;
        View originView = childViews.get(tag);
        // The manager starts or brings back the activity keyed by tag and returns its window. The
        // decor view of that window is what gets embedded.
        Window window = getLocalActivityManager().startActivity(tag, intent);
        View decorView = window.getDecorView();
        // When the manager hands back a different decor view than the cached one for this tag, the
        // old view is removed from its parent. This keeps only one copy per tag inside container.
        if (decorView != originView) {
            if (originView != null) {
                if (originView.getParent() != null) {
                    ((ViewGroup) originView.getParent()).removeView(originView);
                }
            }
        }
        childViews.put(tag, decorView);
        if (decorView != null) {
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
            ((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // The view is added only when it has no parent. Switching back to an already attached
            // tag just makes it visible again instead of adding it twice, which addView would
            // reject.
            if (decorView.getParent() == null) {
                container.addView(decorView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            decorView.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch switches the embedded list first and then swaps the checked and unchecked
        // backgrounds and text colours of the two buttons.
        switch (v.getId()) {
            case R.id.bt_tstc:
                tcfl = 1;
                Intent intent1 = new Intent(mContext, YYTJFirstListActivity.class);
                intent1.putExtra("tcfl", 1);
                startActivity("activity1", intent1);
                bt_tstc.setBackgroundResource(R.drawable.blue_btn_left_checked);
                bt_tstc.setTextColor(Color.WHITE);
                bt_jctc.setBackgroundResource(R.drawable.blue_btn_right_uncheck);
                bt_jctc.setTextColor(bt_tstc.getResources().getColor(R.color.tjbg));

                break;

            case R.id.bt_jctc:
                tcfl = 2;
                Intent intent2 = new Intent(mContext, YYTJFirstListActivity.class);
                intent2.putExtra("tcfl", 2);
                startActivity("activity2", intent2);
                bt_tstc.setBackgroundResource(R.drawable.blue_btn_left_uncheck);
                bt_tstc.setTextColor(bt_jctc.getResources().getColor(R.color.tjbg));
                bt_jctc.setBackgroundResource(R.drawable.blue_btn_right_checked);
                bt_jctc.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }


}
