/*
 * Lets the user choose one of the withdrawal accounts held on the application object and returns
 * it to the caller. TakeCashAdapter shows each account and marks the row at the static index as
 * chosen. Type "0" rows show a name and account, and type "1" rows show a bank, the account's last
 * four digits and a logo. Tapping a row updates index, records the account through setSelect and
 * finishes with its details. Leaving by the head's back button or the back key goes through
 * back(), which uses the row at index when none was tapped.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyAccount;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 选择提现类型
 */
public class ChooseCashAccountActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ChooseCashAccountActivity.class.getSimpleName();
    private ListView lv;
    private MyApplication application;
    private List<MyAccount> mLs;
    /**
     * Static, so the chosen row persists across launches of this screen and is shared by every
     * instance; it starts at 0, the first account.
     */
    public static int index = 0;
    MyAccount selectedAccount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_choose_card);
        application = (MyApplication) getApplicationContext();
        // back() and the adapter both index into this list, so it must hold an account at index.
        mLs = application.getmAccount();
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_bank);

        TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
        TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvLeft.setText("");
        tvTitle.setText("选择银行卡");
        TakeCashAdapter adapter = new TakeCashAdapter(ChooseCashAccountActivity.this, mLs);
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_left:
                back();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the back key and the head's back button go through back(), so leaving this way
        // still sets a result before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // When no row was tapped, selectedAccount is not set, so the account at index (the one
        // shown as chosen) is used.
        if (selectedAccount == null) {
            selectedAccount = mLs.get(index);
        }
        Intent intent = new Intent();
        intent.putExtra("account_id", selectedAccount.id);
        intent.putExtra("account", selectedAccount.account);
        // Type "0" sends the holder's name and type "1" the bank name under the same "name" key;
        // any other type leaves "type" and "name" unset.
        if ("0".equals(selectedAccount.type)) {
            intent.putExtra("type", "0");
            intent.putExtra("name", selectedAccount.name);
        } else if ("1".equals(selectedAccount.type)) {
            intent.putExtra("type", "1");
            intent.putExtra("name", selectedAccount.bank);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    //设置选择
    public void setSelect(int position) {
        selectedAccount = mLs.get(position);
    }

    class TakeCashAdapter extends BaseAdapter {

        private Context context;
        private List<MyAccount> list;
        private ImageLoader loader;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        /**
         * Keeps the given list for display; the count and every row come straight from it, so it
         * must not be null.
         */
        public TakeCashAdapter(Context context, List<MyAccount> list) {
            this.context = context;
            this.list = list;
            loader = ImageLoader.getInstance();
            setOptions();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 设置图片显示选项
         */
        private void setOptions() {
            // Clears each recycled logo before loading, caches downloads on disk, decodes as
            // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and fades images in over 300
            // ms.
            options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)) // 淡入
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled; the holder travels with the view in its
            // tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ChooseCashAccountActivity.this, R.layout.item_take_bank, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.llTake = (LinearLayout) convertView.findViewById(R.id.ll_take);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            holder.tvBank = (TextView) convertView.findViewById(R.id.tv_bank);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

            // Only the row at the static index shows its check image; the else branch hides it on
            // recycled rows that showed it for an earlier position.
            if (position == index) {
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.iv.setVisibility(View.GONE);
            }
            MyAccount m = list.get(position);
            if ("0".equals(m.type)) {
                holder.tvBank.setText("姓名:" + m.name);
                holder.tvNum.setText("支付宝账号:" + m.account);
                loader.displayImage(null, holder.logo, options);
            } else if ("1".equals(m.type)) {
                holder.tvBank.setText(m.bank);
                // Shows the last four characters of the account: "6222021234567890" (length 16)
                // gives substring(12, 16) = "7890". An account shorter than four characters throws
                // StringIndexOutOfBoundsException.
                holder.tvNum.setText("尾号" + m.account.substring(m.account.length() - 4, m.account.length()));
                // Only type "1" loads a logo; type "0" above clears a recycled row's logo (an empty
                // uri cancels its load and shows no image).
                loader.displayImage(m.bank_icon, holder.logo, options);
            }
            // The tag carries the row's position to the click listener, because a recycled view
            // may later be rebound to a different row.
            holder.llTake.setTag(position);
            holder.llTake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Updating the static index and refreshing the list moves the check mark
                    // before the result is built.
                    index = position;
                    notifyDataSetChanged();
                    ((ChooseCashAccountActivity) context).setSelect(position);
                    if (index == 0) {
                        ChooseCashAccountActivity.this.selectedAccount = mLs.get(0);
                    }
                    MyAccount selected = ChooseCashAccountActivity.this.selectedAccount;
                    Intent intent = new Intent();
                    intent.putExtra("account_id", selected.id);
                    intent.putExtra("account", selected.account);
                    if ("0".equals(selected.type)) {
                        intent.putExtra("type", "0");
                        intent.putExtra("name", selected.name);
                    } else if ("1".equals(selected.type)) {
                        intent.putExtra("type", "1");
                        intent.putExtra("name", selected.bank);
                        // Unlike back(), a tap also returns the bank's logo URL as "pictureUrl"
                        // for type "1" accounts.
                        intent.putExtra("pictureUrl", selected.bank_icon);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        LinearLayout llTake;
        ImageView iv;
        ImageView logo;
        TextView tvBank;
        TextView tvNum;
    }

    /**
     * 加载图片监听类
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so URIs already faded in are remembered across all listener
         * instances and loader threads; entries are only ever added.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Skips loads that produced no bitmap; a URI fades in over 500 ms only on its first
            // completed load, and later loads of it show without the animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
