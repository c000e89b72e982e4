/*
 * Hosts a three-page pager of smart bed fragments, each built from the same HR_SmartBed passed in
 * the launching intent. While the activity is started, a receiver takes the exception and bed
 * control broadcasts and hands each one to the page that is currently shown. Three tab icons
 * cross-fade as the pager scrolls between pages. The activity joins the app's activity list from
 * create to destroy and reports resume and pause to the analytics agent.
 */
package com.telvator.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApp;
import com.telvator.R;
import com.telvator.control.util.TTFUtil;
import com.telvator.model.bean.device.HR_SmartBed;
import com.telvator.view.fragment.SmartBedFirst;
import com.telvator.view.fragment.SmartBedMain;
import com.telvator.view.fragment.SmartBedSecond;
import com.telvator.view.fragment.SmartBedThird;
import com.telvator.view.widget.ChangeColorIconView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SmartBedActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener,View.OnClickListener {
    /**
     * App-wide object that keeps a list of open activities; this one is added in onCreate and
     * removed in onDestroy.
     */
    private MyApp mApp = MyApp.getInstance();
    private SmartBedActivity mActivity;

    @ViewInject(R.id.top_back)
    private LinearLayout back;
    @ViewInject(R.id.top_back_text)
    private TextView backText;
    @ViewInject(R.id.top_title)
    private TextView title;

    @ViewInject(R.id.smart_bed_tab_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.smart_bed_tab_1)
    private ChangeColorIconView tab1;
    @ViewInject(R.id.smart_bed_tab_2)
    private ChangeColorIconView tab2;
    @ViewInject(R.id.smart_bed_tab_3)
    private ChangeColorIconView tab3;

    private FragmentPagerAdapter mAdapter;
    /**
     * Pages in pager order; the adapter both builds from it and writes restored instances back
     * into it.
     */
    private ArrayList<SmartBedMain> mTabs = new ArrayList<>();
    /**
     * Tab icons in the same order as mTabs, so a page index picks its icon.
     */
    private ArrayList<ChangeColorIconView> mTabIndicator = new ArrayList<>();
    /**
     * Routes every broadcast to the pager's current page.
     */
    private BroadcastReceiver broadcast = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            ((SmartBedMain)mAdapter.getItem(mViewPager.getCurrentItem())).hostResult(context,intent);
        }
    };
    /**
     * Bed passed to all three pages; onCreate reads it from the launch intent before the pages are
     * built.
     */
    private HR_SmartBed smartBed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hr_activity_smart_bed);
        mActivity = this;
        ViewUtils.inject(mActivity);
        mApp.addActivity(mActivity);
        // Requires the launching intent to carry the bed as a Serializable extra under this key.
        smartBed = (HR_SmartBed) getIntent().getExtras().getSerializable("com.telvator.intent.activity.HR_SmartBed");

        backText.setTypeface(TTFUtil.tf_1st);
        title.setTypeface(TTFUtil.tf_1st);
        back.setOnClickListener(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        mApp.removeActivity(mActivity);
        super.onDestroy();
    }

    private void initViews(){
        SmartBedFirst first = SmartBedFirst.newInstance(R.layout.hr_smart_bed_first,smartBed);
        mTabs.add(first);
        SmartBedSecond second = SmartBedSecond.newInstance(R.layout.hr_smart_bed_second,smartBed);
        mTabs.add(second);
        SmartBedThird third = SmartBedThird.newInstance(R.layout.hr_smart_bed_third,smartBed);
        mTabs.add(third);
        // Backed by mTabs, so getItem returns the list entry instead of making a new fragment.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public SmartBedMain getItem(int position) {
                return mTabs.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages restored by the fragment manager replace the prebuilt ones.
                SmartBedMain fragment = (SmartBedMain) super.instantiateItem(container, position);
                // Keeps mTabs pointing at the instance actually attached, so the broadcast
                // receiver calls hostResult on a live page.
                mTabs.set(position, fragment);
                return fragment;
            }
        };

        initTabIndicator();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initTabIndicator(){
        mTabIndicator.add(tab1);
        mTabIndicator.add(tab2);
        mTabIndicator.add(tab3);
        // The pager starts on page 0, so only the first tab begins fully lit.
        tab1.setIconAlpha(1.0f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is above zero only mid-swipe, and then position + 1 is the next page; e.g. at
        // position 0 with offset 0.3 the first tab shows 0.7 and the second 0.3.
        if(positionOffset > 0){
            ChangeColorIconView left = mTabIndicator.get(position);
            ChangeColorIconView right = mTabIndicator.get(position + 1);
            left.setIconAlpha(1.0f-positionOffset);
            right.setIconAlpha(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                finish();
                // Applies an exit animation to the closing activity and none to the one that
                // returns.
                overridePendingTransition(0,R.anim.fragment_hide_in_right);
                break;
        }
    }

    @Override
    protected void onStart() {
        // Registered on start and removed on stop, so broadcasts are routed only while the
        // activity is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvator.intent.broad.Exception");
        filter.addAction("com.telvator.intent.broad.SmartBedCtrl");
        registerReceiver(broadcast,filter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Any exception from unregistering is printed so that super.onStop still runs.
        try {
            unregisterReceiver(broadcast);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent sees each visible session of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
