/*
 * onCreate calls addPresenter, initView and initData in that order. This way the presenters exist
 * before the views are built, and the adapter exists before data arrives through showDownloads.
 * Every presenter collected in presenters has its subscriptions cleared in onDestroy. The screen
 * stacks the title, a scrolling column with the adapter's rows, and the delete panel.
 */
package com.ad.xxx.mainapp.download.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.core.base.mvp.BasePresenter;
import com.app.core.download.adapter.DownloadAdapter;
import com.app.core.download.adapter.DownloadItemWrapper;
import com.app.core.download.presenter.DownloadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A download list screen: title, rows and the delete panel that shows while rows are selected.
 * Subclasses add their presenters, set the screen up in initView and load it in initData.
 */
public abstract class BaseDownloadActivity extends Activity implements DownloadPresenter.View {

    /**
     * Subclasses that override addPresenter must add here each presenter whose subscriptions
     * onDestroy should clear.
     */
    public final List<BasePresenter> presenters = new ArrayList<>();
    public BasePresenter mPresenter;
    public TitleView titleView;
    public DownloadAdapter adapter;
    public TextView deletePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPresenter(presenters);
        initView();
        initData();
    }

    public void addPresenter(List<BasePresenter> presenterList) {
        DownloadPresenter downloadPresenter = new DownloadPresenter();
        mPresenter = downloadPresenter;
        presenterList.add(downloadPresenter);
        // The delete delegate goes in the list too, so its subscriptions are cleared along with
        // the download presenter's.
        presenterList.add(downloadPresenter.deleteDelegate);
    }

    public void initView() {
        titleView = new TitleView(this);
        adapter = new DownloadAdapter(this);
        deletePanel = new TextView(this);
        deletePanel.setText("删除");
        deletePanel.setGravity(Gravity.CENTER);
        deletePanel.setPadding(0, 32, 0, 32);
        deletePanel.setTextColor(Color.WHITE);
        deletePanel.setBackgroundColor(Color.rgb(211, 47, 47));
        ScrollView list = new ScrollView(this);
        list.addView(adapter.layout);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        // Width -1 (match parent), height 0 and weight 1 give the list all the height left over by
        // the title and the panel.
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        // The panel stays visible until a subclass attaches it to adapter.deleteHelper, which
        // hides it while nothing is selected.
        root.addView(deletePanel);
        setContentView(root);
    }

    public void initData() {
    }

    @Override
    public void showDownloads(List<DownloadItemWrapper> list) {
        // setNewData also drops any row selection, since the old row views are replaced.
        adapter.setNewData(list);
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy stops pending loads from calling showDownloads on a
        // destroyed screen.
        for (BasePresenter presenter : presenters) {
            presenter.unSubscribe();
        }
        super.onDestroy();
    }

    public static class TitleView extends FrameLayout {
        private final TextView centerTitle;

        public TitleView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(33, 150, 243));
            centerTitle = new TextView(context);
            centerTitle.setTextColor(Color.WHITE);
            centerTitle.setTextSize(20);
            centerTitle.setPadding(0, 32, 0, 32);
            addView(centerTitle, new LayoutParams(-2, -2, Gravity.CENTER));
        }

        public TextView getCenterTitle() {
            return centerTitle;
        }
    }
}
