/*
 * Lists the cities of one province, and when one is tapped, saves it as the location city and
 * opens the main screen. The province name and id come from the launching intent. initData reads
 * the cities from the local database on a background thread and posts message 0 to a main-thread
 * Handler, which binds the CityAdapter and installs the click listener. A tap records the city on
 * the application object and in the "referee" preferences, then starts MainFragmentActivity after
 * 500 ms.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.CityAdapter;
import com.obvivan.salehelper.referee.db.DBView;
import com.obvivan.salehelper.referee.entity.Citys;

import java.util.List;

/**
 * Description: 选择城市
 */
public class ChooseCityActivity extends BaseFragmentActivity {
    private static final String TAG = "ChooseCityActivity";
    ListView lvCity;
    CityAdapter cAdapter;
    private String pid;
    private DBView dbView;
    private String province;
    private List<Citys> lsCity;
    MyApplication application;
    SharedPreferences spf;

    @Override
    public void setContentView() {
        spf = getSharedPreferences("referee", MODE_PRIVATE);
        setContentView(R.layout.activity_city);
        dbView = new DBView(this);
        application = (MyApplication) getApplicationContext();
        province = getIntent().getStringExtra("name");
        // pid must be a decimal integer string, since initData passes it to Integer.parseInt,
        // which throws NumberFormatException on null or other text.
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvLeft.setText("");
        tvTitle.setText(province);
        lvCity = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    protected void initData() {
        super.initData();
        new Thread() {
            @Override
            public void run() {
                // The database read runs off the main thread; its result reaches the views only
                // through the handler message that follows.
                lsCity = dbView.getCityLs(Integer.parseInt(pid));
                handler.sendEmptyMessage(0);
            }
        }.start();

    }

    /**
     * Created when the activity is constructed on the main thread, so it is bound to that thread's
     * looper and handleMessage may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    cAdapter = new CityAdapter(ChooseCityActivity.this, lsCity);
                    lvCity.setAdapter(cAdapter);
                    lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            application.setReferCity(true);
                            application.setChooseCity(lsCity.get(position).getName());
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putString("location_city", lsCity.get(position).getName());
                            // commit writes the preference synchronously, so the city is stored
                            // before the delayed start below.
                            editor.commit();
                            // The main screen starts 500 ms after the tap, and this activity is
                            // not finished here.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(ChooseCityActivity.this, MainFragmentActivity.class));
                                }
                            }, 500);
                        }
                    });
                    break;
            }
        }
    };
}
