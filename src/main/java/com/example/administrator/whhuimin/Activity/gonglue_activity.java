/*
 * Sets up a screen with a back button that finishes the activity, a toolbar title, and a two-page
 * tab pager. initview builds matching lists of tab titles and fragments, hands both to
 * Home_MessageAdapter, and links the TabLayout to the ViewPager so swiping and tapping a tab stay
 * in step.
 */
package com.example.administrator.whhuimin.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.administrator.whhuimin.R;
import com.example.administrator.whhuimin.adapter.Home_MessageAdapter;
import com.example.administrator.whhuimin.gonglue_Fragment.gonglue;
import com.example.administrator.whhuimin.gonglue_Fragment.zixun;

import java.util.ArrayList;
import java.util.List;

public class gonglue_activity extends AppCompatActivity implements View.OnClickListener{

    private ImageButton toolbar_back;
    private TextView toolbar_text;
    private TabLayout hometab;
    private ViewPager home_message_vvp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonglue_activity);

        toolbar_back=findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar_text=findViewById(R.id.toolbar_title);
        toolbar_text.setText("攻略");

        initview();
    }

    private void initview(){

        home_message_vvp=(ViewPager)findViewById(R.id.home_message_vvp);
        hometab=(TabLayout)findViewById(R.id.hometab);
        // titles and fragment are paired by index: position 0 pairs "旅游攻略" with gonglue, and
        // position 1 pairs "最新资讯" with zixun. Adding a tab means adding to both lists in the same
        // order.
        List<String> titles = new ArrayList<String>();
        titles.add("旅游攻略");
        titles.add("最新资讯");
        List<Fragment> fragment=new ArrayList<Fragment>();
        fragment.add(gonglue.newInstance());
        fragment.add(zixun.newInstance());
        Home_MessageAdapter tabLayoutAdapter=new Home_MessageAdapter(this,fragment,titles);
        home_message_vvp.setAdapter(tabLayoutAdapter);
        // With only two pages, an offscreen limit of 1 keeps the other page alive, so neither
        // fragment is rebuilt when switching tabs.
        home_message_vvp.setOffscreenPageLimit(1);
        home_message_vvp.setCurrentItem(0);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after setAdapter has been called on the pager.
        hometab.setupWithViewPager(home_message_vvp);
        hometab.setTabsFromPagerAdapter(tabLayoutAdapter);
        hometab.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

    }
}
