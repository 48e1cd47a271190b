package com.valrivel.minyun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valrivel.minyun.adapter.FragmentTabAdapter;
import com.valrivel.minyun.base.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the home tabs and the entries of the personal centre. The first run shows the guide over it.
 */
public class MainActivity extends AppCompatActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_home);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_home);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        if (savedInstanceState == null && preferences.getBoolean("first_run", true)) {
            preferences.edit().putBoolean("first_run", false).apply();
            startActivity(new Intent(this, APPIntroActivity.class));
        }
        MyApp.checkUpdate();
    }

    private void addTab(Fragment fragment, int title) {
        fragments.add(fragment);
        titles.add(getString(title));
    }
}
