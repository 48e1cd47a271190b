/*
 * Builds the home screen: four transport tabs paged by a ViewPager, a one-time guide on the very
 * first launch, and the personal-centre entries. Tabs are added through addTab, so fragments and
 * titles stay index-aligned for FragmentTabAdapter. Every entry decides where to go at click time
 * from MyApp's global parameters, where a customer id of 0 means no account is logged in. onResume
 * relabels the login entry from the same data each time the screen returns.
 */
package com.valrivel.minyun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valrivel.data.AppGlobalPara;
import com.valrivel.minyun.adapter.FragmentTabAdapter;
import com.valrivel.minyun.airportBus.ABusMainFragment;
import com.valrivel.minyun.busticket.BusTicketMainFragment;
import com.valrivel.minyun.customBus.CBusMainFragment;
import com.valrivel.minyun.interCityCar.ICCarMainFragment;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.personal.LoginActivity;
import com.valrivel.minyun.personal.MyCouponActivity;
import com.valrivel.minyun.personal.MyInfoActivity;
import com.valrivel.minyun.personal.MyTripActivity;
import com.valrivel.minyun.personal.SettingActivity;
import com.valrivel.minyun.personal.TopContactsActivity;
import com.valrivel.minyun.personal.goventservice.AdminMainActivity;
import com.valrivel.minyun.personal.goventservice.MemberMainActivity;
import com.valrivel.minyun.personal.goventservice.NormalMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the home tabs and the entries of the personal centre. The first run shows the guide over it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Parallel to titles: index i of each list describes the same tab, in the order addTab was
     * called.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Kept in a field so onResume can relabel it every time the screen comes back, for example
     * after LoginActivity.
     */
    private TextView loginText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_home);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_home);
        addTab(BusTicketMainFragment.newInstance(), R.string.busticket);
        addTab(new CBusMainFragment(), R.string.custombus);
        addTab(ICCarMainFragment.newInstance(), R.string.intercitycar);
        addTab(new ABusMainFragment(), R.string.airportbus);
        // All four addTab calls come first, so the adapter is created with every tab already in
        // place.
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
        // All tabs keep their views: the intercity tab resumes its map as soon as it is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Called after setAdapter, so the TabLayout builds its tabs from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // savedInstanceState is null only on a fresh start, so a rotation or restore never shows
        // the guide again. A missing "first_run" key reads as true, so a new install sees the
        // guide.
        if (savedInstanceState == null && preferences.getBoolean("first_run", true)) {
            // The flag is cleared before the guide starts, so the guide is not shown again even if
            // it is left early.
            preferences.edit().putBoolean("first_run", false).apply();
            startActivity(new Intent(this, APPIntroActivity.class));
        }
        MyApp.checkUpdate();

        loginText = (TextView) findViewById(R.id.tv_login);
        // tv_login goes to MyInfoActivity like tv_myinfo; when no one is logged in, bindEntry
        // sends it to LoginActivity instead.
        bindEntry(R.id.tv_login, MyInfoActivity.class, true);
        bindEntry(R.id.tv_myinfo, MyInfoActivity.class, true);
        bindEntry(R.id.tv_mytrip, MyTripActivity.class, true);
        bindEntry(R.id.tv_topcontacts, TopContactsActivity.class, true);
        bindEntry(R.id.tv_mycoupon, MyCouponActivity.class, true);
        // Settings open without an account, so needsLogin is false here.
        bindEntry(R.id.tv_setting, SettingActivity.class, false);
        findViewById(R.id.tv_goventservice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is chosen on each click, so a login made in between takes effect
                // without recreating this screen.
                startActivity(new Intent(MainActivity.this, goventServiceEntry()));
            }
        });
    }

    /** The enterprise service by role: not in an enterprise, its admin (customer type 2), or a member. */
    private Class<?> goventServiceEntry() {
        AppGlobalPara para = MyApp.getInstance().getGlobalPara();
        // Checked first, so a logged-out account goes to login before its enterprise fields are
        // read. Example: customerid 5 with enterprise_id 0 gives NormalMainActivity; enterprise_id
        // 3 with customer_type 2 gives AdminMainActivity, and with customer_type 1 it gives
        // MemberMainActivity.
        if (para.getCustomerid() == 0) {
            return LoginActivity.class;
        }
        if (para.getEnterprise_id() == 0) {
            return NormalMainActivity.class;
        }
        return para.getCustomer_type() == 2 ? AdminMainActivity.class : MemberMainActivity.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        int customerId = MyApp.getInstance().getGlobalPara().getCustomerid();
        // Runs on every return, not only at creation, so the label switches to the mobile number
        // as soon as the user comes back from a login.
        loginText.setText(customerId == 0 ? getString(R.string.login)
                : MyApp.getInstance().getGlobalPara().getMobile());
    }

    /** An entry of the personal centre; one that needs an account asks for a login first. */
    private void bindEntry(int id, final Class<?> screen, final boolean needsLogin) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read at click time, not when the listener was bound.
                if (needsLogin && MyApp.getInstance().getGlobalPara().getCustomerid() == 0) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            }
        });
    }

    /**
     * Adds to both lists at once, so a fragment and its title always share an index; getString
     * resolves the title resource here, before the adapter exists.
     */
    private void addTab(Fragment fragment, int title) {
        fragments.add(fragment);
        titles.add(getString(title));
    }
}
