/*
 * Hosts the login screen as a ViewPager with a single login fragment, behind a tab strip that is
 * hidden but still kept in sync with the pager. The register link opens RegisterActivity for a
 * result. When registration reports RESULT_OK, this activity also returns RESULT_OK and closes, so
 * whoever opened the login sees a successful registration as a finished login flow.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.adapter.FragmentTabAdapter;
import com.valrivel.minyun.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ToolbarActivity {

    /**
     * Request code used to recognise the registration result in onActivityResult.
     */
    public static int REQUEST_REGISTER = 99;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;

    private TextView registerLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        setTitle(R.string.login);

        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        registerLink = (TextView) findViewById(R.id.tv_register);

        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, REQUEST_REGISTER);
            }
        });

        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With one tab the strip is hidden; more tabs added through the same lists would still
        // page correctly.
        tabLayout.setVisibility(View.GONE);
        // The adapter holds the fragments and titles lists themselves, so addLoginTab fills them
        // and then notifies the adapter.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);

        addLoginTab();

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // These two listeners keep the tab selection and the pager position in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void addLoginTab() {
        CommonLoginFragment commonLoginFragment = CommonLoginFragment.newInstance();
        fragments.add(commonLoginFragment);
        String title = getString(R.string.commonlogin);
        titles.add(title);
        tabLayout.addTab(tabLayout.newTab().setText(title));
        // The adapter is notified before the pager is moved, so getCount already includes the
        // fragment just added.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(pagerAdapter.getCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration ends this screen; a cancelled registration leaves the
        // user on the login page.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_REGISTER) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
