/*
 * Hosts the two main tabs and the search entry. Two parallel lists, titles and fragments, go to
 * Home_MessageAdapter, which pairs them by index. setupWithViewPager builds the tabs from the
 * adapter's page titles, and the search button opens the Search activity.
 */
package com.example.administrator.whhuimin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.example.administrator.whhuimin.Activity.Search;
import com.example.administrator.whhuimin.adapter.Home_MessageAdapter;
import com.example.administrator.whhuimin.main_fragment.my_Fragment;
import com.example.administrator.whhuimin.main_fragment.youhui_Fragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private ViewPager main_vp;
    private TabLayout main_tab;
    private ImageButton main_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        main_vp = (ViewPager) findViewById(R.id.main_vp);
        main_tab = (TabLayout) findViewById(R.id.main_tab);
        main_search = (ImageButton) findViewById(R.id.main_search);

        // Titles and fragments must stay the same length and order: index 0 pairs 分类 with
        // youhui_Fragment, and index 1 pairs 我的 with my_Fragment.
        List<String> titles = new ArrayList<String>();
        titles.add("分类");
        titles.add("我的");
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new youhui_Fragment());
        fragments.add(new my_Fragment());
        // The adapter takes the activity so it can use that activity's support FragmentManager for
        // the pages.
        Home_MessageAdapter adapter = new Home_MessageAdapter(this, fragments, titles);
        main_vp.setAdapter(adapter);
        // Runs after setAdapter so the TabLayout can read one title per page from the adapter.
        main_tab.setupWithViewPager(main_vp);

        main_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens as a new activity on top of this one, and the tabs keep their state
                // underneath.
                startActivity(new Intent(MainActivity.this, Search.class));
            }
        });
    }
}
